/*
 * Three public per-thread entity slots, one value per thread each; the holder class cannot be
 * instantiated.
 */
package com.dordalin.utils;

import net.minecraft.world.entity.Entity;

public final class CallerContext {
    private CallerContext() {}
    
    public static final ThreadLocal<Entity> KEYREVERSE_CURRENT = new ThreadLocal<>();
    public static final ThreadLocal<Entity> RCT_CURRENT = new ThreadLocal<>();
    public static final ThreadLocal<Entity> PLAYER_PHYSICAL_CURRENT = new ThreadLocal<>();
}
