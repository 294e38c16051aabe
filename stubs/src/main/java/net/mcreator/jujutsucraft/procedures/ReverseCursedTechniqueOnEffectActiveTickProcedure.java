// Stand-in for JujutsuCraft's ReverseCursedTechniqueOnEffectActiveTickProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class ReverseCursedTechniqueOnEffectActiveTickProcedure {
	private static final TagKey<EntityType<?>> OUTPUT = TagKey.m_203882_("entity_types", ResourceLocation.fromNamespaceAndPath("jujutsucraft", "can_use_reverse_cursed_technique_output"));

	/** Heals the hurt user (0.5 per amplifier level, with a particle line and fatigue); with M held, a type in the output tag heals those within 4 blocks too. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof LivingEntity living) || world.m_5776_())
			return;
		MobEffectInstance rct = living.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
		if (rct == null)
			return;
		float heal = 0.5f * (rct.m_19564_() + 1);
		if (living.m_21223_() < living.m_21233_()) {
			entity.m_20194_().m_129892_().m_230957_(entity.m_20203_(), "particle minecraft:heart ~ ~1 ~ 0.3 0.3 0.3 0 1");
			living.m_21153_(Math.min(living.m_21223_() + heal, living.m_21233_()));
			living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FATIGUE.get(), 100));
		}
		if (entity.getPersistentData().m_128471_("PRESS_M") && entity.m_6095_().m_204039_(OUTPUT)) {
			for (LivingEntity other : entity.m_9236_().m_6443_(LivingEntity.class, new AABB(x - 4, y - 4, z - 4, x + 4, y + 4, z + 4), e -> e != entity))
				other.m_21153_(Math.min(other.m_21223_() + heal, other.m_21233_()));
		}
	}
}
