// Stand-in for JujutsuCraft's KeyUseMainSkillOnKeyPressedProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class KeyUseMainSkillOnKeyPressedProcedure {
	/** Miguel (technique 30) sings the prayer song; anyone else just counts main-skill uses. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		double technique = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(c -> c.PlayerCurseTechnique).orElse(0.0);
		if (technique == 30 && entity instanceof LivingEntity living) {
			living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.PRAYER_SONG.get(), 100));
			return;
		}
		CompoundTag data = entity.getPersistentData();
		data.m_128405_("main_skill_used", data.m_128451_("main_skill_used") + 1);
	}
}
