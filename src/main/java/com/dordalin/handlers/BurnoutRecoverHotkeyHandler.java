/*
 * Runs BurnoutRecoverService.onPlayerTick once per player tick, at the END phase only and only
 * when the player's level returns false from m_5776_(). Anything the service throws, errors
 * included, is caught here and logged at debug level, so it never reaches the event bus.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Thin Forge wrapper for BurnoutRecoverService (server-side).
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BurnoutRecoverHotkeyHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        try {
            BurnoutRecoverService.onPlayerTick(player);
        } catch (Throwable t) {
            // Both branches log at debug level; the config flag only decides whether the full
            // stack trace or just the exception's class name is written.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("[DordaLin] BurnoutRecoverHotkeyHandler: service failed", t);
            } else {
                DordaLinConstants.LOGGER.debug(
                        "[DordaLin] BurnoutRecoverHotkeyHandler: service failed: {}",
                        t.getClass().getSimpleName()
                );
            }
        }
    }

}
