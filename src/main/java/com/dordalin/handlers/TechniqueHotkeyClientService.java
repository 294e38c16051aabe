/*
 * Handles technique-slot hotkeys on the client by calling host key procedures with state that is
 * published or overwritten only for the duration of the call. A press publishes TECH_ACTIVE_*
 * entries around one call to the host main-skill procedure. A release runs the host release
 * procedure only for a slot whose active flag is set, and in this class executeStoredTechnique is
 * the only code that sets that flag. That method swaps the slot's selection into the player
 * capability, runs the change and start procedures, then restores the old selection. Finally
 * blocks clear the temporary entries on every path.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.network.HotkeyType;
import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

/**
 * Client-side mutation service for technique slot hotkeys.
 *
 * This service may read/modify player capability state for temporary slot execution.
 */
public final class TechniqueHotkeyClientService {

    /**
     * Written to TECH_ACTIVE_SLOT once a press is finished, so readers see no slot selected.
     */
    private static final int SLOT_NONE = -1;

    private TechniqueHotkeyClientService() {}

    // --- Main Execution Logic ---

    public static void handleSlotHotkey(Player player, HotkeyType type,
                                        boolean pressed, boolean shiftDown) {
        if (player == null || player.m_9236_() == null) return;
        if (!player.m_9236_().m_5776_()) return; // Ensure we are on the Client side

        TechniqueHotkeyService.TechniqueSlot slot =
                TechniqueHotkeyService.fromHotkeyType(type);
        // Hotkey types that map to no technique slot are ignored.
        if (slot == null) return;

        if (pressed) {
            // Shift counts if either the key event reported it or player.m_6144_() returns true.
            boolean effectiveShift = shiftDown || player.m_6144_();
            handlePress(player, slot, effectiveShift);
        } else {
            handleRelease(player, slot);
        }
    }

    private static void handlePress(Player player, TechniqueHotkeyService.TechniqueSlot slot,
                                    boolean shiftDown) {
        // Register mode takes priority, so a press while registering never runs a technique.
        if (isRegisterMode(player)) {
            // Register mode: clear the slot's active state instead of executing.
            PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false); 
            return;
        }
        double stored = PlayerPersistentData.getDouble(player, slot.valueKey());
        // A stored 0.0 marks an empty slot. The press only resets flags, so a stale active flag
        // cannot make the next release fire.
        if (stored == 0.0) {
            PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false); // Ensure reset
            return;
        }
        // Publish the active slot state for KeyUseMainSkillOnKeyPressedProcedure.
        PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", slot.ordinal());
        PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE", stored);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", shiftDown);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", true);

        // Runtime failures in the host procedure are swallowed and logged only in debug mode, so a
        // press never throws.
        try {
            net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure.execute(
                    player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
        } catch (RuntimeException e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("TechniqueHotkeyClientService: press failed", e);
            }
        } finally {
            // The finally block resets all four entries even after a failure, so the published
            // state never outlives this one call.
            PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", SLOT_NONE);
            PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE", 0.0);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", false);
        }
    }

    private static void handleRelease(Player player, TechniqueHotkeyService.TechniqueSlot slot) {
        // Releasing a slot that was never started only clears the shift entries.
        if (!PlayerPersistentData.getBoolean(player, slot.activeKey())) {
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", false);
            return;
        }
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", false);
        try {
            net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure.execute(player);
        } catch (RuntimeException e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("TechniqueHotkeyClientService: release failed", e);
            }
        } finally {
            // The active flag is cleared even if the release procedure threw, so each start leads
            // to at most one release call.
            PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
        }
    }

    private static boolean isRegisterMode(Player player) {
        return PlayerPersistentData.getBoolean(player, "TECH_SLOT_REGISTER_MODE");
    }

    /**
     * Runs the technique stored in a slot by temporarily selecting it, starting it and
     * restoring the previous selection. Returns whether the technique was started.
     */
    public static boolean executeStoredTechnique(LevelAccessor world, double x, double y, double z,
                                                 Player player, int slotIndex, double value, boolean shiftDown) {
        // Returns false off the client; every early exit below also returns false without touching
        // the capability.
        if (!world.m_5776_()) return false;

        TechniqueHotkeyService.TechniqueSlot slot =
                TechniqueHotkeyService.TechniqueSlot.fromIndex(slotIndex);
        if (slot == null) return false;

        // Clearing the flag first means a call that starts nothing leaves the slot inactive, and a
        // later release does nothing.
        PlayerPersistentData.setBoolean(player, slot.activeKey(), false);

        if (value == 0.0) return false;

        // Only the remainder modulo 100 selects the technique: 305.0 gives 5.0, 200.0 gives 0.0
        // and is rejected, and -305.0 gives -5.0.
        double selectValue = value % 100.0;
        if (selectValue == 0.0) return false;

        // A one-element array lets the lambda report success to the enclosing method.
        boolean[] executed = {false};
        boolean originalShift = player.m_6144_();
        // Shift is forced on only when requested and not already set, and only that forced change
        // is undone in finally.
        boolean appliedOverride = shiftDown && !originalShift;

        if (appliedOverride) player.m_20260_(true);

        try {
            // With no capability present the lambda never runs and the result stays false.
            player.getCapability(net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {

                // The three fields are saved before they are overwritten and restored after the
                // start attempt, so the player's own selection survives the swap.
                double oldSelect = cap.PlayerSelectCurseTechnique;
                boolean oldUseMainSkill = cap.use_mainSkill;
                boolean oldNoChangeTechnique = cap.noChangeTechnique;

                cap.use_mainSkill = true;
                cap.PlayerSelectCurseTechnique = selectValue;
                cap.noChangeTechnique = true;

                net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);

                // A difference under 0.001 counts as unchanged. If the change procedure moved the
                // selection away from selectValue, the technique is not started and the slot stays
                // inactive.
                if (Math.abs(cap.PlayerSelectCurseTechnique - selectValue) < 0.001) {
                    net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);
                    PlayerPersistentData.setBoolean(player, slot.activeKey(), true);
                    executed[0] = true;
                }

                cap.use_mainSkill = oldUseMainSkill;
                cap.PlayerSelectCurseTechnique = oldSelect;
                cap.noChangeTechnique = oldNoChangeTechnique;

                // The change procedure runs a second time, now with the restored fields.
                net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);
            });
        } catch (RuntimeException e) {
            if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
                DordaLinConstants.LOGGER.debug("TechniqueHotkeyClientService: executeStoredTechnique failed", e);
            }
        } finally {
            if (appliedOverride) player.m_20260_(originalShift);

            // The shift entries are cleared even when the lambda threw.
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", false);
        }

        // True only when the start procedure ran inside the lambda.
        return executed[0];
    }

}
