/*
 * Defines a beneficial mob effect whose constructor sets only its category and colour and adds no
 * behaviour of its own.
 */
package com.dordalin.mob_effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Marker effect; RangeAttackProcedureMixin reads it. */
public class BlackFlashMobEffect extends MobEffect {

    public BlackFlashMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x1A0000);
    }
}
