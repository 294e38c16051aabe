// Stand-in for JujutsuCraft's StartCursedTechniqueProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class StartCursedTechniqueProcedure {
	/** A server player starting a technique earns mastery_simple_domain; the technique then attacks. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity instanceof ServerPlayer player) {
			Advancement adv = player.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mastery_simple_domain"));
			if (adv != null)
				((ServerPlayer) entity).m_8960_().m_135988_(adv, "mastery_simple_domain");
		}
		RangeAttackProcedure.execute(world, x, y, z, entity);
	}
}
