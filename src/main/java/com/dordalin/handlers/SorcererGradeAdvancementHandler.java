/*
 * Relays each server-side END-phase player tick to SorcererGradeAdvancementService and then
 * GojoAdvancementService, in that order, for ServerPlayer instances whose level returns false from
 * m_5776_(). Anything thrown is caught and logged at debug level.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SorcererGradeAdvancementHandler {

    private SorcererGradeAdvancementHandler() {
        // no instances
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;
        if (serverPlayer.m_9236_().m_5776_()) return;

        try {
            // Both calls share one try block, so an exception escaping the first skips the Gojo
            // check for that tick.
            SorcererGradeAdvancementService.onPlayerTick(serverPlayer);
            GojoAdvancementService.onPlayerTick(serverPlayer);
        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementHandler: service failed", t);
            } else {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementHandler: service failed: {}", t.getClass().getSimpleName());
            }
        }
    }
}
