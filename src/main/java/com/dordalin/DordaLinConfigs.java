/*
 * Builds the common config spec once in a static block: one boolean, general.enable_debug, default
 * false, which other classes read through ENABLE_DEBUG to gate debug logging.
 */
package com.dordalin;

import net.minecraftforge.common.ForgeConfigSpec;

/** Forge config for the DordaLin mod. */
public final class DordaLinConfigs {

    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG;
    
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("DordaLin common settings").push("general");
        ENABLE_DEBUG = b.comment("Enable verbose addon debug logs").define("enable_debug", false);
        b.pop();
        COMMON_SPEC = b.build();
    }

    private DordaLinConfigs() {}
}
