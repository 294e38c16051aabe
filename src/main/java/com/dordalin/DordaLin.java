/*
 * Bootstraps the mod: the constructor wires lifecycle listeners on the mod bus, registers mob
 * effects, puts this instance and a day-night speed handler on the Forge game bus, and registers
 * the common config. Common setup then registers game rules and three packet types on one shared
 * channel, each taking the next id from a counter. On the game bus, player clones copy addon
 * persistent data to the new entity, and command registration is handed to the commands class.
 */
package com.dordalin;

import com.dordalin.client.DordaLinKeybinds;
import com.dordalin.commands.DordaLinCommands;
import com.dordalin.handlers.DayNightSpeedHandler;
import com.dordalin.init.DordaLinGameRules;
import com.dordalin.init.DordaLinModMobEffects;
import com.dordalin.network.ServerHotkeyButtonsPacket;
import com.dordalin.network.ServerPressBurnoutRecoverPacket;
import com.dordalin.network.TechniqueSlotsSyncPacket;
import com.dordalin.utils.PlayerPersistentData;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("dordalin")
public class DordaLin {

    /**
     * The version supplier and both acceptors all use the string "1", so a peer reporting any
     * other protocol version for this channel is refused.
     */
    public static final SimpleChannel PACKETHANDLER = NetworkRegistry.newSimpleChannel(
		ResourceLocation.fromNamespaceAndPath("dordalin", "main"), 
		() -> "1", 
		version -> "1".equals(version), 
		version -> "1".equals(version)
	);

	
	/**
	 * Discriminator source for addPacket: ids follow call order (0, 1, 2 for the three packets in
	 * setup), so client and server must register the same packets in the same order.
	 */
	private static final AtomicInteger PACKET_ID = new AtomicInteger(0);

    public DordaLin() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.addListener(this::setup);
        bus.addListener(this::clientSetup);

        DordaLinModMobEffects.register(bus);  
        // Registers this instance so its @SubscribeEvent methods receive game events such as
        // player clone and command registration.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new DayNightSpeedHandler());

        registerCommonConfig();
    }

	private static void registerCommonConfig() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DordaLinConfigs.COMMON_SPEC);
    }

	public static <T> void addPacket(Class<T> packet, BiConsumer<T, FriendlyByteBuf> encoder,
									 Function<FriendlyByteBuf, T> decoder, 
									 BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
		// getAndIncrement returns the current id and then advances it, so each registered message
		// gets a distinct id.
		PACKETHANDLER.registerMessage(PACKET_ID.getAndIncrement(), packet, encoder, decoder, handler);
	}

	private void setup(final FMLCommonSetupEvent event) {
        DordaLinGameRules.register();
		addPacket(ServerHotkeyButtonsPacket.class, 
				  ServerHotkeyButtonsPacket::encoder,
				  ServerHotkeyButtonsPacket::decode, 
				  ServerHotkeyButtonsPacket::handler);
		addPacket(ServerPressBurnoutRecoverPacket.class, 
				  ServerPressBurnoutRecoverPacket::encode,
				  ServerPressBurnoutRecoverPacket::decode, 
				  ServerPressBurnoutRecoverPacket::handle);
		addPacket(TechniqueSlotsSyncPacket.class, 
				  TechniqueSlotsSyncPacket::encode,
				  TechniqueSlotsSyncPacket::decode,
				  TechniqueSlotsSyncPacket::handle);
    }

	private void clientSetup(final FMLClientSetupEvent event) {
        
    }

    /** Registers key mappings via the central keybinds class. */
    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        DordaLinKeybinds.register(event);
    } 

	@SubscribeEvent
	public void onPlayerClone(PlayerEvent.Clone event) {
		final Player original = event.getOriginal();
		final Player newPlayer = event.getEntity();
		try {
			// Runs when a player entity is replaced and copies addon data from the old entity. Any
			// Throwable is swallowed so a failed copy never interrupts the clone. The failure is
			// logged only when the logger itself has debug enabled, not through the config flag.
			PlayerPersistentData.copyAddonTag(original, newPlayer);
		} catch (Throwable t) {
			if (DordaLinConstants.LOGGER.isDebugEnabled()) {
				DordaLinConstants.LOGGER.debug("[DordaLin] Failed to copy addon persistent data on player clone", t);
			}
		}
	}

	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		DordaLinCommands.register(event.getDispatcher());
	}
}
