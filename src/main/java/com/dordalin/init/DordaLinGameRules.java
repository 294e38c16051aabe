/*
 * Creates the addon's world rules and keeps their keys in static fields, which stay null until
 * register() runs, so any code that reads a rule must run after it. register() creates each rule
 * from a name, a category and a default value. The four drop-related rules try DROPS first and the
 * hardening rule tries PLAYER first. If that first attempt throws anything, the same rule name is
 * created again under MOBS, so each of these keys is assigned by one branch or the other.
 */
package com.dordalin.init;

import com.dordalin.DordaLinConstants;

import net.minecraft.world.level.GameRules;

/** Custom JJCAddon GameRules */
public final class DordaLinGameRules {

    /**
     * Boolean rule in MOBS with default true, created first and with no fallback branch.
     */
    public static GameRules.Key<GameRules.BooleanValue> dordaLinStevensonNotDespawn;
    /**
     * Assigned last in register(), under PLAYER or under the MOBS fallback.
     */
    public static GameRules.Key<GameRules.BooleanValue> dordaLinHardeningDomainCountermeasures;

    /**
     * DAY_SPEED and NIGHT_SPEED are integer rules in UPDATES that both default to 1; neither has a
     * fallback, so a failure creating them propagates out of register().
     */
    public static GameRules.Key<GameRules.IntegerValue> DAY_SPEED;
    public static GameRules.Key<GameRules.IntegerValue> NIGHT_SPEED;

    /**
     * Its category and default depend on which branch of register() succeeded.
     */
    public static GameRules.Key<GameRules.IntegerValue> SIX_EYES_DROP_CHANCE;

    public static GameRules.Key<GameRules.IntegerValue> SUKUNA_FINGER_DROP_CHANCE;

    public static GameRules.Key<GameRules.BooleanValue> FORCE_INSECT_DROP_SUKUNA_FINGER;   // Force Insect always drops finger

    public static GameRules.Key<GameRules.BooleanValue> FORCE_DEATH_PAINTING_DROP;         // Force Death Painting always drops

    private DordaLinGameRules() {} // Prevent instantiation

    /**
     * Rules are created in source order, so an exception from any call outside a try, or from a
     * fallback branch, aborts the rest and leaves the later key fields null.
     */
    public static void register() {
        dordaLinStevensonNotDespawn = GameRules.m_46189_(
                "dordaLinStevensonNotDespawn",
                GameRules.Category.MOBS,
                GameRules.BooleanValue.m_46250_(true));

        DAY_SPEED = GameRules.m_46189_(
                "dordaLinDaySpeed",
                GameRules.Category.UPDATES,
                GameRules.IntegerValue.m_46312_(1));

        NIGHT_SPEED = GameRules.m_46189_(
                "dordaLinNightSpeed",
                GameRules.Category.UPDATES,
                GameRules.IntegerValue.m_46312_(1));

        // Six Eyes drop chance
        try {
            SIX_EYES_DROP_CHANCE = GameRules.m_46189_(
                    "dordaLinSixEyesDropChance",
                    GameRules.Category.DROPS,
                    GameRules.IntegerValue.m_46312_(0));
        } catch (Throwable t) {
            // Reached only when the DROPS attempt throws; the retry keeps the rule name but uses
            // MOBS and a default of 100 instead of 0.
            SIX_EYES_DROP_CHANCE = GameRules.m_46189_(
                    "dordaLinSixEyesDropChance",
                    GameRules.Category.MOBS,
                    GameRules.IntegerValue.m_46312_(100));
        }

        // Sukuna Finger drop chance
        try {
            SUKUNA_FINGER_DROP_CHANCE = GameRules.m_46189_(
                    "dordaLinSukunaFingerDropChance", 
                    GameRules.Category.DROPS, 
                    GameRules.IntegerValue.m_46312_(100));
        } catch (Throwable t) {
            // Same fallback pattern as above, with the same default of 100 in both branches.
            SUKUNA_FINGER_DROP_CHANCE = GameRules.m_46189_(
                    "dordaLinSukunaFingerDropChance", 
                    GameRules.Category.MOBS, 
                    GameRules.IntegerValue.m_46312_(100));
        }

        // Force Insect drop Sukuna Finger
        try {
            FORCE_INSECT_DROP_SUKUNA_FINGER = GameRules.m_46189_(
                    "dordaLinForceInsectDropSukunaFinger", 
                    GameRules.Category.DROPS, 
                    GameRules.BooleanValue.m_46250_(true));
        } catch (Throwable t) {
            FORCE_INSECT_DROP_SUKUNA_FINGER = GameRules.m_46189_(
                    "dordaLinForceInsectDropSukunaFinger", 
                    GameRules.Category.MOBS, 
                    GameRules.BooleanValue.m_46250_(true));
        }

        // Force Death Painting always drop
        try {
            FORCE_DEATH_PAINTING_DROP = GameRules.m_46189_(
                    "dordaLinForceDeathPaintingDrop", 
                    GameRules.Category.DROPS, 
                    GameRules.BooleanValue.m_46250_(true));
        } catch (Throwable t) {
            FORCE_DEATH_PAINTING_DROP = GameRules.m_46189_(
                    "dordaLinForceDeathPaintingDrop", 
                    GameRules.Category.MOBS, 
                    GameRules.BooleanValue.m_46250_(true));
        }

        // Hardening domain countermeasure toggle. Default false.
        try {
            dordaLinHardeningDomainCountermeasures = GameRules.m_46189_(
                    "dordaLinHardeningDomainCountermeasures",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(false));
            // Logged only when the PLAYER-category attempt returned without throwing; the message
            // at the fallback marks the other branch.
            DordaLinConstants.LOGGER.info("Registered game rule: dordaLinHardeningDomainCountermeasures (PLAYER)");
        } catch (Throwable t) {
            dordaLinHardeningDomainCountermeasures = GameRules.m_46189_(
                    "dordaLinHardeningDomainCountermeasures",
                    GameRules.Category.MOBS,
                    GameRules.BooleanValue.m_46250_(false));
            DordaLinConstants.LOGGER.info("Registered game rule: dordaLinHardeningDomainCountermeasures (MOBS fallback)");
        }
    }
}
