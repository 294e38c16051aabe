/*
 * Keeps addon values in the player's persistent NBT and mirrors three of them into the
 * DordaLinVariables player capability. The cumulative heal amount, autoRCT and rctOutputToggle
 * setters write NBT first. Only if that write succeeds do they set the capability field and call
 * syncPlayerVariables. The generic typed accessors and addCumulativeRCTHeal touch NBT only.
 * applyAddonTagToCapability pulls the three mirrored values from NBT into a capability, and
 * copyAddonTag moves the whole sub-tag from one player to another.
 */
package com.dordalin.utils;

import com.dordalin.DordaLinConstants;
import com.dordalin.capabilities.DordaLinVariables;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Addon values live in a sub-tag named "dordalin" inside the player's persistent data. Getters
 * return 0, 0.0 or false for a missing key or a failed read. Setters log a warning and give up on
 * failure.
 */
public final class PlayerPersistentData {

    private PlayerPersistentData() {}

    private static final String TAG = "dordalin";

    private static final String CUMULATIVE_RCT_HEAL_KEY = "cumulativeRCTHeal";

    private static final String AUTO_RCT_KEY = "autoRCT";

    private static final String RCT_OUTPUT_TOGGLE_KEY = "rctOutputToggle";

    /**
     * When the root lacks the sub-tag, an empty one is stored first. So even a getter called on a
     * fresh player leaves an empty sub-tag behind.
     */
    private static CompoundTag getOrCreateAddonTag(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(TAG)) root.m_128365_(TAG, new CompoundTag());
        return root.m_128469_(TAG);
    }

    public static double getCumulativeRCTHeal(Player player) {
        try {
            CompoundTag addonTag = getOrCreateAddonTag(player);
            return addonTag.m_128459_(CUMULATIVE_RCT_HEAL_KEY);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("getCumulativeRCTHeal: failed to read NBT", e);
            return 0.0;
        }
    }

    public static void syncAndSetCumulativeRCTHeal(Player player, double value) {
        try {
            CompoundTag addonTag = getOrCreateAddonTag(player);
            addonTag.m_128347_(CUMULATIVE_RCT_HEAL_KEY, value);
            // Putting the edited sub-tag back under TAG ensures the root holds it, whether or not
            // the read above returned the stored instance.
            player.getPersistentData().m_128365_(TAG, addonTag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("syncAndSetCumulativeRCTHeal: failed to write NBT", e);
            // Returning here skips the client sync, so the capability never shows a value that was
            // not written.
            return;
        }

        syncCapabilityToClient(player, value);
    }

    /**
     * Example: a stored 3.5 with delta 1.5 becomes 5.0, and a missing key starts from 0.0. The
     * capability is not updated or synced, so it lags until a later sync.
     */
    public static void addCumulativeRCTHeal(Player player, double delta) {
        try {
            CompoundTag addonTag = getOrCreateAddonTag(player);
            double current = addonTag.m_128459_(CUMULATIVE_RCT_HEAL_KEY);
            addonTag.m_128347_(CUMULATIVE_RCT_HEAL_KEY, current + delta);
            player.getPersistentData().m_128365_(TAG, addonTag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("addCumulativeRCTHeal: failed to update NBT", e);
        }
    }

    /**
     * Updates only the capability copy and syncs it, with no NBT write. If the capability is
     * absent, ifPresent does nothing.
     */
    public static void syncCapabilityToClient(Player player, double value) {
        try {
            player.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {
                        cap.cumulativeRCTHeal = value;
                        // A failed sync is logged at debug, and the capability field keeps the new
                        // value anyway.
                        try {
                            cap.syncPlayerVariables(player);
                        } catch (RuntimeException e) {
                            DordaLinConstants.LOGGER.debug("syncCapabilityToClient: syncPlayerVariables failed", e);
                        }
                    });
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("syncCapabilityToClient: capability access failed", e);
        }
    }

    public static boolean getAutoRCT(Player player) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            return tag.m_128471_(AUTO_RCT_KEY);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("getAutoRCT: failed to read NBT", e);
            return false;
        }
    }

    /**
     * Same order as the heal setter: NBT first, then capability and sync, and the sync is skipped
     * if the NBT write failed.
     */
    public static void setAutoRCT(Player player, boolean value) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            tag.m_128379_(AUTO_RCT_KEY, value);
            player.getPersistentData().m_128365_(TAG, tag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("setAutoRCT: failed to write NBT", e);
            return;
        }

        try {
            player.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {
                        cap.autoRCT = value;
                        try {
                            cap.syncPlayerVariables(player);
                        } catch (RuntimeException syncEx) {
                            DordaLinConstants.LOGGER.debug("setAutoRCT: sync failed", syncEx);
                        }
                    });
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("setAutoRCT: capability access failed", e);
        }
    }

    public static boolean getRctOutputToggle(Player player) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            return tag.m_128471_(RCT_OUTPUT_TOGGLE_KEY);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("getRctOutputToggle: failed to read NBT", e);
            return false;
        }
    }

    public static void setRctOutputToggle(Player player, boolean value) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            tag.m_128379_(RCT_OUTPUT_TOGGLE_KEY, value);
            player.getPersistentData().m_128365_(TAG, tag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("setRctOutputToggle: failed to write NBT", e);
            return;
        }

        try {
            player.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {
                        cap.rctOutputToggle = value;
                        try {
                            cap.syncPlayerVariables(player);
                        } catch (RuntimeException syncEx) {
                            DordaLinConstants.LOGGER.debug("setRctOutputToggle: sync failed", syncEx);
                        }
                    });
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("setRctOutputToggle: capability access failed", e);
        }
    }

    /**
     * The generic accessors share the sub-tag with the mirrored keys. Writing "autoRCT" through
     * setBoolean changes the stored value but not the capability.
     */
    public static boolean getBoolean(Player player, String key) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            return tag.m_128471_(key);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("getBoolean: failed to read NBT", e);
            return false;
        }
    }

    /**
     * NBT only: no capability update or sync follows.
     */
    public static void setBoolean(Player player, String key, boolean value) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            tag.m_128379_(key, value);
            player.getPersistentData().m_128365_(TAG, tag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("setBoolean: failed to write NBT", e);
        }
    }

 
    public static double getDouble(Player player, String key) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            return tag.m_128459_(key);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("getDouble: failed to read NBT", e);
            return 0.0;
        }
    }

    public static void setDouble(Player player, String key, double value) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            tag.m_128347_(key, value);
            player.getPersistentData().m_128365_(TAG, tag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("setDouble: failed to write NBT", e);
        }
    }

    public static int getInt(Player player, String key) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            return tag.m_128451_(key);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("getInt: failed to read NBT", e);
            return 0;
        }
    }

    public static void setInt(Player player, String key, int value) {
        try {
            CompoundTag tag = getOrCreateAddonTag(player);
            tag.m_128405_(key, value);
            player.getPersistentData().m_128365_(TAG, tag);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.warn("setInt: failed to write NBT", e);
        }
    }

    public static void applyAddonTagToCapability(Player player, DordaLinVariables.PlayerVariables cap) {
        // Fields are set in order. A throw partway through leaves the earlier fields updated and
        // the later ones unchanged.
        if (player == null || cap == null) return;
        try {
            CompoundTag root = getOrCreateAddonTag(player);
            // Missing keys read as 0.0 or false, so a player without stored values resets the
            // capability to those defaults.
            cap.cumulativeRCTHeal = root.m_128459_(CUMULATIVE_RCT_HEAL_KEY);
            cap.autoRCT = root.m_128471_(AUTO_RCT_KEY);
            cap.rctOutputToggle = root.m_128471_(RCT_OUTPUT_TOGGLE_KEY);
        } catch (RuntimeException e) {
            DordaLinConstants.LOGGER.debug("applyAddonTagToCapability: failed to read NBT", e);
        }
    }

    public static void copyAddonTag(Player from, Player to) {
        try {
            CompoundTag rootFrom = from.getPersistentData();
            // If the source has no sub-tag, nothing happens and the target keeps whatever sub-tag
            // it already had.
            if (!rootFrom.m_128441_(TAG)) return;
            CompoundTag addon = rootFrom.m_128469_(TAG).m_6426_();
            // This replaces the target's whole sub-tag, including keys written through the generic
            // setters.
            to.getPersistentData().m_128365_(TAG, addon);

            double copiedHeal = addon.m_128459_(CUMULATIVE_RCT_HEAL_KEY);
            // This is the method's only sync, and it runs before the two flags are applied below.
            syncCapabilityToClient(to, copiedHeal);
            to.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {
                        applyAddonTagToCapability(to, cap);
                    });
        } catch (Exception e) {
            DordaLinConstants.LOGGER.debug("copyAddonTag failed", e);
        }
    }
}
