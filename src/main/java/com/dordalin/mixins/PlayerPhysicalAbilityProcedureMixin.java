/*
 * Rewrites parts of the player physical-ability procedure's execute so that health and armor
 * values follow the player's PlayerLevel. The HEAD injection stores the entity in
 * CallerContext.PLAYER_PHYSICAL_CURRENT, and the RETURN injection removes it. Both redirects read
 * that entity, because they receive only the math arguments. Health is set by two routes that
 * share one formula: the amplifier in the health_boost command string can be raised, and the fifth
 * Math.round in execute returns the level-based value. Math.min calls with a limit of exactly 20.0
 * or 30.0 stop limiting, and a helmet can add a bonus on top.
 */
package com.dordalin.mixins;

import com.dordalin.utils.CallerContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.PlayerPhysicalAbilityProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Combined Mixin for PlayerPhysicalAbilityProcedure:
 *  - ModifyArg + HEAD/RETURN context + Math.min redirect (health boost & armor clamp)
 *  - Redirect Math.round for health branch to use integer levelHealth
 */
@Mixin(value = PlayerPhysicalAbilityProcedure.class, remap = false)
public class PlayerPhysicalAbilityProcedureMixin {

    /**
     * Modify health_boost command to set amplifier according to player level.
     * Signature: Commands.m_230957_(CommandSourceStack, String)
     */
    @ModifyArg(
            method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I"),
            index = 1,
            remap = false
    )
    private static String jjcaddon$modifyHealthBoostArg(CommandSourceStack src, String originalCmd) {
        // Any failure anywhere in this method returns the command unchanged, so the procedure
        // still runs its own command.
        try {
            // Only health_boost commands are changed; every other command reaching this call site,
            // and a null one, is returned as is.
            if (originalCmd == null || !originalCmd.contains("minecraft:health_boost")) return originalCmd;

            Entity ent = src.m_81373_();
            // Level stays 1.0 when the source's entity is not a ServerPlayer or its capability
            // can't be read.
            double level = 1.0;
            if (ent instanceof ServerPlayer sp) {
                try {
                    var cap = sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
                    // If the capability is absent, a fresh PlayerVariables is read instead, so
                    // level comes from that default object.
                    JujutsucraftModVariables.PlayerVariables vars = cap.orElse(new JujutsucraftModVariables.PlayerVariables());
                    level = vars.PlayerLevel;
                } catch (Throwable ignored) {
                    level = 1.0;
                }
            }

            // This is the same formula as the Math.round redirect below. Worked values: level 10
            // gives min(3.33, 4) = 3.33, level 18 gives 4, level 19 gives 8.5 and level 30 gives
            // 14.
            double levelHealth = (level >= 19.0) ? (level / 2.0 - 1.0) : Math.min(level / 3.0, 4.0);
            // Rounds half up, so 3.33 becomes 3 and 8.5 becomes 9.
            int amp = (int) Math.round(levelHealth);

            // preserve original amplifier numeric if present, keep maximum
            try {
                // Matches the digits right after "minecraft:health_boost infinite "; the
                // lookbehind keeps the prefix out of the match, so only the number is replaced.
                Pattern pat = Pattern.compile("(?<=minecraft:health_boost infinite )\\d+");
                Matcher m = pat.matcher(originalCmd);
                // MIN_VALUE marks that no number was found or could be parsed.
                int origAmp = Integer.MIN_VALUE;
                if (m.find()) {
                    try { origAmp = Integer.parseInt(m.group()); } catch (NumberFormatException nfe) { origAmp = Integer.MIN_VALUE; }
                }
                // Keeps the larger amplifier, so the level can only raise it: an original 5 with a
                // computed 3 stays 5, and an original 2 with a computed 3 becomes 3.
                int finalAmp = (origAmp == Integer.MIN_VALUE) ? amp : Math.max(origAmp, amp);
                // Replaces every match. When the command has no number after that prefix, nothing
                // is replaced and the original text comes back.
                return originalCmd.replaceAll("(?<=minecraft:health_boost infinite )\\d+", String.valueOf(finalAmp));
            } catch (Throwable t) {
                // fallback to new amp if pattern fails
                return originalCmd.replaceAll("(?<=minecraft:health_boost infinite )\\d+", String.valueOf(amp));
            }
        } catch (Throwable e) {
            // return original command if anything goes wrong
            return originalCmd;
        }
    }

    // ----------------------
    // Set context HEAD
    // ----------------------
    @Inject(method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), remap = false)
    private static void jjcaddon$onPhysicalHead(Event event, Entity entity, CallbackInfo ci) {
        try {
            // Lets both redirects, which see only numbers, find the entity this execute call is
            // for.
            CallerContext.PLAYER_PHYSICAL_CURRENT.set(entity);
        } catch (Throwable t) { /* ignore */ }
    }

    // ----------------------
    // Cleanup RETURN
    // ----------------------
    @Inject(method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At("RETURN"), remap = false)
    private static void jjcaddon$onPhysicalReturn(Event event, Entity entity, CallbackInfo ci) {
        try {
            // Removes the entity when execute returns normally, so later reads outside execute
            // find no entity.
            CallerContext.PLAYER_PHYSICAL_CURRENT.remove();
        } catch (Throwable t) { /* ignore */ }
    }

    // ----------------------
    // Redirect for Math.min (applies to both armor clamp & health clamp)
    // ----------------------
    @Redirect(
            method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(DD)D"),
            remap = false
    )
    private static double jjcaddon$ignoreArmorClamp(double a, double b) {
        // for all calls other than the 30.0 and 20.0 clamps, preserve original behavior
        if (Double.compare(b, 30.0) != 0 && Double.compare(b, 20.0) != 0) {
            // Every other Math.min in execute keeps its normal result. The comparison is exact, so
            // a limit of 20.000001 is still applied.
            return Math.min(a, b);
        }

        // the clamp is lifted; the Hanami eye helmet adds a bonus on top
        try {
            // Outside a tracked execute call, or for a non-living entity, the unclamped value a is
            // returned.
            Entity e = CallerContext.PLAYER_PHYSICAL_CURRENT.get();
            if (!(e instanceof LivingEntity le)) {
                return a;
            }
            // Only the head slot is checked, and the bonus needs exactly the HANAMI_EYE_HELMET
            // item there.
            ItemStack head = le.m_6844_(EquipmentSlot.HEAD);
            if (head == null || head.m_41720_() != JujutsucraftModItems.HANAMI_EYE_HELMET.get()) {
                return a;
            }
        } catch (Throwable t) {
            return a;
        }
        // Example: a = 34 against a limit of 30 returns 34 without the helmet and 42 with it.
        return a + 8.0;
    }

    // ----------------------
    // Redirect for Math.round used in HEALTH branch only (ordinal 4)
    // ----------------------
    @Redirect(
            method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/entity/Entity;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;round(D)J", ordinal = 4),
            remap = false
    )
    private static long jjcaddon$redirectRoundForHealth(double a) {
        try {
            // Relies on the HEAD injection having stored the entity; for anything but a
            // ServerPlayer, the original argument is rounded.
            Entity e = CallerContext.PLAYER_PHYSICAL_CURRENT.get();
            if (e instanceof ServerPlayer sp) {
                // compute health bonus from the player's level
                LazyOptional<JujutsucraftModVariables.PlayerVariables> capOpt = sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
                // Without the capability, level stays 1.0, which gives min(0.33, 4) = 0.33 and
                // rounds to 0.
                double level = 1.0;
                if (capOpt.isPresent()) {
                    JujutsucraftModVariables.PlayerVariables tmpVars = capOpt.orElse(new JujutsucraftModVariables.PlayerVariables());
                    level = tmpVars.PlayerLevel;
                }
                double computed = (level >= 19.0) ? (level / 2.0 - 1.0) : Math.min(level / 3.0, 4.0);
                // The procedure's own argument a is ignored here: level 19 returns 9 whatever a
                // was.
                return Math.round(computed);
            }
        } catch (Throwable t) { /* fallback */ }
        // Reached for non-players and whenever a capability read throws.
        return Math.round(a);
    }
}
