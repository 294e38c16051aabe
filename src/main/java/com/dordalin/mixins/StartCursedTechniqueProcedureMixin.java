/*
 * Intercepts the advancement award call inside StartCursedTechniqueProcedure.execute so that a
 * game rule can suppress it. The redirect finds the owning ServerPlayer by scanning the
 * PlayerAdvancements fields reflectively, then reads the dordaLinHardeningDomainCountermeasures
 * rule from the player's level. When no player is found or the rule can't be read, it falls back
 * to performing the award reflectively, trying the m_135988_ name first and the award name second.
 */
package com.dordalin.mixins;

import com.dordalin.DordaLinConstants;
import com.dordalin.init.DordaLinGameRules;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When the dordaLinHardeningDomainCountermeasures game rule is on, this award call returns
 * false without granting anything; otherwise the original call goes through.
 */
@Mixin(value = StartCursedTechniqueProcedure.class, priority = 1000)
public class StartCursedTechniqueProcedureMixin {
	/**
	 * Replaces each matching m_135988_ invocation in execute, and the boolean returned here
	 * becomes that call's result inside the procedure.
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/PlayerAdvancements;m_135988_(Lnet/minecraft/advancements/Advancement;Ljava/lang/String;)Z"), remap = false)
	private static boolean redirectAwardInStartCursedTechnique(PlayerAdvancements playerAdvancements, Advancement adv, String criteria) {
		try {
			ServerPlayer player = findServerPlayerFromPlayerAdvancements(playerAdvancements);
			if (player != null) {
				try {
					boolean disable = false;
					try {
						// Any failure while reading the rule counts as the rule being off, so the
						// award still goes through.
						disable = player.m_9236_().m_46469_().m_46207_(DordaLinGameRules.dordaLinHardeningDomainCountermeasures);
					} catch (Throwable ignored) {
						disable = false;
					}
					if (disable) {
						if (DordaLinConstants.LOGGER.isDebugEnabled())
							DordaLinConstants.LOGGER.debug("Blocking mastery_simple_domain award via technique number for player {}", player);
						return false;
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
		try {
			// getMethod finds only public methods. If the lookup or the invocation throws, control
			// moves to the award-named fallback.
			Method method = playerAdvancements.getClass().getMethod("m_135988_", Advancement.class, String.class);
			method.setAccessible(true);
			return (boolean) method.invoke(playerAdvancements, adv, criteria);
		} catch (Exception e) {
			try {
				Method fallback = playerAdvancements.getClass().getMethod("award", Advancement.class, String.class);
				fallback.setAccessible(true);
				fallback.invoke(playerAdvancements, adv, criteria);
				// The fallback's own result is discarded and true is reported. If both attempts
				// fail, false is returned as though nothing was awarded.
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
	}

	private static ServerPlayer findServerPlayerFromPlayerAdvancements(PlayerAdvancements advancements) {
		try {
			// Scans only fields declared directly on the runtime class. The first field whose type
			// can hold a ServerPlayer and that holds one non-null wins. Otherwise null is
			// returned, which skips the rule check.
			for (Field f : advancements.getClass().getDeclaredFields()) {
				if (ServerPlayer.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					Object val = f.get(advancements);
					if (val instanceof ServerPlayer) return (ServerPlayer) val;
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}
}
