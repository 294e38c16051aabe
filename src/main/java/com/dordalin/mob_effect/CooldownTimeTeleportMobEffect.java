package com.dordalin.mob_effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Marker effect; while it lasts, the special-action teleport is refused. */
public class CooldownTimeTeleportMobEffect extends MobEffect {

    public CooldownTimeTeleportMobEffect() {
        super(MobEffectCategory.HARMFUL, 0x5B8DEF);
    }
}
