/*
 * Changes the jujutsucraft reverse cursed technique key procedure for entities whose addon
 * capability has autoRCT set. A HEAD injection stores the procedure's entity in
 * CallerContext.KEYREVERSE_CURRENT and a RETURN injection removes it, and four redirects inside
 * execute read that stored entity to decide whether to alter a call. For an autoRCT entity, reads
 * of the "skill" key return 0.0, the CURSED_TECHNIQUE effect check reports false, and GUARD is
 * never added. FATIGUE is added only when BRAIN_DAMAGE is present, and button-click playsound
 * commands are skipped. Otherwise each redirect forwards to the real call, and errors in its
 * checks are logged and fall through to that forward.
 */
package com.dordalin.mixins;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.capabilities.DordaLinVariables;
import com.dordalin.utils.CallerContext;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adjusts the reverse cursed technique key procedure for AutoRCT users. */
@Mixin(value = KeyReverseCursedTechniqueOnKeyPressedProcedure.class, priority = 1000)
public class KeyReverseCursedTechniqueOnKeyPressedProcedureMixin {

    // Records the `entity` argument for the `@Redirect` guards below; cleared on return.

    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void onExecuteHead(Entity entity, CallbackInfo ci) {
        // Each redirect compares against this value, so it has to be set before the procedure body
        // runs.
        CallerContext.KEYREVERSE_CURRENT.set(entity);
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void onExecuteReturn(Entity entity, CallbackInfo ci) {
        // Removing the value keeps a later, unrelated call from seeing this entity.
        CallerContext.KEYREVERSE_CURRENT.remove();
    }

    // Guarded redirect for NBT.getDouble usage
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128459_(Ljava/lang/String;)D"), remap = false, require = 0)
    private static double redirectGetDoubleSkill(CompoundTag persistence, String key) {
        try {
            Entity e = CallerContext.KEYREVERSE_CURRENT.get();
            // The key check comes first. Reads of any other key, or with a stored entity that is
            // missing or not living, go to the forwarding step below. The tag itself is not
            // compared with the entity, so every "skill" read inside execute is affected.
            if (!"skill".equals(key)) {
                // not our target NBT key, continue to call original
                // fallthrough
            } else if (e instanceof LivingEntity le) {
                // auto and isAutoRCT(le) read the same capability flag, so 0.0 is returned only
                // when autoRCT is true; an entity without the capability counts as false.
                boolean auto = le.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .map(cap -> cap.autoRCT).orElse(false);
                if (auto && isAutoRCT(le)) {
                    // treat as skill 0
                    return 0.0;
                }
            }
        } catch (Throwable t) {
            // The read still goes through after a logged failure, so an error never yields a
            // changed value.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectGetDoubleSkill failed", t);
            } else {
                DordaLinConstants.LOGGER.warn("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectGetDoubleSkill failed: {}", t.getClass().getSimpleName());
            }
        }
        try {
            // Forwarding first tries a reflective lookup of getDouble by that name; if the lookup
            // or the invocation throws any Exception, the direct call below is used instead.
            Method m = CompoundTag.class.getMethod("getDouble", String.class);
            m.setAccessible(true);
            return (Double) m.invoke(persistence, key);
        } catch (Exception e) {
            // Fallback: call original directly
            return persistence.m_128459_(key);
        }
    }

    // Guarded redirect for LivingEntity.hasEffect usage
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"), remap = false, require = 0)
    private static boolean redirectHasEffect(LivingEntity living, MobEffect effect) {
        try {
            Entity e = CallerContext.KEYREVERSE_CURRENT.get();
            // Identity check: only effect checks made on the stored entity itself are altered, and
            // checks on other entities in the same procedure pass through.
            if (e == living) {
                boolean auto = living.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .map(cap -> cap.autoRCT).orElse(false);
                MobEffect cursed = JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();
                // Only CURSED_TECHNIQUE is hidden; any other effect query on the autoRCT entity is
                // still forwarded.
                if (auto && isAutoRCT(living) && effect == cursed) {
                    return false;
                }
            }
        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectHasEffect failed", t);
            } else {
                DordaLinConstants.LOGGER.warn("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectHasEffect failed: {}", t.getClass().getSimpleName());
            }
        }
        try {
            Method m = LivingEntity.class.getMethod("hasEffect", MobEffect.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(living, effect);
        } catch (Exception e) {
            return living.m_21023_(effect);
        }
    }

    // Guarded redirect for LivingEntity.addEffect usage. If caller is our autoRCT entity and effect is GUARD, cancel adding it.
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), remap = false, require = 0)
    private static boolean redirectAddEffect(LivingEntity living, MobEffectInstance effectInstance) {
        try {
            Entity e = CallerContext.KEYREVERSE_CURRENT.get();
            // Unlike the other redirects, this one relies on isAutoRCT alone, which reads the same
            // autoRCT flag.
            if (e == living && isAutoRCT(living)) {
                // GUARD is never added to the procedure's own autoRCT entity. Returning false
                // reports the effect as not added.
                MobEffect guard = JujutsucraftModMobEffects.GUARD.get();
                if (effectInstance != null && effectInstance.m_19544_() == guard) {
                    return false;
                }
                // Skip adding FATIGUE when the entity doesn't have BRAIN_DAMAGE.
                MobEffect fatigue = JujutsucraftModMobEffects.FATIGUE.get();
                MobEffect brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
                // Example: adding FATIGUE to an autoRCT entity without BRAIN_DAMAGE returns false
                // and adds nothing, while with BRAIN_DAMAGE present the add is forwarded. If the
                // BRAIN_DAMAGE check throws, the add is forwarded too.
                if (effectInstance != null && effectInstance.m_19544_() == fatigue) {
                    try {
                        // This direct call is made from the handler rather than from the
                        // procedure's own body, so the hasEffect redirect above does not apply to
                        // it.
                        boolean hasBrain = living.m_21023_(brain);
                        if (!hasBrain) return false;
                    } catch (Throwable t) {
                        // if check fails, fall through to basic logic
                        if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                            DordaLinConstants.LOGGER.debug("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: hasEffect check failed", t);
                        } else {
                            DordaLinConstants.LOGGER.warn("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: hasEffect check failed: {}", t.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectAddEffect wrapper failed", t);
            } else {
                DordaLinConstants.LOGGER.warn("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: redirectAddEffect wrapper failed: {}", t.getClass().getSimpleName());
            }
        }
        try {
            Method m = LivingEntity.class.getMethod("addEffect", MobEffectInstance.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(living, effectInstance);
        } catch (Exception e) {
            // On this fallback path a null instance returns false instead of being passed on.
            if (effectInstance == null) return false;
            return living.m_7292_(effectInstance);
        }
    }

    // Guarded redirect for Commands.performPrefixedCommand calls.
    // If the caller is the entity and the command plays a click sound
    // while AutoRCT is active, skip playing that sound.
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I"), remap = false, require = 0)
    private static int redirectPerformPrefixedCommand(Commands commands, CommandSourceStack source, String command) {
        try {
            Entity e = CallerContext.KEYREVERSE_CURRENT.get();
            // All of these must hold: there is a stored entity, the source's m_81373_() is that
            // same entity, and the command begins with "playsound ui.button.click". For example,
            // "playsound ui.button.click master @s" qualifies, while another sound or another
            // source's command runs normally.
            if (e != null && source != null && source.m_81373_() == e && command != null
                    && command.startsWith("playsound ui.button.click") && e instanceof LivingEntity le) {
                boolean auto = le.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .map(cap -> cap.autoRCT).orElse(false);
                if (auto && isAutoRCT(le)) {
                    return 0; // skip executing the click sound command
                }
            }
        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: performPrefixedCommand guard failed", t);
            } else {
                DordaLinConstants.LOGGER.warn("KeyReverseCursedTechniqueOnKeyPressedProcedureMixin: performPrefixedCommand guard failed: {}", t.getClass().getSimpleName());
            }
        }
        // A null source or command, and any throw from running the command, give 0 instead of a
        // call or an exception.
        if (source == null || command == null) return 0;
        try {
            return commands.m_230957_(source, command);
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Returns false for a null entity, a missing capability or any throw while reading it, so
     * callers treat every uncertain case as not autoRCT.
     */
    private static boolean isAutoRCT(LivingEntity living) {
        try {
            if (living == null) return false;
            return living.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(cap -> cap.autoRCT).orElse(false);
        } catch (Throwable t) {
            return false;
        }
    }
}
