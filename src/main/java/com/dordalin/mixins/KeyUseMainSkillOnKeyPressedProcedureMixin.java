/*
 * Runs at the start of the jujutsucraft main-skill key procedure and, when a technique hotkey has
 * left a pending slot in the player's persistent data, runs that stored technique instead. The
 * pending slot and value are consumed before dispatch, so each stored selection fires once. A
 * server player goes to TechniqueHotkeyService and the client side to
 * TechniqueHotkeyClientService. The original procedure is cancelled only when the service reports
 * that it executed; otherwise it runs as usual.
 */
package com.dordalin.mixins;

import com.dordalin.handlers.TechniqueHotkeyClientService;
import com.dordalin.handlers.TechniqueHotkeyService;
import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyUseMainSkillOnKeyPressedProcedure.class)
public abstract class KeyUseMainSkillOnKeyPressedProcedureMixin {

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dordalin$applyTechniqueSlots(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player))
            return;
        int slotIndex = PlayerPersistentData.getInt(player, "TECH_ACTIVE_SLOT");
        // A negative slot means nothing is pending, and the consume step below writes -1.
        if (slotIndex < 0)
            return;
        double value = PlayerPersistentData.getDouble(player, "TECH_ACTIVE_VALUE");
        boolean shiftDown = PlayerPersistentData.getBoolean(player, "TECH_ACTIVE_SHIFT");

        // Cleared before the value check, so a stored value of 0.0 still consumes the slot without
        // running anything.
        PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", -1);
        PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE", 0.0D);

        if (value == 0.0D)
            return;

        boolean executed = false;
        if (player instanceof ServerPlayer) {
            executed = TechniqueHotkeyService.executeStoredTechnique(world, x, y, z, player, slotIndex, value, shiftDown);
        } else if (world.m_5776_()) {
            executed = TechniqueHotkeyClientService.executeStoredTechnique(world, x, y, z, player, slotIndex, value, shiftDown);
        }
        // The shift flags are reset whether or not anything ran, so the next key press starts
        // unshifted.
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT", false);
        PlayerPersistentData.setBoolean(player, "TECH_ACTIVE_SHIFT_FORCED", false);
        if (executed) {
            ci.cancel();
        }
    }
}
