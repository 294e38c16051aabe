package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.utils.PersistentDataKeys;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Holding the burnout-recovery key for one second removes brain damage, once rct_burnout_recovery
 * is done. The held state and count live in the persistent data root, beside PRESS_B.
 */
public final class BurnoutRecoverService {

    private static final int RECOVER_TICKS = 20;

    private BurnoutRecoverService() {
    }

    /**
     * Shared by the BURNOUT hotkey and ServerPressBurnoutRecoverPacket. A release also restarts
     * the count and lets the locked message show again on the next press.
     */
    public static void setHeld(Player player, boolean held) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(PersistentDataKeys.PRESS_BURNOUT, held);
        if (!held) {
            data.m_128405_(PersistentDataKeys.CNT_BURNOUT, 0);
            data.m_128379_(PersistentDataKeys.PRESS_BURNOUT_BLOCKED_MSG_SHOWN, false);
        }
    }

    public static void onPlayerTick(Player player) {
        if (player == null) return;
        if (player.m_9236_().m_5776_()) return;

        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(PersistentDataKeys.PRESS_BURNOUT)) return;

        if (!SpecialActionService.hasAdvancement(player, "rct_burnout_recovery")) {
            if (!data.m_128471_(PersistentDataKeys.PRESS_BURNOUT_BLOCKED_MSG_SHOWN)) {
                data.m_128379_(PersistentDataKeys.PRESS_BURNOUT_BLOCKED_MSG_SHOWN, true);
                player.m_213846_(Component.m_237115_("dordalin.message.rct_burnout_recovery_locked"));
            }
            return;
        }

        // Counts 1 to 20; the 20th held tick recovers and the count starts again from 0.
        int count = data.m_128451_(PersistentDataKeys.CNT_BURNOUT) + 1;
        if (count >= RECOVER_TICKS) {
            count = 0;
            try {
                player.m_21195_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
            } catch (RuntimeException e) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                    DordaLinConstants.LOGGER.debug("BurnoutRecoverService: brain damage removal failed", e);
                } else {
                    DordaLinConstants.LOGGER.warn("BurnoutRecoverService: brain damage removal failed: {}", e.getClass().getSimpleName());
                }
            }
        }
        data.m_128405_(PersistentDataKeys.CNT_BURNOUT, count);
    }
}
