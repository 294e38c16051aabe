package com.dordalin.mixins;

import com.dordalin.DordaLinConstants;
import com.dordalin.capabilities.DordaLinVariables;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.PlayerTickEventProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PlayerTickEventProcedureMixin
 *
 * 1) Modifies the Jackpot interval check: if the player has jackpot => check every tick (1).
 * 2) Adds AutoRCT trigger:
 *    - Checks cap.autoRCT and player health
 *    - Avoids starting RCT if already in RCT
 *    - Calls KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player)
 */
@Mixin(value = PlayerTickEventProcedure.class, remap = false)
public class PlayerTickEventProcedureMixin {

    // --- ModifyConstant for the int constant 10 ---
    @ModifyConstant(
            method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            constant = @Constant(intValue = 10),
            remap = false,
            require = 0
    )
    private static int modifyInterval(int orig, Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        try {
            // With require = 0, a missing constant does not fail the mixin. Every int 10 in
            // execute passes through here, and all of them become 1 while the player has jackpot.
            if (orig != 10) return orig;
            if (!(entity instanceof LivingEntity e)) return orig;
            MobEffect jackpotMain = JujutsucraftModMobEffects.JACKPOT.get();
            if (jackpotMain == null) return orig;
            if (e.m_21023_(jackpotMain)) {
                return 1; // jackpot => tick-by-tick
            }
        } catch (Throwable t) {
            // ignore - fallback to original
        }
        return orig;
    }

    // --- AutoRCT: inject at TAIL so we run after main tick logic ---
    @Inject(method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("TAIL"), remap = false)
    private static void onExecuteTail(Event event, LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof ServerPlayer player)) return;

        // Players without the addon capability never get auto RCT.
        player.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            if (!vars.autoRCT) return; // auto disabled
            // Nothing happens at or above max health.
            if (player.m_21223_() >= player.m_21233_()) return; // full health
            MobEffect rctEffect = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
            if (rctEffect == null) return;
            // Skipping while the effect is active keeps the key procedure from being re-triggered
            // every tick during RCT.
            if (player.m_21023_(rctEffect)) return; // already in RCT

            // Call the key-press procedure directly on the player
            try {
                KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player);
            } catch (Throwable t) {
                // A failure is logged and swallowed so the rest of the tick goes on.
                DordaLinConstants.LOGGER.warn("Failed to start AutoRCT", t);
            }
        });
    }
}
