/*
 * Counts, for server-side players, the ticks on which the PRESS_B flag is set, stopping at 20 in
 * SPECIAL_B_TICKS. On a server player's first counted tick it also queries the host passive-start
 * predicate.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.jujutsutweaks.utils.HostPredicates;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Counts how many ticks the special (B) key has been held, capped at 20,
 * in the SPECIAL_B_TICKS persistent data entry.
 */
public final class SpecialActionAccumulatorService {
    private SpecialActionAccumulatorService() {
    }

    public static void onPlayerTick(Player player) {
        if (player == null) return;
        // Skips the client-side copy, so only server persistent data changes.
        if (player.m_9236_().m_5776_()) return;

        if (!player.getPersistentData().m_128471_("PRESS_B")) return;

        int ticks = player.getPersistentData().m_128451_("SPECIAL_B_TICKS");
        // At 20 the value is written back unchanged. This method never lowers it, so the count
        // restarts from 1 only if other code resets the entry.
        if (ticks < 20) ticks++;
        player.getPersistentData().m_128405_("SPECIAL_B_TICKS", ticks);

        // ticks equals 1 only on the first counted tick after the stored value was 0.
        if (ticks == 1 && player instanceof ServerPlayer serverPlayer) {
            boolean allowed = true;
            try {
                try {
                    // If the predicate throws, allowed stays true, so a failure never blocks. Both
                    // catch blocks log at debug level only.
                    allowed = HostPredicates.isPassiveStartAllowed(player);
                } catch (Throwable t) {
                    if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                        DordaLinConstants.LOGGER.debug("SpecialActionAccumulatorService: LogicStartPassiveProcedure failed", t);
                    } else {
                        DordaLinConstants.LOGGER.debug(
                            "SpecialActionAccumulatorService: LogicStartPassiveProcedure failed: {}",
                            t.getClass().getSimpleName());
                    }
                }
            } catch (Throwable t) {
                if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                    DordaLinConstants.LOGGER.debug("SpecialActionAccumulatorService: outer LogicStartPassive check failed", t);
                } else {
                    DordaLinConstants.LOGGER.debug(
                        "SpecialActionAccumulatorService: outer LogicStartPassive check failed: {}",
                        t.getClass().getSimpleName());
                }
            }

            if (!allowed) return;
        }
    }
}
