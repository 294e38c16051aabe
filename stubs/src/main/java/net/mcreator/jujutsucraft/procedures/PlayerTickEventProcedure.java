// Stand-in for JujutsuCraft's PlayerTickEventProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerTickEventProcedure {
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END)
			execute(event, event.player.m_9236_(), event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(), event.player);
	}

	/** Counts ticks, and every interval ticks one "interval_count"; then runs the guard. */
	public static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
		CompoundTag data = entity.getPersistentData();
		int interval = 10;
		int ticks = data.m_128451_("tick_count") + 1;
		data.m_128405_("tick_count", ticks);
		if (ticks % interval == 0)
			data.m_128405_("interval_count", data.m_128451_("interval_count") + 1);
		StartGuardProcedure.execute(world, entity);
	}
}
