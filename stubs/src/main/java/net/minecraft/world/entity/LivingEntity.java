// Stand-in for Minecraft's LivingEntity: a plain replacement of the host, not part of the mod.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0f;
    private float maxHealth = 20.0f;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    /** As the game merges: a higher amplifier, or the same one for longer, replaces the one in place; else it is refused. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old != null && (instance.m_19564_() < old.m_19564_()
                || instance.m_19564_() == old.m_19564_() && instance.m_19557_() <= old.m_19557_())) return false;
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, maxHealth)); }
    public float m_21233_() { return maxHealth; }
    public void setMaxHealth(float maxHealth) { this.maxHealth = maxHealth; }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** One game tick of every effect: its own tick work, then one tick less; at zero it ends. */
    public void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (effects.get(instance.m_19544_()) != instance) continue;
            if (instance.m_19544_().m_6584_(instance.m_19557_(), instance.m_19564_())) {
                instance.m_19544_().m_6742_(this, instance.m_19564_());
            }
            if (!instance.tick() && effects.get(instance.m_19544_()) == instance) effects.remove(instance.m_19544_());
        }
    }
}
