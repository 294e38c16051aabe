/*
 * Auto-triggers the jujutsucraft main-skill key procedure on each server tick for a Miguel player
 * whose persistent SMOOTH_PRAYER_SONG flag is set. The tick passes through a chain of early exits:
 * END phase, m_5776_() false, the Miguel check, the flag, host passive-start permission, and the
 * absence of the PRAYER_SONG effect. Only when all of them pass is the procedure executed at the
 * player's position. Because it checks for the effect on every pass, the skill is fired again on
 * each tick the effect is missing and the other conditions hold.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConstants;
import com.dordalin.utils.PlayerPersistentData;
import com.jujutsutweaks.utils.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MiguelSmoothPrayerService {

    private MiguelSmoothPrayerService() {
        // no instances
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!SpecialActionService.isMiguel(player)) return;

        boolean smooth = PlayerPersistentData.getBoolean(player, "SMOOTH_PRAYER_SONG");
        if (!smooth) return;

        // Defaults to true, so if the host predicate throws, the trigger still goes ahead.
        boolean allowed = true;
        try {
            allowed = HostPredicates.isPassiveStartAllowed(player);
        } catch (Throwable t) {
            if (DordaLinConstants.LOGGER.isDebugEnabled()) {
                DordaLinConstants.LOGGER.debug("MiguelSmoothPrayer: passive start check failed", t);
            }
        }
        if (!allowed) return;

        // Defaults to false, so a failed effect lookup lets the trigger fire.
        boolean hasPrayerSong = false;
        try {
            MobEffect prayer = JujutsucraftModMobEffects.PRAYER_SONG.get();
            hasPrayerSong = player.m_21023_(prayer);
        } catch (Throwable t) {
            if (DordaLinConstants.LOGGER.isDebugEnabled()) {
                DordaLinConstants.LOGGER.debug("MiguelSmoothPrayer: effect check failed", t);
            }
        }
        if (hasPrayerSong) return;

        try {
            KeyUseMainSkillOnKeyPressedProcedure.execute(
                    player.m_9236_(),
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    player
            );
        } catch (RuntimeException e) {
            // When debug is enabled the stack trace is logged; otherwise only the class name is
            // logged at warn level.
            if (DordaLinConstants.LOGGER.isDebugEnabled()) {
                DordaLinConstants.LOGGER.debug("MiguelSmoothPrayer: main skill trigger failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("MiguelSmoothPrayer: main skill trigger failed: {}", e.getClass().getSimpleName());
            }
        }
    }
}
