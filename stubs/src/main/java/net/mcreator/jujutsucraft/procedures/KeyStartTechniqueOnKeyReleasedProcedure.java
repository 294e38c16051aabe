// Stand-in for JujutsuCraft's KeyStartTechniqueOnKeyReleasedProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class KeyStartTechniqueOnKeyReleasedProcedure {
	public static void execute(Entity entity) {
		CompoundTag data = entity.getPersistentData();
		data.m_128347_("skill", 0);
		data.m_128405_("skill_released", data.m_128451_("skill_released") + 1);
	}
}
