// Stand-in for Minecraft's MobEffect: a plain replacement of the host, not part of the mod.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {}

    /** The effect's own work each tick it is due; none by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {}

    public boolean m_6584_(int duration, int amplifier) { return true; }
}
