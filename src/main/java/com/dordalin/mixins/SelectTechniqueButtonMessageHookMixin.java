/*
 * Intercepts technique selection button presses on the server. For button 0 it marks the player's
 * persistent data, runs RandomSelectReplacer and cancels the original handler. Other buttons,
 * client-side calls and a null player fall through to the original.
 */
package com.dordalin.mixins;

import com.dordalin.handlers.RandomSelectReplacer;

import java.util.HashMap;

import net.mcreator.jujutsucraft.network.SelectTechniqueButtonMessage;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectTechniqueButtonMessage.class)
public class SelectTechniqueButtonMessageHookMixin {
    @Inject(method = "handleButtonAction", at = @At("HEAD"), cancellable = true, remap = false)
    private static void beforeHandleButtonAction(Player entity, int buttonID, int x, int y, int z, HashMap textstate, CallbackInfo ci) {
        if (entity == null) return;
        // Ignored on the client side.
        if (entity.m_9236_().m_5776_()) return;
        // Only intercept button 0
        try {
            if (buttonID != 0) return;
            // Mark that this event passed through our hook (verification flag)
            CompoundTag tag = entity.getPersistentData();
            // Stays set in persistent data after the press.
            tag.m_128379_("dordalin_random_hook_seen", true);
            // Let RandomSelectReplacer handle the replacement
            try {
                // Failures here are swallowed, and the original handler is still cancelled.
                RandomSelectReplacer.runReplacement(entity.m_9236_(), x, y, z, entity);
            } catch (Throwable ignored) {}
            // Cancel the original handler
            ci.cancel();
        } catch (Throwable ignored) {}
    }
}
