// Stand-in for JujutsuCraft's StevensonScreenEntity: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class StevensonScreenEntity extends Mob {
	public StevensonScreenEntity(EntityType<StevensonScreenEntity> type, Level world) {
		super(type, world);
	}
}
