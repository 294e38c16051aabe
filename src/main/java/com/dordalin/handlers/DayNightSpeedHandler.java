package com.dordalin.handlers;

import com.dordalin.init.DordaLinGameRules;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * There is no EventBusSubscriber annotation and the handler is an instance method, so an instance
 * must be registered on the Forge bus for it to run.
 */
public class DayNightSpeedHandler {

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only run at END phase
        if (event.phase != TickEvent.Phase.END) return;

        // Server-side only
        if (event.level.m_5776_()) return;

        // Ensure we are on a ServerLevel
        if (!(event.level instanceof ServerLevel lvl)) return;

        try {
            // If daylight gamerule disabled, skip
            if (!lvl.m_46469_().m_46207_(GameRules.f_46140_)) return;

            // Read configured speeds
            int daySpeed = lvl.m_46469_().m_46215_(DordaLinGameRules.DAY_SPEED);
            int nightSpeed = lvl.m_46469_().m_46215_(DordaLinGameRules.NIGHT_SPEED);

            // Example: a day time of 30000 gives 30000 % 24000 = 6000, which is below both night
            // starts, so daySpeed applies. The night bounds are inclusive and widen from
            // 13188–22812 to 12969–23031 when either weather check is true.
            int timeOfDay = (int) (lvl.m_46468_() % 24000L);
            boolean isRain = lvl.m_46471_() || lvl.m_46470_();
            int nightStart = isRain ? 12969 : 13188;
            int nightEnd = isRain ? 23031 : 22812;
            boolean isNight = timeOfDay >= nightStart && timeOfDay <= nightEnd;

            // Choose active speed: night uses nightSpeed if night, otherwise daySpeed.
            int speed = isNight ? nightSpeed : daySpeed;

            // Extra ticks beyond the natural one; speeds of 1 or less add nothing
            int delta = Math.max(0, speed - 1);

            // If speed is exactly 0, freeze time by undoing this tick's natural advancement.
            if (speed == 0) {
                try {
                    // Steps back one each END phase. A negative speed gives delta 0 and is not 0,
                    // so neither branch changes the time.
                    long newDayTime = lvl.m_46468_() - 1;
                    lvl.m_8615_(newDayTime);

                    // Broadcast the current time to all players
                    ClientboundSetTimePacket pkt = new ClientboundSetTimePacket(lvl.m_46467_(), lvl.m_46468_(), true);
                    List<ServerPlayer> players = lvl.m_6907_();
                    for (ServerPlayer sp : players) {
                        sp.f_8906_.m_9829_(pkt);
                    }
                } catch (Throwable ignored) {
                    // ignore freeze internals failure
                }
            }
            else if (delta > 0) {
                // Advance extra ticks according to delta
                long newDayTime = lvl.m_46468_() + delta;
                // Example: speed 4 adds 3 per tick. The packet then carries the new value.
                lvl.m_8615_(newDayTime);
                // Broadcast authoritative time once after net advancement (single packet)
                try {
                    ClientboundSetTimePacket pkt = new ClientboundSetTimePacket(lvl.m_46467_(), lvl.m_46468_(), true);
                    List<ServerPlayer> players = lvl.m_6907_();
                    for (ServerPlayer sp : players) {
                        sp.f_8906_.m_9829_(pkt);
                    }
                } catch (Throwable ignored) {
                    // ignore packet internals failure
                }
            }

        } catch (Throwable ignored) {
            // don't let exceptions escape into the server tick loop
        }
    }
}
