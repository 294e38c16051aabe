/*
 * Grants two dordalin advancement criteria on the server from a per-tick check that reads the
 * player's jujutsucraft variables and existing advancement progress. onPlayerTick drops players
 * without FlagSixEyes, players whose technique is not 2.0, and players with no server, then calls
 * the two award helpers in turn. Each helper looks up its target advancement and stops if it is
 * missing or its progress already reports m_8193_(). Otherwise it awards one named criterion once
 * the prerequisite jujutsucraft advancements are complete. Each helper catches its own failures,
 * so one failing does not stop the other.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.jujutsutweaks.utils.HostPredicates;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gojo-specific advancements:
 *  - gojo_teleport: Special Grade + Reverse Cursed Technique
 *  - gojo_levitation: Grade 1
 *
 * These are only evaluated for players with Six Eyes (FlagSixEyes) and technique 2.
 *
 * Server-side only.
 */
public final class GojoAdvancementService {

    private GojoAdvancementService() {
    }

    /**
     * Called on player tick (server-side).
     */
    public static void onPlayerTick(ServerPlayer player) {
        if (player == null) return;

        // If the capability is absent, orElse supplies a new PlayerVariables, so the FlagSixEyes
        // check reads that fresh instance's default instead of failing.
        try {
            // Only evaluate for players with Six Eyes active
            var vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            if (!vars.FlagSixEyes) return;

            if (!HostPredicates.isPlayerTechnique(
                        player, 2.0)) return;

            // Server check
            net.minecraft.server.MinecraftServer server = player.m_20194_();
            // The award helpers call m_20194_() again without a null check, so they must only run
            // after this guard passes.
            if (server == null) return;

            // gojo_teleport (Special Grade + Reverse Cursed Technique)
            maybeAwardGojoTeleport(player);

            // gojo_levitation (Grade 1)
            maybeAwardGojoLevitation(player);
        } catch (Exception e) {
            // With debug enabled the full stack trace goes to the debug log; otherwise only the
            // exception's class name is logged at warn level.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("GojoAdvancementService: tick failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("GojoAdvancementService: tick failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardGojoTeleport(ServerPlayer player) {
        try {
            var teleportAdv = player.m_20194_().m_129889_().m_136041_(
                    ResourceLocation.fromNamespaceAndPath("dordalin", "gojo_teleport"));
            if (teleportAdv == null) return;

            var progress = player.m_8960_().m_135996_(teleportAdv);
            // Stops once the advancement's progress reports done, so the criterion is not awarded
            // again on every tick.
            if (progress.m_8193_()) return;

            // Check Special Grade + Reverse Cursed Technique
            boolean hasSpecialGrade = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sorcerer_grade_special"));
            // Both prerequisites are evaluated before the award. If either returns false,
            // including when a lookup fails, the criterion stays unawarded until a later tick.
            boolean hasReverseCursedTechnique = hasReverseCursedTechnique(player);

            if (hasSpecialGrade && hasReverseCursedTechnique) {
                // Award criterion "skill_gojo_teleport" to unlock this advancement
                player.m_8960_().m_135988_(teleportAdv, "skill_gojo_teleport");
            }
        } catch (Exception e) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("GojoAdvancementService: gojo_teleport award failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("GojoAdvancementService: gojo_teleport award failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void maybeAwardGojoLevitation(ServerPlayer player) {
        try {
            var flightAdv = player.m_20194_().m_129889_().m_136041_(
                    ResourceLocation.fromNamespaceAndPath("dordalin", "gojo_levitation"));
            if (flightAdv == null) return;

            var progress = player.m_8960_().m_135996_(flightAdv);
            if (progress.m_8193_()) return;

            // Check Grade 1
            boolean hasGradeOne = hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sorcerer_grade_1"));

            if (hasGradeOne) {
                // Award criterion "skill_gojo_airflight" to unlock this advancement
                player.m_8960_().m_135988_(flightAdv, "skill_gojo_airflight");
            }
        } catch (Exception e) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("GojoAdvancementService: gojo_levitation award failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("GojoAdvancementService: gojo_levitation award failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns true if either of the two jujutsucraft reverse cursed technique advancements is
     * complete; the second lookup runs only when the first returns false.
     */
    private static boolean hasReverseCursedTechnique(ServerPlayer player) {
        // Check both possible reverse cursed technique advancements
        if (hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "reverse_cursed_technique"))) {
            return true;
        }
        return hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", "reverse_cursed_technique_1"));
    }

    /**
     * Resolves the id through the server's advancement lookup and returns m_8193_() of the
     * player's progress for it. A missing advancement or any exception yields false, and the
     * exception is logged only when debug is on.
     */
    private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
        try {
            var adv = player.m_20194_().m_129889_().m_136041_(id);
            if (adv == null) return false;

            var progress = player.m_8960_().m_135996_(adv);
            return progress.m_8193_();
        } catch (Exception e) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("GojoAdvancementService: hasAdvancement check failed for {}", id, e);
            }
            return false;
        }
    }
}
