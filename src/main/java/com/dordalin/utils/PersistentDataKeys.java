/*
 * Names the string keys that other code reads and writes, grouped by feature, plus two arrays that
 * list the five skill slot keys in slot order. Several constant names differ from their stored
 * strings: PRESS_SPECIAL_ACTION is "PRESS_B", and the SKILL_ constants use a TECH_ prefix.
 * Renaming a constant changes nothing at runtime. Changing a string value makes lookups use a
 * different key than data already written under the old one.
 */
package com.dordalin.utils;

public final class PersistentDataKeys {

    private PersistentDataKeys() {}

    
    public static final String PRESS_BURNOUT = "PRESS_BURNOUT";
    public static final String CNT_BURNOUT = "cnt_burnout";
    public static final String PRESS_BURNOUT_BLOCKED_MSG_SHOWN = "PRESS_BURNOUT_BLOCKED_MSG_SHOWN";

    
    public static final String PRESS_SPECIAL_ACTION = "PRESS_B";
    public static final String SPECIAL_ACTION_TICKS = "SPECIAL_B_TICKS";
    public static final String PRESS_SPECIAL_ACTION_BLOCKED_MSG_SHOWN = "PRESS_B_BLOCKED_MSG_SHOWN";


    public static final String SKILL_REGISTER_MODE = "TECH_SLOT_REGISTER_MODE";
    public static final String SKILL_SLOT_1 = "TECH_SLOT_1";
    public static final String SKILL_SLOT_2 = "TECH_SLOT_2";
    public static final String SKILL_SLOT_3 = "TECH_SLOT_3";
    public static final String SKILL_SLOT_4 = "TECH_SLOT_4";
    public static final String SKILL_SLOT_5 = "TECH_SLOT_5";
    public static final String SKILL_ACTIVE_SLOT = "TECH_ACTIVE_SLOT";
    public static final String SKILL_ACTIVE_VALUE = "TECH_ACTIVE_VALUE";
    public static final String SKILL_ACTIVE_SHIFT = "TECH_ACTIVE_SHIFT";
    public static final String SKILL_ACTIVE_SHIFT_FORCED = "TECH_ACTIVE_SHIFT_FORCED";

    
    public static final String SKILL_SLOT_1_ACTIVE = "TECH_SLOT_1_ACTIVE";
    public static final String SKILL_SLOT_2_ACTIVE = "TECH_SLOT_2_ACTIVE";
    public static final String SKILL_SLOT_3_ACTIVE = "TECH_SLOT_3_ACTIVE";
    public static final String SKILL_SLOT_4_ACTIVE = "TECH_SLOT_4_ACTIVE";
    public static final String SKILL_SLOT_5_ACTIVE = "TECH_SLOT_5_ACTIVE";

    
    /**
     * Index i holds slot i+1, so index 0 is TECH_SLOT_1. The order must match
     * SKILL_SLOT_ACTIVE_KEYS so that one index gives both keys for the same slot.
     */
    public static final String[] SKILL_SLOT_VALUE_KEYS = {
        SKILL_SLOT_1, SKILL_SLOT_2, SKILL_SLOT_3, SKILL_SLOT_4, SKILL_SLOT_5
    };

    
    /**
     * Parallel to SKILL_SLOT_VALUE_KEYS: index 4 is the active key for slot 5.
     */
    public static final String[] SKILL_SLOT_ACTIVE_KEYS = {
        SKILL_SLOT_1_ACTIVE, SKILL_SLOT_2_ACTIVE, SKILL_SLOT_3_ACTIVE,
        SKILL_SLOT_4_ACTIVE, SKILL_SLOT_5_ACTIVE
    };

    
    public static final String LEVEL_BONUS_APPLIED = "LEVEL_BONUS_APPLIED";
    
    public static final String LEVEL_BONUS_BASELINE = "LEVEL_BONUS_BASELINE";

    public static final String SMOOTH_PRAYER_SONG = "SMOOTH_PRAYER_SONG";
    public static final String PRESS_SPECIAL_ACTION_MIGUEL_BACKSTEP = "PRESS_SPECIAL_ACTION_MIGUEL_BACKSTEP";
}
