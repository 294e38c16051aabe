// Stand-in for JujutsuCraft's DieTenShadowsTechniqueProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DieTenShadowsTechniqueProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (world.m_7654_() != null)
			world.m_7654_().m_129892_().m_230957_(entity.m_20203_(), "particle minecraft:large_smoke ~ ~1 ~ 0.5 0.5 0.5 0 20");
	}
}
