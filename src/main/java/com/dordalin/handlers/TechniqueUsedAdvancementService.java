/*
 * Checks on each server tick whether a player has used techniques often enough to earn the
 * jujutsucraft mastery_falling_blossom_emotion advancement. onPlayerTick reads the usage counter
 * and both technique ids from the player variables capability, along with the upgrade-difficulty
 * game rule, and passes them to maybeAwardFallingBlossom. That method skips the award when the
 * hardening-domain game rule is on, when the advancement is not loaded, or when it is already
 * done; otherwise it grants each remaining criterion once usage passes a difficulty-scaled
 * threshold. Exceptions are logged and swallowed at both levels.
 */
package com.dordalin.handlers;

import com.dordalin.utils.GameRuleBridge;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

/**
 * Advancement logic for technique usage milestones.
 */
public final class TechniqueUsedAdvancementService {

    private TechniqueUsedAdvancementService() {
    }

    /**
     * Called from <code>event.phase==TickEvent.Phase.END</code> (SERVER, TICK)
     */
    public static void onPlayerTick(net.minecraft.server.level.ServerPlayer player) {
        if (player == null) {
            return;
        }
        try {
            // No server means no advancement manager, so the check is skipped.
            if (player.m_20194_() == null) {
                return;
            }

            // If the capability is absent a fresh PlayerVariables is used, so the check runs
            // against its default values instead of failing.
            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            double used = vars.PlayerTechniqueUsedNumber;
            // Technique ids are rounded to long, so the equality test with 27 is not thrown off by
            // small floating-point error.
            long technique1 = Math.round(vars.PlayerCurseTechnique);
            long technique2 = Math.round(vars.PlayerCurseTechnique2);
            int difficulty = GameRuleBridge.getJujutsuUpgradeDifficulty(player.m_9236_());

            maybeAwardFallingBlossom(player, used, technique1, technique2, difficulty);
        } catch (Exception e) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueUsedAdvancementService: tick failed", e);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.warn(
                        "TechniqueUsedAdvancementService: tick failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardFallingBlossom(net.minecraft.server.level.ServerPlayer player,
            double used,
            long technique1,
            long technique2,
            int difficulty) {
        try {
            // If this gamerule is true, disable this advancement
            try {
                if (player.m_9236_().m_46469_()
                        .m_46207_(com.dordalin.init.DordaLinGameRules.dordaLinHardeningDomainCountermeasures)) {
                    return;
                }
            } catch (Throwable ignored) {
                // If the gamerule cannot be read, the advancement stays enabled
            }

            // Advancement: jujutsucraft:mastery_falling_blossom_emotion
            Advancement adv = player.m_20194_().m_129889_().m_136041_(
                    ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_falling_blossom_emotion"));
            // A null lookup means the advancement is not loaded on this server, so nothing is
            // awarded.
            if (adv == null) {
                return;
            }

            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            // Once the advancement is done this returns early, so the threshold is not recomputed
            // each tick afterwards.
            if (progress.m_8193_()) {
                return;
            }

            double threshold;
            if (technique1 == 27 || technique2 == 27) {
                // Worked example: difficulty 5 gives a factor of 1 + 5/10.0 = 1.5, so the
                // threshold is 6000 when either technique id is 27 and 12000 otherwise; difficulty
                // 0 leaves the base 4000 or 8000.
                threshold = 4000.0 * (1.0 + difficulty / 10.0);
            } else {
                threshold = 8000.0 * (1.0 + difficulty / 10.0);
            }

            // Usage must exceed the threshold strictly, so exactly 6000 in the example does not
            // qualify; each criterion still listed as remaining is then awarded.
            if (Double.compare(used, threshold) > 0) {
                for (String criteria : progress.m_8219_()) {
                    player.m_8960_().m_135988_(adv, criteria);
                }
            }
        } catch (Exception e) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueUsedAdvancementService: award failed", e);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.warn(
                        "TechniqueUsedAdvancementService: award failed: {}", e.getClass().getSimpleName());
            }
        }
    }
}
