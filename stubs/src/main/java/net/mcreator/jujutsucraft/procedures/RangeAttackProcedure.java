// Stand-in for JujutsuCraft's RangeAttackProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class RangeAttackProcedure {
	/** Every fifth attack puts the attacker in the zone (6000 ticks); the attack's "Damage" is rounded into "RangeAttackDamage". */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof LivingEntity living))
			return;
		CompoundTag data = entity.getPersistentData();
		int hits = data.m_128451_("RangeAttackHits") + 1;
		data.m_128405_("RangeAttackHits", hits);
		if (hits % 5 == 0)
			living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 6000));
		data.m_128347_("RangeAttackDamage", Math.round(data.m_128459_("Damage")));
	}
}
