/*
 * After the respawn procedure finishes, runs CompletedAdvancementProcedure and then recomputes the
 * player's maximum cursed energy. The maximum is PlayerCursePowerFormer times a multiplier rounded
 * from the player level, raised to a floor set by the Sukuna effect's amplifier when that effect
 * is present. Current cursed energy is then moved toward the new maximum and the capability is
 * synced to the client. Any exception in the recompute is swallowed.
 */
package com.dordalin.mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CompletedAdvancementProcedure;
import net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WhenRespawnProcedure.class, remap = false)
public class WhenRespawnProcedureMixin {
	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("TAIL"), remap = false)
	private static void jjcaddon$recomputeOnRespawn(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		if (entity == null || entity.m_9236_().m_5776_()) return;

		CompletedAdvancementProcedure.execute(world, x, y, z, entity);

		try {
			if (entity instanceof ServerPlayer sp) {
				LazyOptional<JujutsucraftModVariables.PlayerVariables> capOpt = sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
				if (capOpt.isPresent()) {
					JujutsucraftModVariables.PlayerVariables vars = capOpt.orElse(new JujutsucraftModVariables.PlayerVariables());
					double playerLevel = vars.PlayerLevel;
					double curseFormer = vars.PlayerCursePowerFormer;
					// For example, level 10 gives (2 + 10) / 1.1 = 10.909, which rounds to 11, so
					// a former value of 100 yields 1100. Level 0 gives 1.818, which rounds to 2.
					double computed = curseFormer * Math.round((2 + playerLevel) / 1.1);

					if (entity instanceof LivingEntity liv && liv.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
						MobEffectInstance inst = liv.m_21124_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
						int amp = inst != null ? inst.m_19564_() : 0;
						double sukuna_level = Math.min((amp + 1), 20);
						// The amplifier counts from 0, so the level is amp + 1, capped at 20.
						// Levels 1 to 9 give 3000 plus 300 per level above 1 (level 5 gives 4200,
						// level 9 gives 5400). Levels 10 to 20 give 8000 plus 1000 per level above
						// 10 (level 12 gives 10000).
						double sukunaMin = sukuna_level <= 9 ? (3000 + ((sukuna_level - 1) * 300)) : (8000 + ((sukuna_level - 10) * 1000));
						computed = Math.max(computed, sukunaMin);
					}
					final double finalComputed = computed;

					// Captured before the lambda overwrites PlayerCursePowerMAX, so the delta is
					// measured against the pre-respawn maximum.
					double oldMax = vars.PlayerCursePowerMAX;
					double oldCur = vars.PlayerCursePower;

					sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
						cap.PlayerCursePowerMAX = finalComputed;
						double delta = finalComputed - oldMax;
						double newCur = oldCur;

						// Example with oldMax 1000: if oldCur is 1000 and the new max is 1500, cur
						// becomes 1500; if oldCur is 600, cur becomes 1100. With a new max of 800,
						// oldCur 600 stays at 600 and oldCur 1000 drops to 800. Rounding treats
						// 999.6 against 1000 as full.
						if (delta > 0) {
							if (Math.round(oldCur) >= Math.round(oldMax)) {
								newCur = finalComputed;
							} else {
								newCur = Math.min(oldCur + delta, finalComputed);
							}
						} else if (delta < 0) {
							newCur = Math.min(oldCur, finalComputed);
						}

						cap.PlayerCursePower = newCur;
						// Syncs once, after both the maximum and the current value are written.
						cap.syncPlayerVariables(sp);
					});
				}
			}
		} catch (Throwable ignored) {
		}
	}

	// 辅助方法：检查玩家是否拥有特定成就
	private static boolean hasAdvancement(ServerPlayer player, String advancementId) {
		// Returns false when no advancement is registered under the id.
		Advancement adv = player.m_20194_().m_129889_().m_136041_(ResourceLocation.parse(advancementId));
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}
}
