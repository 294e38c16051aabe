/*
 * Unlocks a chain of five dordalin advancements, one grade at a time, based on a player's Fame and
 * the world's upgrade difficulty. Each player tick reads Fame once, then runs the five award
 * checks in ascending order. Each check looks its advancement up by id and skips it if it is
 * already done. It then compares Fame against its own base times the difficulty, and requires the
 * previous link, or the host's special-grade advancement for the first link. The class keeps no
 * state of its own, and all progress lives in each player's advancement data.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.utils.GameRuleBridge;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * One-time advancement unlocks for Sorcerer Grade after Fame milestones.
 */
public final class SorcererGradeAdvancementService {

    private SorcererGradeAdvancementService() {
    }

    /**
     * Returns quietly for a null player or one without a server. An exception while reading Fame
     * or difficulty is logged rather than thrown, so the failure stays within this tick.
     */
    public static void onPlayerTick(ServerPlayer player) {
        if (player == null) return;
        try {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            // Read fame from jujutsucraft player variables.
            JujutsucraftModVariables.PlayerVariables vars =
                    player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                            .orElse(new JujutsucraftModVariables.PlayerVariables());
            // When the capability is missing, the fallback is a fresh PlayerVariables, so Fame
            // comes from its default value instead of failing.
            double fame = vars.PlayerFame;

            Level level = player.m_9236_();
            // This one difficulty multiplies every threshold below: at difficulty 3 the first
            // grade needs 24000 Fame and the fifth needs 72000. At difficulty 0 every threshold
            // drops to 0.
            int difficulty = GameRuleBridge.getJujutsuUpgradeDifficulty(level);

            // Sequential Sorcerer Grade Special awards
            maybeAwardSpecial1(player, fame, difficulty);
            // Order matters because each grade checks for the one before it, which the previous
            // call may have just awarded. With enough Fame a player can climb several grades in
            // one tick, provided each award completes its advancement.
            maybeAwardSpecial2(player, fame, difficulty);
            maybeAwardSpecial3(player, fame, difficulty);
            maybeAwardSpecial4(player, fame, difficulty);
            maybeAwardSpecial5(player, fame, difficulty);

        } catch (Exception e) {
            // With debug on, the full stack trace goes out at debug level; otherwise only the
            // exception's simple class name is logged at warn.
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: tick failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: tick failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    // -------------------- Sequential Advancements --------------------

    private static void maybeAwardSpecial1(ServerPlayer player, double fame, int difficulty) {
        // Each award method has its own try block, so a failure here is logged and the later
        // grades are still tried, though without this grade they stop at their prerequisite check.
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(ResourceLocation.fromNamespaceAndPath(
                    "dordalin", "sorcerer_grade_special_1"));
            // An id the server does not know returns null, and the grade is skipped without a log
            // line.
            if (adv == null) return;
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            // Completed progress ends the check before any Fame comparison, which makes the award
            // one-time.
            if (progress.m_8193_()) return;
            double threshold = 8000.0 * difficulty;
            // A negative compare means Fame is strictly below the threshold, so Fame exactly equal
            // to it, such as 16000 at difficulty 2, qualifies.
            if (Double.compare(fame, threshold) < 0) return;
            // Only award once the host's Sorcerer Grade (Special) advancement is earned
            boolean hasHostSpecial = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sorcerer_grade_special"));
            if (!hasHostSpecial) return;
            // The second argument is the same text as the advancement path, so the advancement's
            // definition must contain a criterion with that exact name.
            player.m_8960_().m_135988_(adv, "sorcerer_grade_special_1");
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: award special_1 failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: award special_1 failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardSpecial2(ServerPlayer player, double fame, int difficulty) {
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(ResourceLocation.fromNamespaceAndPath(
                    "dordalin", "sorcerer_grade_special_2"));
            if (adv == null) return;
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            if (progress.m_8193_()) return;
            // Base 12000, so difficulty 2 needs 24000 Fame.
            double threshold = 12000.0 * difficulty;
            if (Double.compare(fame, threshold) < 0) return;
            // Requires the first grade, which keeps the chain strictly sequential.
            boolean hasPrev = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("dordalin", "sorcerer_grade_special_1"));
            if (!hasPrev) return;
            player.m_8960_().m_135988_(adv, "sorcerer_grade_special_2");
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: award special_2 failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: award special_2 failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardSpecial3(ServerPlayer player, double fame, int difficulty) {
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(ResourceLocation.fromNamespaceAndPath(
                    "dordalin", "sorcerer_grade_special_3"));
            if (adv == null) return;
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            if (progress.m_8193_()) return;
            // Base 16000; the third grade waits on the second.
            double threshold = 16000.0 * difficulty;
            if (Double.compare(fame, threshold) < 0) return;
            boolean hasPrev = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("dordalin", "sorcerer_grade_special_2"));
            if (!hasPrev) return;
            player.m_8960_().m_135988_(adv, "sorcerer_grade_special_3");
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: award special_3 failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: award special_3 failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardSpecial4(ServerPlayer player, double fame, int difficulty) {
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(ResourceLocation.fromNamespaceAndPath(
                    "dordalin", "sorcerer_grade_special_4"));
            if (adv == null) return;
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            if (progress.m_8193_()) return;
            // Base 20000; at difficulty 1 this needs exactly 20000 Fame.
            double threshold = 20000.0 * difficulty;
            if (Double.compare(fame, threshold) < 0) return;
            boolean hasPrev = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("dordalin", "sorcerer_grade_special_3"));
            if (!hasPrev) return;
            player.m_8960_().m_135988_(adv, "sorcerer_grade_special_4");
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: award special_4 failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: award special_4 failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardSpecial5(ServerPlayer player, double fame, int difficulty) {
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(ResourceLocation.fromNamespaceAndPath(
                    "dordalin", "sorcerer_grade_special_5"));
            if (adv == null) return;
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);
            if (progress.m_8193_()) return;
            // The last link, gated on special_4; the bases rise by 4000 per grade, from 8000 to
            // 24000.
            double threshold = 24000.0 * difficulty;
            if (Double.compare(fame, threshold) < 0) return;
            boolean hasPrev = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("dordalin", "sorcerer_grade_special_4"));
            if (!hasPrev) return;
            player.m_8960_().m_135988_(adv, "sorcerer_grade_special_5");
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: award special_5 failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SorcererGradeAdvancementService: award special_5 failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    /**
     * Shared prerequisite test: it returns false for an unknown id and otherwise returns the same
     * progress result the award methods use to skip finished grades.
     */
    private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
        try {
            MinecraftServer server = player.m_20194_();
            var advManager = server.m_129889_();
            Advancement adv = advManager.m_136041_(id);
            if (adv == null) return false;
            return player.m_8960_().m_135996_(adv).m_8193_();
        } catch (Exception e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("SorcererGradeAdvancementService: hasAdvancement check failed for {}", id, e);
            }
            // Any exception counts as not earned, which blocks the dependent award for this tick
            // instead of granting it; it is logged only with debug on.
            return false;
        }
    }
}
