/*
 * Maps five slot hotkeys to technique values stored in the player's persistent data, and either
 * records the current selection into a slot (register mode) or fires it. In normal mode a press
 * writes the slot's value and shift state into the shared TECH_ACTIVE_* keys, runs the main-skill
 * procedure, and clears those keys in a finally block. executeStoredTechnique is the path that
 * swaps the capability's selected technique, runs the change and start procedures, marks the slot
 * active and swaps back. A release runs the release procedure only when that slot's active flag is
 * set, then clears the flag. After each completed press, release, registration, toggle or
 * execution attempt, sendSlotSync pushes every slot's stored value and active flag, plus the
 * register-mode flag, to that player's client.
 */
package com.dordalin.handlers;

import com.dordalin.network.HotkeyType;
import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;

/**
 * Handles technique slot hotkeys, temporary activation, and registration logic.
 */
public final class TechniqueHotkeyService {

    /**
     * Sentinel written to TECH_ACTIVE_SLOT whenever no slot press is in progress; real slots use
     * ordinals 0 to 4, so -1 never collides with one.
     */
    private static final int SLOT_NONE = -1;

    private TechniqueHotkeyService() {
    }

    // =========================================================================
    // PUBLIC API
    // =========================================================================

    public static TechniqueSlot fromHotkeyType(HotkeyType type) {
        // A null input, or any hotkey type other than the five skill-slot types, yields null,
        // which handleSlotHotkey treats as "not a slot key" and ignores.
        if (type == null) {
            return null;
        }
        return switch (type) {
            case SKILL_SLOT_1 -> TechniqueSlot.SLOT_1;
            case SKILL_SLOT_2 -> TechniqueSlot.SLOT_2;
            case SKILL_SLOT_3 -> TechniqueSlot.SLOT_3;
            case SKILL_SLOT_4 -> TechniqueSlot.SLOT_4;
            case SKILL_SLOT_5 -> TechniqueSlot.SLOT_5;
            default -> null;
        };
    }

    public static boolean isRegisterMode(net.minecraft.world.entity.player.Player player) {
        // Per-player flag read by handlePress to choose between registering and firing, and sent
        // to the client by sendSlotSync.
        return PlayerPersistentData.getBoolean(player, "TECH_SLOT_REGISTER_MODE");
    }

    public static void toggleRegisterMode(net.minecraft.world.entity.player.Player player) {
        // Flipping the mode also clears the shared active-slot keys and all five per-slot active
        // flags, so no half-finished activation carries across the switch; the stored slot values
        // are left as they are.
        boolean next = !isRegisterMode(player);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_REGISTER_MODE", next);
        PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", SLOT_NONE);
        PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE", 0.0);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_1_ACTIVE", false);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_2_ACTIVE", false);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_3_ACTIVE", false);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_4_ACTIVE", false);
        PlayerPersistentData.setBoolean(player, "TECH_SLOT_5_ACTIVE", false);
        // The on/off word is a translatable component, so the client shows it in its own language
        // inside the toggle message.
        net.minecraft.network.chat.Component stateComponent = net.minecraft.network.chat.Component.m_237115_(
                next ? "options.on" : "options.off");
        player.m_213846_(net.minecraft.network.chat.Component.m_237110_(
                "dordalin.message.skill_register_toggle", stateComponent));
        // Only a ServerPlayer can be sent the sync packet; for any other player instance the
        // toggle changes the data and shows the message only.
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            sendSlotSync(serverPlayer);
        }
    }

    public static void handleSlotHotkey(net.minecraft.world.entity.player.Player player,
            HotkeyType type, boolean pressed, boolean shiftDown) {
        if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
            com.dordalin.DordaLinConstants.LOGGER.debug(
                    "handleSlotHotkey called: type={}, pressed={}, shiftDown={}",
                    type, pressed, shiftDown);
        }
        // Slot hotkeys are handled only for server players; any other player instance returns here
        // before any data is touched.
        if (!(player instanceof net.minecraft.server.level.ServerPlayer serverPlayer)) {
            return;
        }
        TechniqueSlot slot = fromHotkeyType(type);
        if (slot == null) {
            return;
        }
        if (pressed) {
            // Shift counts as held if the incoming hotkey said so or the player's own shift-key
            // state is set, so either source is enough.
            boolean effectiveShift = shiftDown || serverPlayer.m_6144_();
            handlePress(serverPlayer, slot, effectiveShift);
        } else {
            handleRelease(serverPlayer, slot);
        }
    }

    // =========================================================================
    // PRESS/RELEASE HANDLERS
    // =========================================================================

    /**
     * Handle hotkey press.
     */
    private static void handlePress(net.minecraft.server.level.ServerPlayer player,
            TechniqueSlot slot, boolean shiftDown) {
        if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
            com.dordalin.DordaLinConstants.LOGGER.debug(
                    "handlePress called: slot={}, shiftDown={}",
                    slot.displayName(), shiftDown);
        }
        // In register mode a press stores the current selection into the slot instead of using it,
        // and no procedure runs.
        if (isRegisterMode(player)) {
            registerTechnique(player, slot);
            return;
        }

        double stored = PlayerPersistentData.getDouble(player, slot.valueKey());
        // A stored 0.0 is treated as an empty slot: the slot's active flag and the shift key are
        // cleared, the player is told which slot (ordinal + 1, so 1 to 5), and nothing is sent to
        // the client.
        if (stored == 0.0) {
            PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                    false);
            player.m_213846_(net.minecraft.network.chat.Component.m_237110_(
                    "dordalin.message.skill_slot_missing",
                    net.minecraft.network.chat.Component.m_237113_(String.valueOf(slot.ordinal() + 1))));
            return;
        }

        // These four keys form the shared context for the duration of the main-skill call: slot
        // ordinal, encoded value, effective shift state, and a forced flag that is true only while
        // the call runs.
        PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT",
                slot.ordinal());
        PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE",
                stored);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                shiftDown);
        PlayerPersistentData.setBoolean(player,
                "TECH_ACTIVE_SHIFT_FORCED", true);

        // Procedure failures are logged, with the stack trace only in debug mode, and swallowed so
        // the finally block below still resets the context and syncs.
        try {
            KeyUseMainSkillOnKeyPressedProcedure.execute(
                    player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
        } catch (RuntimeException e) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueHotkeyService: press failed", e);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.warn(
                        "TechniqueHotkeyService: press failed: {}", e.getClass().getSimpleName());
            }
        } finally {
            // ALWAYS restore the slot values even if execution crashes or gets canceled
            PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT",
                    SLOT_NONE);
            PlayerPersistentData.setDouble(player,
                    "TECH_ACTIVE_VALUE", 0.0);
            PlayerPersistentData.setBoolean(player,
                    "TECH_ACTIVE_SHIFT", false);
            PlayerPersistentData.setBoolean(player,
                    "TECH_ACTIVE_SHIFT_FORCED", false);

            // Sync to HUD
            sendSlotSync(player);
        }
    }

    /**
     * Handle hotkey release.
     */
    private static void handleRelease(net.minecraft.server.level.ServerPlayer player,
            TechniqueSlot slot) {
        // The release procedure runs only when the slot's active flag is set; among these methods
        // only executeStoredTechnique sets it to true, and only after the start procedure ran.
        if (!PlayerPersistentData.getBoolean(player, slot.activeKey())) {
            // On the inactive path the shift keys are still cleared, so no forced shift state
            // outlives the key hold.
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                    false);
            PlayerPersistentData.setBoolean(player,
                    "TECH_ACTIVE_SHIFT_FORCED", false);
            return;
        }
        // Set shift to false for release
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                false);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED",
                false);

        try {
            // Release failures are logged and swallowed the same way as press failures.
            KeyStartTechniqueOnKeyReleasedProcedure.execute(player);
        } catch (RuntimeException e) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueHotkeyService: release failed", e);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.warn(
                        "TechniqueHotkeyService: release failed: {}", e.getClass().getSimpleName());
            }
        } finally {
            // Clearing the flag in finally, even when the procedure throws, means one activation
            // reaches the release procedure at most once.
            PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
            // Sync to HUD
            sendSlotSync(player);
        }
    }

    // =========================================================================
    // REGISTRATION
    // =========================================================================

    /**
     * Register current technique into a slot.
     */
    private static void registerTechnique(net.minecraft.server.level.ServerPlayer player, TechniqueSlot slot) {
        // Read the selected technique from player variables capability
        double selectVal = getCurrentTechnique(player);
        // Also keep the owner technique ID so the stored value records
        // whose technique it is.
        double[] ownerTechnique = { 0.0 };
        // The one-element array lets the ifPresent lambda write the owner id, since a lambda
        // cannot assign a local variable; it stays 0.0 if the capability is absent or reading it
        // throws.
        try {
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {
                        ownerTechnique[0] = cap.PlayerCurseTechnique;
                    });
        } catch (RuntimeException ignored) {
            ownerTechnique[0] = 0.0;
        }
        // Encode as owner * 100 + select (owner=2 and select=5 -> 205)
        double current = ownerTechnique[0] * 100.0 + selectVal;

        // Registering also clears the slot's active flag and both shift keys, so a freshly stored
        // slot never starts out active.
        PlayerPersistentData.setDouble(player, slot.valueKey(), current);
        PlayerPersistentData.setBoolean(player, slot.activeKey(), false);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                false);
        PlayerPersistentData.setBoolean(player,
                "TECH_ACTIVE_SHIFT_FORCED", false);
        player.m_213846_(net.minecraft.network.chat.Component.m_237110_(
                "dordalin.message.skill_slot_registered",
                net.minecraft.network.chat.Component.m_237113_(String.valueOf(slot.ordinal() + 1))));
        sendSlotSync(player);
    }

    /**
     * Read current technique number from player variables.
     */
    private static double getCurrentTechnique(net.minecraft.world.entity.player.Player player) {
        try {
            // Returns 0.0 both when the capability is absent and when reading throws; registration
            // then stores only the owner part, e.g. owner 2 gives 200, which
            // executeStoredTechnique rejects because 200 % 100 is 0.
            return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(cap -> cap.PlayerSelectCurseTechnique)
                    .orElse(0.0);
        } catch (RuntimeException e) {
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueHotkeyService: failed to read current technique", e);
            }
            return 0.0;
        }
    }

    /**
     * Executes a technique stored in a given slot without changing the player's
     * currently selected technique.
     * Uses a temporary activation pattern: set active flag → execute → restore.
     */
    public static boolean executeStoredTechnique(
            net.minecraft.world.level.LevelAccessor world, double x, double y, double z,
            net.minecraft.world.entity.player.Player player, int slotIndex, double value, boolean shiftDown) {
        // Only server players are handled; every false return means no start procedure ran.
        if (!(player instanceof net.minecraft.server.level.ServerPlayer)) {
            return false;
        }
        // A slotIndex outside 0..4, including SLOT_NONE, makes fromIndex return null and the
        // method return false.
        TechniqueSlot slot = TechniqueSlot.fromIndex(slotIndex);
        if (slot == null) {
            return false;
        }
        // The slot's active flag is cleared before any other check, so even a rejected call leaves
        // the slot inactive.
        PlayerPersistentData.setBoolean(player, slot.activeKey(), false);

        if (value == 0.0) {
            return false;
        }

        // Decode: ownerID * 100 + selectNumber
        double selectValue = value % 100.0;
        // Only the low two digits select the technique: 205 gives 5 and 220 gives 20, while an
        // exact multiple of 100 has no selection and is rejected.
        if (selectValue == 0.0) {
            return false;
        }

        // Domain logic: selectNumber = 20 means NOT expanded.
        // If already expanded, we use 21 to force "Dismantle Domain" instead of
        // re-expanding.
        double actualValue = selectValue;
        // The decoded value is a double, so 20 is matched with a 0.001 tolerance rather than exact
        // equality; 21 replaces it only when the domain effect lookup is non-null and the player
        // already has that effect.
        if (Math.abs(actualValue - 20.0) < 0.001) {
            net.minecraft.world.effect.MobEffect domainEffect = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
            if (domainEffect != null && player.m_21023_(domainEffect)) {
                actualValue = 21.0;
                if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                    com.dordalin.DordaLinConstants.LOGGER.debug(
                            "Domain Expansion already active; switching to selectNumber=21 (Dismantle Domain)");
                }
            }
        }
        // finalValue and the AtomicBoolean let the capability lambda read the chosen value and
        // report back whether the start procedure ran, since a lambda cannot assign locals.
        final double finalValue = actualValue;

        java.util.concurrent.atomic.AtomicBoolean executed = new java.util.concurrent.atomic.AtomicBoolean(false);

        // Force the requested shift state during activation
        boolean oldTechShift = PlayerPersistentData.getBoolean(player,
                "TECH_ACTIVE_SHIFT");
        // The previous shift keys are saved so the finally block puts back whatever was there,
        // instead of clearing them.
        boolean oldTechShiftForced = PlayerPersistentData.getBoolean(player,
                "TECH_ACTIVE_SHIFT_FORCED");
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                shiftDown);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED",
                true);

        try {
            // If the capability is absent, ifPresent does nothing, executed stays false and only
            // the shift keys are touched.
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(cap -> {

                        // The three capability fields changed below are snapshotted first so they
                        // can be put back once the procedures have run.
                        double oldSelect = cap.PlayerSelectCurseTechnique;
                        boolean oldUseMainSkill = cap.use_mainSkill;
                        boolean oldNoChangeTechnique = cap.noChangeTechnique;

                        // Active skill ID (second technique if selected)
                        double skillId = cap.SecondTechnique ? cap.PlayerCurseTechnique2 : cap.PlayerCurseTechnique;

                        // Enable use_mainSkill while the technique runs
                        cap.use_mainSkill = true;

                        // Each field change is followed by its own sync, so the synced copy
                        // matches the server state before each procedure runs.
                        cap.syncPlayerVariables(player);

                        cap.PlayerSelectCurseTechnique = finalValue;
                        cap.syncPlayerVariables(player);

                        // Set noChangeTechnique while the procedures run;
                        // the variables are restored right afterwards.
                        cap.noChangeTechnique = true;
                        cap.syncPlayerVariables(player);
                        if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                            com.dordalin.DordaLinConstants.LOGGER.debug(
                                    "before KeyChange: isShiftKeyDown={} (requested shift={})",
                                    player.m_6144_(), shiftDown);
                        }

                        // Run the change procedure with the temporary selection
                        KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);

                        // The start procedure runs only if the change procedure left the selection
                        // at the requested value; if it moved it, nothing starts, the slot stays
                        // inactive and the result is false.
                        if (Math.abs(cap.PlayerSelectCurseTechnique - finalValue) < 0.001) {
                            KeyStartTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);
                            // Marking the slot active here is what lets a later release of this
                            // slot reach the release procedure in handleRelease.
                            PlayerPersistentData.setBoolean(player, slot.activeKey(), true);
                            executed.set(true);
                        }

                        // Restore variables to what they were before
                        cap.use_mainSkill = oldUseMainSkill; // restored
                        cap.PlayerSelectCurseTechnique = oldSelect; // restored
                        // noChangeTechnique is set to true again for the second change call rather
                        // than restored; its saved value is put back only after that call.
                        cap.noChangeTechnique = true; // ensure it is true for the revert call

                        // Sync before call
                        cap.syncPlayerVariables(player);

                        // Run the change procedure again with the restored selection
                        KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);

                        // Restore noChangeTechnique to its original state
                        cap.noChangeTechnique = oldNoChangeTechnique;

                        // Final Sync
                        cap.syncPlayerVariables(player);

                        if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                            com.dordalin.DordaLinConstants.LOGGER.debug(
                                    "restored technique select={} with GUI update (variant persists)", oldSelect);
                        }
                    });
        } catch (RuntimeException e) {
            // Exceptions are logged and swallowed; executed is set only after the start procedure
            // returns, so a throw there still yields false.
            if (com.dordalin.DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug(
                        "TechniqueHotkeyService: executeStoredTechnique failed", e);
            } else {
                com.dordalin.DordaLinConstants.LOGGER.warn(
                        "TechniqueHotkeyService: executeStoredTechnique failed: {}", e.getClass().getSimpleName());
            }
        } finally {
            // Restore shift state
            PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT",
                    oldTechShift);
            PlayerPersistentData.setBoolean(player,
                    "TECH_ACTIVE_SHIFT_FORCED",
                    oldTechShiftForced);
        }

        // Sync to HUD
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            sendSlotSync(serverPlayer);
        }

        // True only when the change procedure kept the requested selection and the start procedure
        // completed.
        return executed.get();
    }

    // =========================================================================
    // TECHNIQUE SLOT ENUM
    // =========================================================================

    /**
     * Technique slot definitions with NBT keys.
     */
    public enum TechniqueSlot {
        /**
         * Declaration order matters: ordinals 0 to 4 are the indices used by TECH_ACTIVE_SLOT,
         * fromIndex, the sync arrays and the 1-based numbers shown to players.
         */
        SLOT_1("TECH_SLOT_1",
                "TECH_SLOT_1_ACTIVE",
                net.minecraft.network.chat.Component.m_237113_("1")),
        SLOT_2("TECH_SLOT_2",
                "TECH_SLOT_2_ACTIVE",
                net.minecraft.network.chat.Component.m_237113_("2")),
        SLOT_3("TECH_SLOT_3",
                "TECH_SLOT_3_ACTIVE",
                net.minecraft.network.chat.Component.m_237113_("3")),
        SLOT_4("TECH_SLOT_4",
                "TECH_SLOT_4_ACTIVE",
                net.minecraft.network.chat.Component.m_237113_("4")),
        SLOT_5("TECH_SLOT_5",
                "TECH_SLOT_5_ACTIVE",
                net.minecraft.network.chat.Component.m_237113_("5"));

        /**
         * Key of the encoded owner*100+select double for this slot.
         */
        private final String valueKey;
        /**
         * Key of the flag that executeStoredTechnique sets and handleRelease checks and clears.
         */
        private final String activeKey;
        private final net.minecraft.network.chat.Component displayName;

        TechniqueSlot(String valueKey, String activeKey, net.minecraft.network.chat.Component displayName) {
            this.valueKey = valueKey;
            this.activeKey = activeKey;
            this.displayName = displayName;
        }

        public String valueKey() {
            return valueKey;
        }

        public String activeKey() {
            return activeKey;
        }

        public net.minecraft.network.chat.Component displayName() {
            return displayName;
        }

        public static TechniqueSlot fromIndex(int index) {
            // Returns null for any index outside 0..4, including SLOT_NONE (-1).
            if (index >= 0 && index < TechniqueSlot.values().length) {
                return TechniqueSlot.values()[index];
            }
            return null;
        }
    }

    private static void sendSlotSync(net.minecraft.server.level.ServerPlayer player) {
        // Two parallel arrays indexed by slot ordinal, sized from values() so they always match
        // the enum's length.
        double[] storedValues = new double[TechniqueSlot.values().length];
        boolean[] activeValues = new boolean[TechniqueSlot.values().length];
        for (TechniqueSlot slot : TechniqueSlot.values()) {
            storedValues[slot.ordinal()] = PlayerPersistentData.getDouble(player, slot.valueKey());
            activeValues[slot.ordinal()] = PlayerPersistentData.getBoolean(player, slot.activeKey());
        }
        boolean registerMode = isRegisterMode(player);
        com.dordalin.network.TechniqueSlotsSyncPacket packet = new com.dordalin.network.TechniqueSlotsSyncPacket(
                registerMode, storedValues, activeValues);
        // The packet goes only to this player, not to others tracking them.
        com.dordalin.DordaLin.PACKETHANDLER.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
