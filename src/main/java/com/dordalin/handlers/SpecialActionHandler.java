/*
 * Listens for Forge player tick events and passes each server-side, END-phase player tick to
 * SpecialActionAccumulatorService.onPlayerTick.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forwards server-side end-of-tick player updates to the special action accumulator.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpecialActionHandler {
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases; keeping only END stops the counter from
        // advancing twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        // Catching Throwable keeps a service failure from reaching the event bus. It is logged at
        // debug level whether or not debug mode is on.
        try {
            SpecialActionAccumulatorService.onPlayerTick(player);
        } catch (Throwable t) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("[DordaLin] SpecialActionHandler: service failed", t);
            } else {
                DordaLinConstants.LOGGER.debug("[DordaLin] SpecialActionHandler: service failed: {}", t.getClass().getSimpleName());
            }
        }
    }
}
