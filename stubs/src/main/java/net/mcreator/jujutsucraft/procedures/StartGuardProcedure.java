// Stand-in for JujutsuCraft's StartGuardProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class StartGuardProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity instanceof LivingEntity living && entity.getPersistentData().m_128471_("PRESS_M"))
			living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.GUARD.get(), 5));
	}
}
