// Stand-in for JujutsuCraft's JujutsucraftModGameRules: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class JujutsucraftModGameRules {
	public static final GameRules.Key<GameRules.IntegerValue> JUJUTSUUPGRADEDIFFICULTY = GameRules.m_46189_("jujutsuUpgradeDifficulty", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(2));
}
