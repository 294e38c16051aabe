// Stand-in for JujutsuCraft's JujutsucraftMod: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.SelectTechniqueButtonMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Unlike JujutsuCraft's own mod class, this stub registers only mob effects, items, entities and a
 * single network message.
 */
@Mod("jujutsucraft")
public class JujutsucraftMod {
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "jujutsucraft"), () -> "1", "1"::equals, "1"::equals);

	public JujutsucraftMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		JujutsucraftModMobEffects.REGISTRY.register(bus);
		JujutsucraftModItems.REGISTRY.register(bus);
		JujutsucraftModEntities.REGISTRY.register(bus);
		bus.addListener(this::setup);
	}

	private void setup(FMLCommonSetupEvent event) {
		PACKET_HANDLER.registerMessage(0, SelectTechniqueButtonMessage.class, SelectTechniqueButtonMessage::buffer, SelectTechniqueButtonMessage::new, SelectTechniqueButtonMessage::handler);
	}
}
