/*
 * On the end of each client tick, once the special action key passes its m_90857_ check, this runs
 * a chain of gates and then gives the local player a 20-tick cursed technique effect on the client
 * side. The gates run in order: the dordalin gojo_teleport advancement must be done according to
 * the client's advancement progress, HostPredicates.isPlayerTechnique must hold for 2.0, the
 * external passive-start predicate must allow it, and neither the teleport cooldown effect nor the
 * cursed effect may already hold under m_21023_. Any gate that returns early ends the tick with no
 * effect. Thrown errors are caught and logged, with full stack traces only when ENABLE_DEBUG is
 * on.
 */
package com.dordalin.client;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.utils.HostPredicates;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client tick handler for the special action key. Once the gojo_teleport advancement is
 * earned and the player has Gojo's technique, applies a short cursed technique cooldown
 * for instant UI feedback.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientSpecialActionHandler {
    private ClientSpecialActionHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases, so keeping only END runs the body
        // once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        try {
            // SPECIAL_ACTION stays null until DordaLinKeybinds.register has run, so ticks before
            // key registration return here instead of throwing.
            if (DordaLinKeybinds.SPECIAL_ACTION == null)
                return;
            if (!DordaLinKeybinds.SPECIAL_ACTION.m_90857_())
                return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            // With no player there is nothing to give the effect to, so the tick ends.
            if (player == null)
                return;

            // client-side advancement gate (prevent client-side release until advancement)
            try {
                // hasGojoTeleport starts false, so each missing piece leaves it false and ends the
                // tick at the check below: no connection, no ClientAdvancements, no gojo_teleport
                // advancement, a failed reflective read or no progress entry.
                boolean hasGojoTeleport = false;
                net.minecraft.client.multiplayer.ClientPacketListener connection = mc.m_91403_();
                if (connection != null) {
                    net.minecraft.client.multiplayer.ClientAdvancements clientAdv = connection.m_105145_();
                    if (clientAdv != null) {
                        net.minecraft.advancements.Advancement adv = clientAdv.m_104396_()
                                .m_139337_(ResourceLocation.fromNamespaceAndPath("dordalin", "gojo_teleport"));
                        if (adv != null) {
                            java.util.Map<net.minecraft.advancements.Advancement, net.minecraft.advancements.AdvancementProgress> progressMap = null;
                            try {
                                // The progress map is read by reflection from the private field
                                // f_104390_ of ClientAdvancements; a RuntimeException here leaves
                                // progressMap null, which counts as not earned.
                                progressMap = net.minecraftforge.fml.util.ObfuscationReflectionHelper
                                        .getPrivateValue(net.minecraft.client.multiplayer.ClientAdvancements.class,
                                                clientAdv, "f_104390_");
                            } catch (RuntimeException reflectionError) {
                                if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                                    DordaLinConstants.LOGGER
                                            .debug("ClientSpecialActionHandler: reflection read failed",
                                                    reflectionError);
                                }
                            }
                            if (progressMap != null) {
                                net.minecraft.advancements.AdvancementProgress progress = progressMap.get(adv);
                                // A missing entry and a false m_8193_ result both count as not
                                // earned.
                                hasGojoTeleport = progress != null && progress.m_8193_();
                            }
                        }
                    }
                }
                if (!hasGojoTeleport) {
                    return;
                }
                // ensure the player is Gojo; if not Gojo, skip the client special action
                try {
                    // A false result or any throw from this check ends the tick, so the effect is
                    // only applied when it returns true.
                    boolean isGojo = HostPredicates.isPlayerTechnique(player,
                            2.0);
                    if (!isGojo) {
                        return;
                    }
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                        DordaLinConstants.LOGGER.debug("ClientSpecialActionHandler: isGojo check failed", t);
                    }
                    return;
                }
            } catch (Throwable t) {
                // Errors thrown elsewhere in the gate end up here and are only logged; execution
                // then goes on to the passive-start checks.
                if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                    DordaLinConstants.LOGGER.debug("ClientSpecialActionHandler: advancement gate failed", t);
                } else {
                    // Without debug mode only the exception's simple class name is logged, still
                    // at debug level.
                    DordaLinConstants.LOGGER.debug(
                            "[DordaLin] ClientSpecialActionHandler: advancement gate failed: {}",
                            t.getClass().getSimpleName());
                }
            }

            // skip when passive start is not allowed; a failing check lets the action through
            try {
                try {
                    if (!com.jujutsutweaks.utils.HostPredicates.isPassiveStartAllowed(player)) {
                        return;
                    }
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                        DordaLinConstants.LOGGER
                                .debug("ClientSpecialActionHandler: LogicStartPassiveProcedure failed", t);
                    } else {
                        DordaLinConstants.LOGGER.debug(
                                "[DordaLin] ClientSpecialActionHandler: LogicStartPassiveProcedure failed: {}",
                                t.getClass().getSimpleName());
                    }
                }
            } catch (Throwable t) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                    DordaLinConstants.LOGGER.debug("ClientSpecialActionHandler: outer check failed", t);
                } else {
                    DordaLinConstants.LOGGER.debug(
                            "[DordaLin] ClientSpecialActionHandler: outer check failed: {}",
                            t.getClass().getSimpleName());
                }
            }

            // isPassiveStartAllowed is asked again with the same player; a false answer ends the
            // tick, and a throw is logged and ignored as in the block above.
            try {
                try {
                    if (!com.jujutsutweaks.utils.HostPredicates.isPassiveStartAllowed(player)) {
                        return;
                    }
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                        DordaLinConstants.LOGGER
                                .debug("ClientSpecialActionHandler: LogicStartPassiveProcedure failed", t);
                    } else {
                        DordaLinConstants.LOGGER.debug(
                                "[DordaLin] ClientSpecialActionHandler: LogicStartPassiveProcedure failed: {}",
                                t.getClass().getSimpleName());
                    }
                }
            } catch (Throwable t) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                    DordaLinConstants.LOGGER.debug("ClientSpecialActionHandler: outer LogicStartPassive check failed",
                            t);
                } else {
                    DordaLinConstants.LOGGER.debug(
                            "[DordaLin] ClientSpecialActionHandler: outer LogicStartPassive check failed: {}",
                            t.getClass().getSimpleName());
                }
            }

            // The CURSED_TECHNIQUE entry is resolved here, outside any inner try, so if get()
            // throws, the outermost catch logs it and no effect is applied.
            net.minecraft.world.effect.MobEffect cursed = net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.CURSED_TECHNIQUE
                    .get();

            // If the special/teleport-style cooldown is active, do not refresh cursed
            // cooldown.
            try {
                // A failed lookup of COOLDOWN_TIME_TELEPORT is swallowed below and a null result
                // falls through, so the cursed-effect check still runs in both cases.
                net.minecraft.world.effect.MobEffect teleCd = com.dordalin.init.DordaLinModMobEffects.COOLDOWN_TIME_TELEPORT
                        .get();
                if (teleCd != null && player.m_21023_(teleCd)) {
                    return;
                }
            } catch (Throwable ignored) {
                // ignore optional mob effect lookup failures
            }

            // Returning while the cursed effect holds means an instance already on the player is
            // never replaced or lengthened here, so ticks in a row cannot keep extending it.
            if (player.m_21023_(cursed))
                return;
            // Duration is 20 ticks, about one second at 20 ticks per second, with amplifier 0; the
            // two false flags mark the effect as not ambient and hide its particles.
            MobEffectInstance inst = new MobEffectInstance(cursed, 20, 0, false, false);
            player.m_7292_(inst);
        } catch (Throwable t) {
            // This last catch keeps any failure in the handler from leaving the tick event.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("ClientSpecialActionHandler: tick handling failed", t);
            } else {
                DordaLinConstants.LOGGER.debug("[DordaLin] ClientSpecialActionHandler: tick handling failed: {}",
                        t.getClass().getSimpleName());
            }
        }
    }
}
