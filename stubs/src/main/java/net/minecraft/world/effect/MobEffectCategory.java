// Stand-in for Minecraft's MobEffectCategory: a plain replacement of the host, not part of the mod.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
