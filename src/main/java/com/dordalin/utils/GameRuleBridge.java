/*
 * Reads an integer game rule by reflection and falls back to 2 when it cannot. Non-Level accessors
 * and levels for which m_5776_ is true return 2 at once. Otherwise the static GameRules.Key fields
 * of three candidate classes are scanned in order, then the declared fields of GameRules itself.
 * The first matching key whose read succeeds supplies the result. Every reflective or read failure
 * is swallowed, and the scan moves on.
 */
package com.dordalin.utils;

import java.lang.reflect.Field;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public final class GameRuleBridge {

    private static final String RULE_NAME = "jujutsuUpgradeDifficulty";

    private GameRuleBridge() {}

    public static int getJujutsuUpgradeDifficulty(LevelAccessor world) {
        if (!(world instanceof Level level) || level.m_5776_()) {
            return 2; 
        }

        // Precondition: any Level that passes the check above must be a ServerLevel, because this
        // cast sits outside every try block.
        ServerLevel serverLevel = (ServerLevel) level;
        GameRules rules = serverLevel.m_46469_();

        // Candidates are tried in this order. A class that is not present throws
        // ClassNotFoundException, which is caught, and the loop moves to the next name.
        String[] candidateOwners = new String[] {
                "net.mcreator.jujutsucraft.JujutsucraftGameRules",
                "net.mcreator.jujutsucraft.JujutsucraftModGameRules",
                "net.mcreator.jujutsucraft.init.JujutsucraftModGameRules"
        };

        for (String owner : candidateOwners) {
            try {
                Class<?> c = Class.forName(owner);
                for (Field f : c.getDeclaredFields()) {
                    if (!GameRules.Key.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    // f.get(null) only works for static fields. An instance field of Key type
                    // throws here, and the outer catch then abandons the rest of that class.
                    Object keyObj = f.get(null);
                    if (!(keyObj instanceof GameRules.Key<?> key)) continue;

                    String fieldName = f.getName();
                    String keyStr = key.toString();
                    // A field named UPGRADE_DIFFICULTY matches by name alone, since its lowercase
                    // form contains both words. Any other field matches only if its key's string
                    // contains RULE_NAME.
                    if ((fieldName != null && fieldName.toLowerCase().contains("upgrade") && fieldName.toLowerCase().contains("difficulty"))
                            || (keyStr != null && keyStr.contains(RULE_NAME))) {
                        try {
                            // If this read throws, the exception is dropped and later fields are
                            // still checked.
                            return rules.m_46215_(key);
                        } catch (Throwable ignored) {
                        
                        }
                    }
                }
            } catch (ClassNotFoundException ignored) {
            
            } catch (LinkageError ignored) {
            
            } catch (Throwable ignored) {
        
            }
        }

        // This fallback matches only by key string, not by field name.
        try {
            for (Field f : GameRules.class.getDeclaredFields()) {
                if (!GameRules.Key.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object keyObj = f.get(null);
                if (!(keyObj instanceof GameRules.Key<?> key)) continue;

                String keyStr = key.toString();
                if (keyStr != null && keyStr.contains(RULE_NAME)) {
                    try {
                        return rules.m_46215_(key);
                    } catch (Throwable ignored) {
                
                    }
                }
            }
        } catch (Throwable ignored) {
        
        }

        return 2; 
    }
}
