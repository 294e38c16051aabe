package com.dordalin.client;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client bus subscriber that registers this addon's key mappings on
 * {@link RegisterKeyMappingsEvent}, delegating to {@link DordaLinKeybinds#register}.
 */
@Mod.EventBusSubscriber(modid = "dordalin", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KeybindingsRegistrar {
    private KeybindingsRegistrar() {
    }

    /**
     * RegisterKeyMappingsEvent is posted on the mod bus, hence Bus.MOD here.
     * ClientSpecialActionHandler uses the Forge bus for ticks.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // delegate actual registration to the keybinds holder
        DordaLinKeybinds.register(event);
        // The line is logged at info when debug is off, and at debug when debug is on.
        if (DordaLinConfigs.ENABLE_DEBUG.get()) {
            DordaLinConstants.LOGGER.debug("KeybindingsRegistrar: registered key mappings");
        } else {
            DordaLinConstants.LOGGER.info("KeybindingsRegistrar: registered key mappings");
        }
    }
}
