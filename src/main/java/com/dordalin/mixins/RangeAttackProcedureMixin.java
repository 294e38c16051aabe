/*
 * Changes the ranged attack procedure's rounded values and ties a Black Flash effect to the Zone
 * effect. The HEAD injection stores the attacking entity in CURRENT_ENTITY and the RETURN
 * injection clears it, so the Math.round redirect can see who is attacking. While the entity has
 * BLACK_FLASH, every Math.round in execute is multiplied by 10. The result is forced to 0 for
 * sword or spear main-hand items unless the item is garuda_item. Each effect added inside execute
 * still goes through. A Zone instance of exactly 6000 ticks also grants BLACK_FLASH for 100 ticks,
 * which then scales later rounds.
 */
package com.dordalin.mixins;

import com.dordalin.init.DordaLinModMobEffects;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RangeAttackProcedure.class, priority = 1000)
public class RangeAttackProcedureMixin {
	/**
	 * Holds the entity for the execute call running on this thread; it is set at HEAD and removed
	 * at RETURN.
	 */
	private static final ThreadLocal<Entity> CURRENT_ENTITY = new ThreadLocal<>();

	private static final int BLACK_FLASH_DURATION_TICKS = 100;
	private static final double BLACK_FLASH_TRIAL_MULTIPLIER = 10.0;

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void storeEntity(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci) {
		CURRENT_ENTITY.set(entity);
	}

	@Inject(method = "execute", at = @At("RETURN"), remap = false)
	private static void cleanupEntity(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci) {
		CURRENT_ENTITY.remove();
	}

	@Redirect(
			method = "execute",
			at = @At(value = "INVOKE", target = "Ljava/lang/Math;round(D)J"),
			remap = false
	)
	private static long redirectMathRoundForBlackFlash(double a) {

		Entity entity = CURRENT_ENTITY.get();
		double toRound = a;

		if (entity != null && entity instanceof LivingEntity living) {

			// Black Flash scaling
			try {
				if (living.m_21023_(DordaLinModMobEffects.BLACK_FLASH.get())) {
					// Black Flash multiplies before rounding, so 2.4 becomes 24.
					toRound = a * BLACK_FLASH_TRIAL_MULTIPLIER;
				}
			} catch (Throwable ignored) {
			}

			ItemStack mainhand = living.m_21205_();

			if (!mainhand.m_41619_()) {

				// Garuda
				try {
					ResourceLocation key =
							ForgeRegistries.ITEMS.getKey(mainhand.m_41720_());
					// garuda_item returns the possibly scaled value before the tag checks, so it
					// is never zeroed even if tagged as a sword or spear.
					if (key != null && key.m_135815_().equals("garuda_item")) {
						return Math.round(toRound);
					}
				} catch (Throwable ignored) {}

				// Swords (unless also tagged as pickaxes)
				if (mainhand.m_204117_(
						ItemTags.create(
								ResourceLocation.fromNamespaceAndPath(
										"minecraft",
										"swords"))) &&
						!mainhand.m_204117_(
								ItemTags.create(
										ResourceLocation.fromNamespaceAndPath(
												"minecraft",
												"pickaxes")))) {
					// Swords that are not also pickaxes give 0, discarding any Black Flash
					// scaling.
					return 0L;
				}

				// Spear
				if (mainhand.m_204117_(
						ItemTags.create(
								ResourceLocation.fromNamespaceAndPath(
										"forge",
										"spear")))) {
					return 0L;
				}
			}
		}

		return Math.round(toRound);
	}

	@Redirect(
			method = "execute",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
			),
			remap = false
	)
	private static boolean redirectAddEffectAndAddBlackFlash(
			LivingEntity living,
			MobEffectInstance instance) {

		// Always apply original effect
		boolean result;
		try {
			// Looks up addEffect by name; any exception falls back to the direct call, so the
			// original effect is applied either way.
			Method m =
					LivingEntity.class.getMethod(
							"addEffect",
							MobEffectInstance.class);
			m.setAccessible(true);
			result = (boolean) m.invoke(living, instance);
		} catch (Exception ignored) {
			result = living.m_7292_(instance);
		}

		try {
			MobEffect zone = JujutsucraftModMobEffects.ZONE.get();

			// Only a Zone instance with a duration of exactly 6000 ticks triggers the bonus
			// effect.
			if (instance != null &&
					instance.m_19544_() == zone &&
					instance.m_19557_() == 6000) {

				MobEffect blackEffect =
						DordaLinModMobEffects.BLACK_FLASH.get();

				if (blackEffect != null) {
					living.m_7292_(
							new MobEffectInstance(
									blackEffect,
									BLACK_FLASH_DURATION_TICKS,
									0,
									true,
									true));
				}
			}
		} catch (Throwable ignored) {}

		// Returns the original call's result; adding Black Flash doesn't change it.
		return result;
	}
}
