/*
 * Runs at the end of the jujutsucraft completed-advancement procedure. For a server player it
 * walks five "dordalin" grade advancements from highest to lowest. The first one whose progress
 * check passes writes its number into PlayerLevel on the jujutsucraft player-variables capability
 * and syncs it. Any error is logged and swallowed, so the original procedure's work still stands.
 */
package com.dordalin.mixins;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;

import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CompletedAdvancementProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sets PlayerLevel from the highest completed grade advancement and syncs the capability to the client. */
@Mixin(value = CompletedAdvancementProcedure.class, remap = false)
public class CompletedAdvancementProcedureMixin {

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("TAIL"), remap = false)
    private static void jjcaddon$onCompletedAdvancementTail(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Only ServerPlayer instances go on; any other entity leaves the capability untouched.
        if (!(entity instanceof ServerPlayer player)) return;
        try {
            // Map advancement ID -> desired PlayerLevel value
            List<Map.Entry<String, Double>> mapping = List.of(
                    Map.entry("sorcerer_grade_special_5", 30.0),
                    Map.entry("sorcerer_grade_special_4", 28.0),
                    Map.entry("sorcerer_grade_special_3", 26.0),
                    Map.entry("sorcerer_grade_special_2", 24.0),
                    Map.entry("sorcerer_grade_special_1", 22.0)
            );

            // List order is the priority: a player holding both special_2 and special_4 gets 28.0
            // because special_4 is checked first. If no entry passes, PlayerLevel keeps its
            // previous value.
            for (Map.Entry<String, Double> entry : mapping) {
                Advancement adv = player.m_20194_().m_129889_().m_136041_(
                        ResourceLocation.fromNamespaceAndPath("dordalin", entry.getKey()));
                // An id that resolves to no advancement skips to the next entry instead of
                // failing.
                if (adv == null) continue;
                if (!player.m_8960_().m_135996_(adv).m_8193_()) continue;
                setPlayerLevelAndSync(player, entry.getValue());
                return;
            }
        } catch (Throwable t) {
            // With debug enabled the full stack trace is logged; otherwise only the exception's
            // class name is logged, at warn level.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("CompletedAdvancementMixin failed", t);
            } else {
                DordaLinConstants.LOGGER.warn("CompletedAdvancementMixin failed: {}", t.getClass().getSimpleName());
            }
            return;
        }
    }

    private static void setPlayerLevelAndSync(ServerPlayer player, double level) {
        // If the capability is absent nothing is written. A sync failure is ignored, which leaves
        // the new value set on the server copy without a completed sync.
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            cap.PlayerLevel = level;
            try {
                cap.syncPlayerVariables(player);
            } catch (Throwable ignored) {
            }
        });
    }

}
