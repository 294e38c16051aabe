/*
 * Adds item drops when certain jujutsucraft entities die. On each LivingDeathEvent it looks up the
 * dead entity's registry key and returns unless the namespace is "jujutsucraft", then picks at
 * most one branch by the key's path. The Gojo and Sukuna branches roll against an integer game
 * rule, while the cursed spirit and death painting branches drop only when doMobLoot is false and
 * a forcing boolean rule is true. Each branch fetches its item from the item registry, spawns
 * ItemEntity drops at the entity's coordinates and returns, and any other path does nothing. Spawn
 * failures are logged with the full stack trace only when debug is enabled.
 */
package com.dordalin.events;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.init.DordaLinGameRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The annotation registers the static onLivingDeath on the Forge bus, and the private constructor
 * keeps the class from being instantiated.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EntityDeathEventHandler {
    private static final double GOJO_TECHNIQUE_ID = 2.0;
    
    private EntityDeathEventHandler() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        try {
            Entity entity = event.getEntity();
            if (entity == null) return;
            ResourceLocation entKey;

            // 1. Shared Mod ID Check (using ForgeRegistries)
            try {
                // The key comes from the entity's type in the entity type registry; any throwable
                // here ends the handler without logging, unlike the later branches.
                entKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                if (entKey == null) return;
                if (!"jujutsucraft".equals(entKey.m_135827_())) return;
            } catch (Throwable ignored) {
                return;
            }

            // The path alone selects the branch below, and each comparison is exact and
            // case-sensitive.
            String path = entKey.m_135815_();
            Level lvl = entity.m_9236_();

            // 2. Gojo Six Eyes Logic
            if (path.equals("gojo_satoru")) {
                try {
                    // If reading the rule or drawing the value throws, the empty catch swallows it
                    // and the drop below still happens.
                    int chance = lvl.m_46469_().m_46215_(DordaLinGameRules.SIX_EYES_DROP_CHANCE);
                    if (chance <= 0) return;
                    // A drop happens only when the value from m_188503_(100) is below chance: with
                    // chance 30, a value of 29 drops and 30 or more returns; a chance of 0 or less
                    // returns before any draw.
                    if (lvl.m_213780_().m_188503_(100) >= chance) return;
                } catch (Throwable ignored) {}

                try {
                    // Nothing drops if the item is not registered
                    Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "item_master_six_eyes"));
                    if (item == null) return;

                    ItemStack stack = new ItemStack(item);
                    stack.m_41764_(1);
                    ItemEntity drop = new ItemEntity(lvl, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack);
                    lvl.m_7967_(drop);
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] EntityDeathEventHandler: spawn failed", t);
                    else DordaLinConstants.LOGGER.warn("[DordaLin] EntityDeathEventHandler: spawn failed: {}", t.getClass().getSimpleName());
                }
                // Returning here keeps a Gojo death from reaching any later branch.
                return;
            }

            // 3. Sukuna / Fushiguro Finger Logic
            if (path.equals("sukuna") || path.equals("sukuna_fushiguro")) {
                try {
                    int chance = lvl.m_46469_().m_46215_(DordaLinGameRules.SUKUNA_FINGER_DROP_CHANCE);
                    if (chance <= 0) return;
                    if (lvl.m_213780_().m_188503_(100) >= chance) return;
                } catch (Throwable ignored) {}

                // sukuna_fushiguro yields 20 fingers and sukuna yields 15, all gated by one shared
                // roll.
                int total = path.equals("sukuna_fushiguro") ? 20 : 15;
                try {
                    Item finger = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sukuna_finger"));
                    if (finger == null) return;
                    
                    int remaining = total;
                    while (remaining > 0) {
                        ItemStack s = new ItemStack(finger);
                        // Splits total into stacks no larger than m_41741_() of a fresh stack; if
                        // that is 16, a total of 20 gives stacks of 16 and 4, while 15 gives one
                        // stack of 15.
                        int give = Math.min(remaining, s.m_41741_());
                        s.m_41764_(give);
                        ItemEntity drop = new ItemEntity(lvl, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), s);
                        lvl.m_7967_(drop);
                        remaining -= give;
                    }
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] EntityDeathEventHandler: sukuna spawn failed", t);
                    else DordaLinConstants.LOGGER.warn("[DordaLin] EntityDeathEventHandler: sukuna spawn failed: {}", t.getClass().getSimpleName());
                }
                return;
            }

            // 4. Cursed Spirit Grade 01 Logic
            if (path.equals("cursed_spirit_grade_01")) {
                try {
                    // The finger drops only when doMobLoot is false and the force rule is true; if
                    // reading either rule throws, the catch lets the drop go ahead.
                    boolean doMobLoot = lvl.m_46469_().m_46207_(GameRules.f_46135_);
                    if (doMobLoot) return;
                    
                    boolean force = lvl.m_46469_().m_46207_(DordaLinGameRules.FORCE_INSECT_DROP_SUKUNA_FINGER);
                    if (!force) return;
                } catch (Throwable ignored) {}

                try {
                    Item finger = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "sukuna_finger"));
                    if (finger == null) return;
                    ItemStack s = new ItemStack(finger);
                    s.m_41764_(1);
                    ItemEntity drop = new ItemEntity(lvl, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), s);
                    lvl.m_7967_(drop);
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] EntityDeathEventHandler: cursed spirit drop failed", t);
                    else DordaLinConstants.LOGGER.warn("[DordaLin] EntityDeathEventHandler: cursed spirit drop failed: {}", t.getClass().getSimpleName());
                }
                return;
            }

            // 5. Death Painting Logic (Kechizu / Eso / Choso)
            if (path.equals("kechizu") || path.equals("eso") || path.equals("choso")) {
                // Uses the same gate as the cursed spirit branch, with FORCE_DEATH_PAINTING_DROP
                // as the forcing rule.
                try {
                    boolean doMobLoot = lvl.m_46469_().m_46207_(GameRules.f_46135_);
                    if (doMobLoot) return;
                    
                    boolean force = lvl.m_46469_().m_46207_(DordaLinGameRules.FORCE_DEATH_PAINTING_DROP);
                    if (!force) return;
                } catch (Throwable ignored) {}

                try {
                    Item painting = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "death_painting"));
                    // A missing item drops nothing silently, and the branch still returns below.
                    if (painting != null) {
                        ItemStack s = new ItemStack(painting);
                        s.m_41764_(1);
                        ItemEntity drop = new ItemEntity(lvl, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), s);
                        lvl.m_7967_(drop);
                    }
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] EntityDeathEventHandler: death_painting drop failed", t);
                    else DordaLinConstants.LOGGER.warn("[DordaLin] EntityDeathEventHandler: death_painting drop failed: {}", t.getClass().getSimpleName());
                }
                return;
            }

        } catch (Throwable t) {
            // Catches anything thrown outside the per-branch catches, such as the entity or level
            // lookups.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] EntityDeathEventHandler failed", t);
            else DordaLinConstants.LOGGER.warn("[DordaLin] EntityDeathEventHandler failed: {}", t.getClass().getSimpleName());
        }
    }
}
