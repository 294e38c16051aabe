/*
 * Wraps the jujutsucraft reverse cursed technique tick procedure's execute method with extra
 * rules, tracking and advancements. At the head it records the entity in
 * CallerContext.RCT_CURRENT, and at the return it clears it, so the redirects, which only receive
 * a tag or entity type, can find the caster during that one call. Just before the procedure's
 * first command, it computes a heal amount, adds it to the player's cumulative RCT total, shortens
 * brain damage while Jackpot is active, and awards three dordalin advancements once the total
 * passes their thresholds. Another redirect blocks fatigue unless brain damage is already present.
 */
package com.dordalin.mixins;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.capabilities.DordaLinVariables;
import com.dordalin.utils.CallerContext;
import com.dordalin.utils.PlayerPersistentData;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds only static constants and static hooks, so it keeps no per-instance state; shared data
 * lives in CallerContext, persistent player data and capabilities.
 */
@Mixin(value = ReverseCursedTechniqueOnEffectActiveTickProcedure.class, priority = 1000)
public class ReverseCursedTechniqueOnEffectActiveTickProcedureMixin {

	/**
	 * Heal tuning: amount = BASE_AMOUNT + |amplifier| * AMPLIFIER_MULTIPLIER, then scaled by
	 * maxHealth / HEALTH_DIVISOR and by HEAL_FACTOR.
	 */
	private static final double BASE_AMOUNT = 12.5D;

	private static final double AMPLIFIER_MULTIPLIER = 1.25D;

	private static final double HEALTH_DIVISOR = 160.0D;

	private static final double HEAL_FACTOR = 0.1D;

	/**
	 * Every FATIGUE_DURATION_DIVISOR ticks of remaining fatigue count as one level, up to
	 * FATIGUE_MAX_LEVEL, and each level adds FATIGUE_MULTIPLIER to a divisor that starts at
	 * FATIGUE_BASE.
	 */
	private static final int FATIGUE_DURATION_DIVISOR = 600;

	private static final int FATIGUE_MAX_LEVEL = 10;

	private static final double FATIGUE_BASE = 1.0D;

	private static final double FATIGUE_MULTIPLIER = 0.4D;

	/**
	 * The difficulty game rule d scales every threshold by 1 + d / 10, so d = 5 gives 1.5 times
	 * the base.
	 */
	private static final double DIFFICULTY_DIVISOR = 10.0D;

	/**
	 * Multipliers over the scaled base: output needs 1x, burnout recovery 2x and auto 4x, so they
	 * unlock in that order unless the reductions below apply.
	 */
	private static final double RCT_OUTPUT_THRESHOLD_MULTIPLIER = 1.0D;

	private static final double RCT_BURNOUT_RECOVERY_THRESHOLD_MULTIPLIER = 2.0D;

	private static final double RCT_AUTO_THRESHOLD_MULTIPLIER = 4.0D;

	/**
	 * Compared through Double.compare with the stored technique values, so only an exact 27.0
	 * matches.
	 */
	private static final long TECHNIQUE_HIGURUMA = 27L;

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void onExecuteHead(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		// Set before anything else, so the redirects inside execute can read the caster even if
		// the checks below fail.
		CallerContext.RCT_CURRENT.set(entity);

		// Every failure here is swallowed, so the original procedure still runs.
		try {
			if (entity instanceof LivingEntity living) {
				try {
					MobEffect rct = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
					if (rct != null && living.m_21023_(rct)) {
						boolean fullHp = false;
						try {
							// Full health means the current value is within 0.0001 of the maximum
							// or above it.
							fullHp = Math.abs(living.m_21223_() - living.m_21233_()) < 0.0001F
									|| living.m_21223_() >= living.m_21233_();
						} catch (Throwable t) {
							fullHp = false;
						}
						if (fullHp) {
							boolean autoRCT = false;
							try {
								if (entity instanceof Player p) {
									// Only players can have AutoRCT; other living entities keep
									// false and never lose the effect here.
									autoRCT = PlayerPersistentData.getAutoRCT(p);
								}
							} catch (Throwable t) {
								autoRCT = false;
							}
							if (autoRCT) {
								boolean hasJackpot = false;
								try {
									MobEffect jackpotMain = JujutsucraftModMobEffects.JACKPOT.get();
									if (jackpotMain != null && living.m_21023_(jackpotMain))
										hasJackpot = true;
								} catch (Throwable t) {

									// The registry lookup by the jujutsucraft:jackpot id is only
									// tried when the mod's effect holder throws.
									try {
										MobEffect jackpot = ForgeRegistries.MOB_EFFECTS
												.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft",
														"jackpot"));
										if (jackpot != null && living.m_21023_(jackpot))
											hasJackpot = true;
									} catch (Throwable ignored) {
									}
								}
								// With Jackpot active, RCT stays on even at full health.
								if (!hasJackpot) {
									try {
										// Removed before the procedure's own body runs, so that
										// body sees the entity without the effect.
										living.m_21195_(rct);
										if (DordaLinConfigs.ENABLE_DEBUG.get()) {
											DordaLinConstants.LOGGER
													.debug("ReverseRCTMixin: removed RCT due to full HP + AutoRCT");
										}
									} catch (Throwable t) {
										if (DordaLinConfigs.ENABLE_DEBUG.get()) {
											DordaLinConstants.LOGGER.debug("ReverseRCTMixin: removeEffect failed",
													t);
										}
									}
								}
							}
						}
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Inject(method = "execute", at = @At("RETURN"), remap = false)
	private static void onExecuteReturn(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		// Cleared so a later procedure call does not see a stale caster.
		CallerContext.RCT_CURRENT.remove();
	}

	/**
	 * Runs right before the first Commands call in execute (ordinal 0), so at most once per call,
	 * and only when execution reaches that call.
	 */
	@Inject(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I", ordinal = 0), remap = false)
	private static void onHealExecuted(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		if (entity != null && entity instanceof LivingEntity living) {
			boolean heal;
			// Entities not flagged as CursedSpirit always count; a cursed spirit counts only while
			// its RCT amplifier is negative, and not at all without RCT.
			if (!entity.getPersistentData().m_128471_("CursedSpirit")) {
				heal = true;
			} else {

				heal = living.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
						? living.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()).m_19564_() < 0
						: false;
			}
			if (heal) {

				// Zero when RCT is absent, which gives the base amount of 12.5.
				double effectLevel = living.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
						? living.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()).m_19564_()
						: 0;
				// Example: amplifier 2 and max health 20 give amount 12.5 + 2 * 1.25 = 15 and
				// healPerTick = 20 / 160 * 15 * 0.1 = 0.1875. The absolute amplifier makes negative
				// levels scale the same way.
				double amount = BASE_AMOUNT + Math.abs(effectLevel) * AMPLIFIER_MULTIPLIER;
				double healPerTick = (living.m_21233_() / HEALTH_DIVISOR) * amount * HEAL_FACTOR;

				// Example: 1500 ticks of fatigue give 1500 / 600 = 2 by integer division, so the
				// divisor is 1 + 2 * 0.4 = 1.8 and 0.1875 becomes about 0.104; 6000 or more ticks
				// hit the cap and give 5.0.
				if (entity.getPersistentData().m_128471_("PRESS_M")) {

					int fatigueDuration = living.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())
							? living.m_21124_(JujutsucraftModMobEffects.FATIGUE.get()).m_19557_()
							: 0;

					double fatigue = FATIGUE_BASE
							+ Math.min(Math.max(fatigueDuration, 0) / FATIGUE_DURATION_DIVISOR, FATIGUE_MAX_LEVEL) * FATIGUE_MULTIPLIER;
					healPerTick /= fatigue;
				}

				// Stored as a positive amount.
				double healAmount = Math.abs(healPerTick);
				// Everything below, advancements included, runs only when the entity carries the
				// DordaLin capability.
				entity.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
						.ifPresent(capability -> {

							boolean shouldAdd = false;
							try {

								// The cumulative total grows only while PRESS_M is set or Jackpot
								// is active; the registry fallback also runs when the main Jackpot
								// check simply finds nothing.
								if (entity.getPersistentData().m_128471_("PRESS_M")) {
									shouldAdd = true;
								} else {
									try {
										MobEffect jackpotMain = JujutsucraftModMobEffects.JACKPOT.get();
										if (jackpotMain != null && living.m_21023_(jackpotMain))
											shouldAdd = true;
									} catch (Throwable t) {
										if (DordaLinConfigs.ENABLE_DEBUG.get())
											DordaLinConstants.LOGGER.debug(
													"ReverseRCTMixin: jackpotMain check failed", t);
										else
											DordaLinConstants.LOGGER.warn(
													"ReverseRCTMixin: jackpotMain check failed: {}",
													t.getClass().getSimpleName());
									}
									if (!shouldAdd) {
										try {

											MobEffect jackpot = ForgeRegistries.MOB_EFFECTS
													.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft",
															"jackpot"));
											if (jackpot != null && living.m_21023_(jackpot))
												shouldAdd = true;
										} catch (Throwable t) {
											if (DordaLinConfigs.ENABLE_DEBUG.get())
												DordaLinConstants.LOGGER.debug(
														"ReverseRCTMixin: registry jackpot check failed", t);
											else
												DordaLinConstants.LOGGER.warn(
														"ReverseRCTMixin: registry jackpot check failed: {}",
														t.getClass().getSimpleName());
										}
									}
								}
							} catch (Throwable t) {
								if (DordaLinConfigs.ENABLE_DEBUG.get())
									DordaLinConstants.LOGGER.debug("ReverseRCTMixin: shouldAdd outer check failed",
											t);
								else
									DordaLinConstants.LOGGER.warn(
											"ReverseRCTMixin: shouldAdd outer check failed: {}",
											t.getClass().getSimpleName());
							}

							try {
								// Only players keep a cumulative total.
								if (shouldAdd && entity instanceof Player p) {
									PlayerPersistentData.addCumulativeRCTHeal(p, healAmount);
								}
							} catch (Throwable t) {
								if (DordaLinConfigs.ENABLE_DEBUG.get())
									DordaLinConstants.LOGGER.debug("ReverseRCTMixin: addCumulativeRCTHeal failed",
											t);
								else
									DordaLinConstants.LOGGER.warn(
											"ReverseRCTMixin: addCumulativeRCTHeal failed: {}",
											t.getClass().getSimpleName());
							}

							// A separate Jackpot check; here the registry lookup runs only if the
							// main holder throws.
							try {
								boolean hasJackpot = false;
								try {
									MobEffect jackpotMain = JujutsucraftModMobEffects.JACKPOT.get();
									if (jackpotMain != null && living.m_21023_(jackpotMain))
										hasJackpot = true;
								} catch (Throwable t) {
									try {
										MobEffect jackpot = ForgeRegistries.MOB_EFFECTS
												.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft",
														"jackpot"));
										if (jackpot != null && living.m_21023_(jackpot))
											hasJackpot = true;
									} catch (Throwable t2) {
										if (DordaLinConfigs.ENABLE_DEBUG.get())
											DordaLinConstants.LOGGER.debug(
													"ReverseRCTMixin: jackpot registry check failed", t2);
										else
											DordaLinConstants.LOGGER.warn(
													"ReverseRCTMixin: jackpot registry check failed: {}",
													t2.getClass().getSimpleName());
									}
								}
								if (hasJackpot) {
									try {
										// While Jackpot is active, each tick replaces brain damage
										// with the same amplifier, 40 fewer ticks (floored at 0)
										// and no particles.
										MobEffect brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
										if (brain != null && living.m_21023_(brain)) {
											MobEffectInstance bi = living.m_21124_(brain);
											if (bi != null) {
												int amp = bi.m_19564_();
												int currDur = bi.m_19557_();
												int decrease = 40;
												int newDur = Math.max(currDur - decrease, 0);

												// Removed first because adding an instance with the
												// same amplifier and a shorter duration would not
												// replace the longer one.
												living.m_21195_(brain);
												living.m_7292_(new MobEffectInstance(brain, newDur, amp, false,
														false));
											}
										}
									} catch (Throwable t) {
										if (DordaLinConfigs.ENABLE_DEBUG.get())
											DordaLinConstants.LOGGER.debug(
													"ReverseRCTMixin: jackpot brain reduction failed", t);
										else
											DordaLinConstants.LOGGER.warn(
													"ReverseRCTMixin: jackpot brain reduction failed: {}",
													t.getClass().getSimpleName());
									}
								}
							} catch (Throwable ignored) {
							}

							// Threshold checks read the server's game rules and advancements, so
							// they need a ServerPlayer.
							if (entity instanceof ServerPlayer player) {
								double difficulty = player.m_9236_().m_46469_().m_46215_(
										JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY);

								// Example with base B and difficulty 10: base 2B, output 2B,
								// burnout recovery 4B, auto 8B.
								double baseThreshold = DordaLinConstants.RCT_THRESHOLD_BASE * (1 + difficulty / DIFFICULTY_DIVISOR);
								double autoThreshold = baseThreshold * RCT_AUTO_THRESHOLD_MULTIPLIER;

								boolean isHiguruma = false;
								try {
									JujutsucraftModVariables.PlayerVariables hostVars = player
											.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
											.orElse(new JujutsucraftModVariables.PlayerVariables());
									// Six Eyes lowers only the auto threshold: 8B becomes 0.2B.
									if (hostVars.FlagSixEyes)
										autoThreshold /= 40.0D;

									// Matches the first technique, or the second one when
									// SecondTechnique is set.
									if (Double.compare(hostVars.PlayerCurseTechnique,
											TECHNIQUE_HIGURUMA) == 0
											|| (hostVars.SecondTechnique && Double.compare(
													hostVars.PlayerCurseTechnique2, TECHNIQUE_HIGURUMA) == 0)) {
										isHiguruma = true;
										// Higuruma divides all three thresholds by 10; with Six
										// Eyes as well, auto becomes 8B / 400 = 0.02B.
										autoThreshold /= 10.0D;
									}
								} catch (Throwable t) {
									if (DordaLinConfigs.ENABLE_DEBUG.get()) {
										DordaLinConstants.LOGGER.debug(
												"ReverseRCTMixin: SixEyes or Higuruma check failed", t);
									}
								}
								// Read once after this tick's addition, and shared by all three
								// checks.
								double current = PlayerPersistentData.getCumulativeRCTHeal(player);

								if (current >= autoThreshold) {
									Advancement rctAutoAdvancement = player.m_20194_().m_129889_()
											.m_136041_(ResourceLocation.fromNamespaceAndPath("dordalin",
													"rct_auto"));
									// Awarded only once: the id must be loaded and its progress
									// not yet done; the criterion has the same name as the
									// advancement.
									if (rctAutoAdvancement != null
											&& !player.m_8960_().m_135996_(rctAutoAdvancement).m_8193_()) {
										player.m_8960_().m_135988_(rctAutoAdvancement, "rct_auto");
									}
								}

								try {
									double brainThreshold = baseThreshold * RCT_BURNOUT_RECOVERY_THRESHOLD_MULTIPLIER;

									if (isHiguruma)
										brainThreshold /= 10.0D;
									if (current >= brainThreshold) {
										Advancement rctBurnoutAdvancement = player.m_20194_().m_129889_()
												.m_136041_(ResourceLocation.fromNamespaceAndPath("dordalin",
														"rct_burnout_recovery"));
										if (rctBurnoutAdvancement != null
												&& !player.m_8960_().m_135996_(rctBurnoutAdvancement).m_8193_()) {
											player.m_8960_().m_135988_(rctBurnoutAdvancement, "rct_burnout_recovery");
										}
									}
								} catch (Throwable t) {
									if (DordaLinConfigs.ENABLE_DEBUG.get())
										DordaLinConstants.LOGGER.debug(
												"ReverseRCTMixin: awarding burnout advancement failed", t);
									else
										DordaLinConstants.LOGGER.warn(
												"ReverseRCTMixin: awarding burnout advancement failed: {}",
												t.getClass().getSimpleName());
								}

								try {

									double rctOutputThreshold = baseThreshold * RCT_OUTPUT_THRESHOLD_MULTIPLIER;

									if (isHiguruma)
										rctOutputThreshold /= 10.0D;
									if (current >= rctOutputThreshold) {
										Advancement rctOutputAdvancement = player.m_20194_().m_129889_()
												.m_136041_(ResourceLocation.fromNamespaceAndPath("dordalin",
														"rct_output"));
										if (rctOutputAdvancement != null
												&& !player.m_8960_().m_135996_(rctOutputAdvancement).m_8193_()) {
											player.m_8960_().m_135988_(rctOutputAdvancement, "rct_output");
										}
									}
								} catch (Throwable t) {
									if (DordaLinConfigs.ENABLE_DEBUG.get())
										DordaLinConstants.LOGGER.debug(
												"ReverseRCTMixin: awarding rct_output advancement failed", t);
									else
										DordaLinConstants.LOGGER.warn(
												"ReverseRCTMixin: awarding rct_output advancement failed: {}",
												t.getClass().getSimpleName());
								}
							}
						});
			}
		}
	}

	/**
	 * Replaces every effect-adding call inside execute, not just the first one.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false)
	private static boolean redirectAddEffectInRCT(LivingEntity living, MobEffectInstance instance) {

		try {
			if (instance != null) {
				MobEffect fatigue = JujutsucraftModMobEffects.FATIGUE.get();
				MobEffect brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();

				// Compared by identity with the registered fatigue effect; other effects pass
				// through unchanged.
				if (instance.m_19544_() == fatigue) {
					try {
						// Fatigue is only applied while brain damage is already present
						if (!living.m_21023_(brain)) {
							// Returning false tells the procedure the effect was not added.
							return false;
						}
					} catch (Throwable t) {
						if (DordaLinConfigs.ENABLE_DEBUG.get())
							DordaLinConstants.LOGGER.debug("ReverseRCTMixin: fatigue/brain check failed", t);
						else
							DordaLinConstants.LOGGER.warn("ReverseRCTMixin: fatigue/brain check failed: {}",
									t.getClass().getSimpleName());
					}
				}
			}
		} catch (Throwable t) {
			if (DordaLinConfigs.ENABLE_DEBUG.get())
				DordaLinConstants.LOGGER.debug("ReverseRCTMixin: redirectAddEffectInRCT guard outer failed", t);
			else
				DordaLinConstants.LOGGER.warn("ReverseRCTMixin: redirectAddEffectInRCT guard outer failed: {}",
						t.getClass().getSimpleName());
		}
		try {
			Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
			m.setAccessible(true);
			return (Boolean) m.invoke(living, instance);
		} catch (Exception e) {
			return living.m_7292_(instance);
		}
	}

	/**
	 * Intercepts every boolean read from a tag inside execute; keys other than PRESS_M get the
	 * stored value unchanged.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128471_(Ljava/lang/String;)Z"), remap = false)
	private static boolean redirectGetBooleanPressM(CompoundTag tag, String key) {

		try {
			boolean base = tag.m_128471_(key);
			if (!"PRESS_M".equals(key))
				return base;

			// Outside the window between the head and return hooks this is cleared, and the stored
			// value is used.
			Entity caster = CallerContext.RCT_CURRENT.get();
			if (!(caster instanceof ServerPlayer))
				return base;
			ServerPlayer player = (ServerPlayer) caster;

			if (!hasRctOutputOrHostFlag(player))
				return base;

			if (!isOtherRCTEnabled(player))
				return base;

			if (!base)
				return base;
			return true;
		} catch (Throwable t) {

			// On any failure, the stored value is read again.
			return tag.m_128471_(key);
		}
	}

	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/EntityType;m_204039_(Lnet/minecraft/tags/TagKey;)Z"), remap = false)
	private static boolean redirectEntityTypeIs(EntityType<?> type, TagKey<EntityType<?>> tag) {
		try {
			// Real tag membership always wins.
			boolean base = type.m_204039_(tag);
			if (base)
				return true;
			ResourceLocation loc = tag.f_203868_();
			// Only the jujutsucraft:can_use_reverse_cursed_technique_output tag is widened; any
			// other tag keeps its real answer.
			if (loc == null || !loc.m_135827_().equals("jujutsucraft")
					|| !loc.m_135815_().equals("can_use_reverse_cursed_technique_output"))
				return base;

			// The caster comes from the context set at the head of execute, not from the type
			// being tested.
			Entity caster = CallerContext.RCT_CURRENT.get();
			if (!(caster instanceof ServerPlayer))
				return base;
			ServerPlayer player = (ServerPlayer) caster;

			if (!hasRctOutputOrHostFlag(player))
				return base;

			if (!isOtherRCTEnabled(player))
				return base;

			// A ServerPlayer caster with the output advancement or the host flag, and with the
			// toggle on, counts as being in the tag.
			return true;
		} catch (Throwable t) {
			return type.m_204039_(tag);
		}
	}

	/**
	 * False for a null player, a missing server, an unknown id, incomplete progress or any
	 * exception.
	 */
	private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
		try {
			if (player == null || player.m_20194_() == null)
				return false;
			Advancement adv = player.m_20194_().m_129889_().m_136041_(id);
			return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The dordalin rct_output advancement is checked first; only without it does the host
	 * capability's flag_sukuna decide, with a default object standing in when the capability is
	 * absent.
	 */
	private static boolean hasRctOutputOrHostFlag(ServerPlayer player) {
		try {
			if (player == null)
				return false;

			if (hasAdvancement(player, ResourceLocation.fromNamespaceAndPath("dordalin", "rct_output")))
				return true;

			try {
				JujutsucraftModVariables.PlayerVariables hostVars = player
						.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
						.orElse(new JujutsucraftModVariables.PlayerVariables());
				return hostVars.flag_sukuna;
			} catch (Throwable ignored) {
			}

			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Reads the DordaLin capability's rctOutputToggle; an absent capability or any exception gives
	 * false.
	 */
	private static boolean isOtherRCTEnabled(ServerPlayer player) {
		try {
			return player
					.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).map(
							capability -> capability.rctOutputToggle)
					.orElse(false);
		} catch (Throwable t) {
			return false;
		}
	}
}
