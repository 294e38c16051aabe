// Stand-in for JujutsuCraft's LogicStartPassiveProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LogicStartPassiveProcedure {
	/** Passives may start unless the entity is UNSTABLE. */
	public static boolean execute(Entity entity) {
		return !(entity instanceof LivingEntity living && living.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));
	}
}
