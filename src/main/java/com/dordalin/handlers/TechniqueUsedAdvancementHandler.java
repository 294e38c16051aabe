/*
 * Runs the technique-usage advancement check once per player tick, at the END phase only, for
 * server players whose level is not client-side. The service call is wrapped so that any
 * Throwable, errors included, is logged at debug level instead of escaping the tick event.
 */
package com.dordalin.handlers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Grants selected advancements based on technique usage.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TechniqueUsedAdvancementHandler {

    private TechniqueUsedAdvancementHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // A second guard after the ServerPlayer type test: a client-side level is skipped as well.
        if (serverPlayer.m_9236_().m_5776_()) {
            return;
        }

        try {
            com.dordalin.handlers.TechniqueUsedAdvancementService.onPlayerTick(serverPlayer);
        } catch (Throwable t) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueUsedAdvancementHandler: service failed", t);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueUsedAdvancementHandler: service failed: {}", t.getClass().getSimpleName());
            }
        }
    }
}
