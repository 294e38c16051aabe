// Stand-in for JujutsuCraft's PlayerPhysicalAbilityProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerPhysicalAbilityProcedure {
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END)
			execute(event, event.player);
	}

	/** Physical values from PlayerLevel into persistent data; a changed health value renews health_boost. */
	public static void execute(Event event, Entity entity) {
		if (entity.m_9236_().m_5776_())
			return;
		double level = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerLevel;
		CompoundTag data = entity.getPersistentData();
		data.m_128347_("PhysicalStrength", Math.round(level / 2.0));
		data.m_128347_("PhysicalSpeed", Math.round(level / 4.0));
		data.m_128347_("PhysicalJump", Math.round(level / 5.0));
		data.m_128347_("PhysicalArmor", Math.round(Math.min(level * 2.0, 30.0)));
		double health = Math.round(Math.min(level, 20.0) / 5.0);
		if (!data.m_128441_("PhysicalHealth") || data.m_128459_("PhysicalHealth") != health) {
			data.m_128347_("PhysicalHealth", health);
			entity.m_20194_().m_129892_().m_230957_(entity.m_20203_(), "effect give @s minecraft:health_boost infinite " + (long) health + " true");
		}
	}
}
