/*
 * Holds this addon's key mappings as static fields and creates them in register, which receives
 * the key mapping registration event. Each mapping is an anonymous KeyMapping subclass limited to
 * the in-game conflict context and placed in the key.categories.dordalin category. Its m_7249_
 * override first runs the superclass method and then passes the same isDown value to
 * ClientKeyHandler.onKeyChanged, with a string tag equal to its field name. Other code, such as
 * ClientSpecialActionHandler, reads the fields directly, so they stay null until register runs.
 */
package com.dordalin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Key mappings for jjAddon: the 5 skill slots, auto-RCT (U), burnout recovery
 * (Y), special action (B), the slot-store toggle (backslash) and the output toggle (').
 */
public final class DordaLinKeybinds {
    /**
     * Every field starts null and is set only inside register, so readers must check for null
     * before the registration event has fired.
     */
    public static KeyMapping AUTO_RCT = null;
    public static KeyMapping BRAIN_DESTRUCTION = null;
    public static KeyMapping SPECIAL_ACTION = null;
    public static KeyMapping SKILL_SLOT_1 = null;
    public static KeyMapping SKILL_SLOT_2 = null;
    public static KeyMapping SKILL_SLOT_3 = null;
    public static KeyMapping SKILL_SLOT_4 = null;
    public static KeyMapping SKILL_SLOT_5 = null;
    public static KeyMapping SKILL_REGISTER_TOGGLE = null;
    public static KeyMapping RCT_OUTPUT_TOGGLE = null;

    /**
     * Each mapping is stored in its field before it is passed to event.register, so the field and
     * the registered instance are the same object. The default keys, in order, are U, Y, B, P,
     * left bracket, right bracket, M, Enter, backslash and apostrophe.
     */
    @OnlyIn(Dist.CLIENT)
    public static void register(RegisterKeyMappingsEvent event) {
        // The name and category strings are translation keys, and KeyConflictContext.IN_GAME
        // limits the mapping to in-game use.
        AUTO_RCT = new KeyMapping("key.dordalin.rct_auto", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.u"), "key.categories.dordalin") {
            // Calling super first updates the mapping's own state before ClientKeyHandler is told;
            // the string tag passed along names which mapping changed.
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("AUTO_RCT", this, isDown);
            }
        };
        event.register(AUTO_RCT);

        // The translation key here is rct_burnout_recovery, while the tag sent to ClientKeyHandler
        // is the field name BRAIN_DESTRUCTION.
        BRAIN_DESTRUCTION = new KeyMapping("key.dordalin.rct_burnout_recovery", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.y"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("BRAIN_DESTRUCTION", this, isDown);
            }
        };
        event.register(BRAIN_DESTRUCTION);

        // Special action key (default B)
        SPECIAL_ACTION = new KeyMapping("key.dordalin.special_action", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.b"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SPECIAL_ACTION", this, isDown);
            }
        };
        event.register(SPECIAL_ACTION);

        // The five slot mappings follow the same pattern, each forwarding its own SKILL_SLOT tag,
        // by default on P, the two bracket keys, M and Enter.
        SKILL_SLOT_1 = new KeyMapping("key.dordalin.skill_slot_1", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.p"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_SLOT_1", this, isDown);
            }
        };
        event.register(SKILL_SLOT_1);

        SKILL_SLOT_2 = new KeyMapping("key.dordalin.skill_slot_2", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.left.bracket"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_SLOT_2", this, isDown);
            }
        };
        event.register(SKILL_SLOT_2);

        SKILL_SLOT_3 = new KeyMapping("key.dordalin.skill_slot_3", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.right.bracket"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_SLOT_3", this, isDown);
            }
        };
        event.register(SKILL_SLOT_3);

        SKILL_SLOT_4 = new KeyMapping("key.dordalin.skill_slot_4", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.m"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_SLOT_4", this, isDown);
            }
        };
        event.register(SKILL_SLOT_4);

        SKILL_SLOT_5 = new KeyMapping("key.dordalin.skill_slot_5", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.enter"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_SLOT_5", this, isDown);
            }
        };
        event.register(SKILL_SLOT_5);

        // The two toggle mappings are built the same way, on backslash and apostrophe by default.
        SKILL_REGISTER_TOGGLE = new KeyMapping("key.dordalin.skill_register_toggle", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.backslash"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("SKILL_REGISTER_TOGGLE", this, isDown);
            }
        };
        event.register(SKILL_REGISTER_TOGGLE);

        RCT_OUTPUT_TOGGLE = new KeyMapping("key.dordalin.rct_output_toggle", KeyConflictContext.IN_GAME,
                InputConstants.m_84851_("key.keyboard.apostrophe"), "key.categories.dordalin") {
            public void m_7249_(boolean isDown) {
                super.m_7249_(isDown);
                ClientKeyHandler.onKeyChanged("RCT_OUTPUT_TOGGLE", this, isDown);
            }
        };
        event.register(RCT_OUTPUT_TOGGLE);
    }
}
