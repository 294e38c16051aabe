// Stand-in for JujutsuCraft's KeyChangeTechniqueOnKeyPressedProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
	/** On the server, moves the selection one step (back with shift) unless noChangeTechnique holds it. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (world.m_5776_())
			return;
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(c -> {
			if (c.noChangeTechnique)
				return;
			c.PlayerSelectCurseTechnique += entity.m_6144_() ? -1 : 1;
			c.syncPlayerVariables(entity);
		});
	}
}
