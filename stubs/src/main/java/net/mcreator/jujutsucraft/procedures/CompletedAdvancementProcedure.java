// Stand-in for JujutsuCraft's CompletedAdvancementProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CompletedAdvancementProcedure {
	@SubscribeEvent
	public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
		Entity entity = event.getEntity();
		execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
	}

	/** PlayerLevel 20 with the special grade, 10 with grade 1, else unchanged. */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return;
		double level = done(player, "sorcerer_grade_special") ? 20 : done(player, "sorcerer_grade_1") ? 10 : -1;
		if (level >= 0) {
			player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(c -> {
				c.PlayerLevel = level;
				c.syncPlayerVariables(player);
			});
		}
	}

	private static boolean done(ServerPlayer player, String path) {
		Advancement adv = player.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", path));
		return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
	}
}
