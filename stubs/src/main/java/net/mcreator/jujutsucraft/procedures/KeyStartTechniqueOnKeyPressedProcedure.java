// Stand-in for JujutsuCraft's KeyStartTechniqueOnKeyPressedProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
	/** Records the started technique (owner * 100 + selection) as "skill" and starts it. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		JujutsucraftModVariables.PlayerVariables v = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
		entity.getPersistentData().m_128347_("skill", (v.SecondTechnique ? v.PlayerCurseTechnique2 : v.PlayerCurseTechnique) * 100 + v.PlayerSelectCurseTechnique);
		StartCursedTechniqueProcedure.execute(world, x, y, z, entity);
	}
}
