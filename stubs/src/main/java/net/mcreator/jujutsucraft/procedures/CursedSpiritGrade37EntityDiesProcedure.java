// Stand-in for JujutsuCraft's CursedSpiritGrade37EntityDiesProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.LevelAccessor;

public class CursedSpiritGrade37EntityDiesProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		MinecraftServer server = world.m_7654_();
		if (server != null)
			server.m_129892_().m_230957_(server.m_129893_(), "particle minecraft:soul " + x + " " + y + " " + z + " 0.5 0.5 0.5 0 10");
	}
}
