/*
 * Declares the addon's two mob effects in a deferred register under the "dordalin" namespace, each
 * built by its effect class's constructor. register(bus) must be called with an event bus during
 * setup, and until registration runs the RegistryObject fields hold no resolved effect.
 */
package com.dordalin.init;

import com.dordalin.mob_effect.BlackFlashMobEffect;
import com.dordalin.mob_effect.CooldownTimeTeleportMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DordaLinModMobEffects {

    private DordaLinModMobEffects() {}

    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dordalin");

    public static final RegistryObject<MobEffect> COOLDOWN_TIME_TELEPORT = REGISTRY.register("cooldown_time_teleport", CooldownTimeTeleportMobEffect::new);
    public static final RegistryObject<MobEffect> BLACK_FLASH = REGISTRY.register("black_flash", BlackFlashMobEffect::new);

    public static void register(IEventBus bus) {
        REGISTRY.register(bus);
    }
}
