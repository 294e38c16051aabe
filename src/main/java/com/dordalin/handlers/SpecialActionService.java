/*
 * Handles the special-action key on the server and provides an advancement check that other
 * handlers also call. onKey stores the held flag in the player's persistent data and, on a press,
 * tries a short directional teleport. The teleport passes four gates in order: the Gojo technique
 * id in a slot, the gojo_teleport advancement, JujutsuCraft's passive-start rule, and the absence
 * of the teleport cooldown effect. A locked player sees the locked message once per hold, because
 * onKey clears the shown flag at release. A successful jump moves the player eight blocks and then
 * applies both the cooldown and the cursed-technique effects.
 */
package com.dordalin.handlers;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.init.DordaLinModMobEffects;
import com.dordalin.utils.PersistentDataKeys;
import com.jujutsutweaks.utils.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * The special action key (B): Gojo's short teleport, and the Miguel check.
 */
public final class SpecialActionService {

    /**
     * Compared exactly with Double.compare, so a slot holding 2.0 matches but a slot holding 2.4
     * does not.
     */
    private static final double GOJO_TECHNIQUE_ID = 2.0;
    /**
     * A long because it is compared with the Math.round result of each slot.
     */
    private static final long MIGUEL_TECHNIQUE_ID = 30L;
    /**
     * Horizontal length of every jump, diagonals included, because gojoTeleport divides by the
     * length of the key vector.
     */
    private static final double TELEPORT_DISTANCE = 8.0;
    /**
     * 100 ticks, which is five seconds at the server's 20 ticks per second.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 100;
    private static final int CURSED_TECHNIQUE_TICKS = 20;

    private SpecialActionService() {
    }

    /** Technique 30 in either slot, rounded, as /jja ct miguel tests it. */
    public static boolean isMiguel(Player player) {
        return player != null && HostPredicates.isPlayerTechniqueRounded(player, MIGUEL_TECHNIQUE_ID);
    }

    /**
     * False for a non-server player, a missing server or advancement, or any exception.
     */
    public static boolean hasAdvancement(Player player, String path) {
        try {
            // Client-side players and players with no server give false without any lookup.
            if (!(player instanceof ServerPlayer sp) || sp.m_20194_() == null) return false;
            // Only advancements under the dordalin namespace are looked up, so path "rct_auto"
            // means dordalin:rct_auto.
            Advancement adv = sp.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("dordalin", path));
            return adv != null && sp.m_8960_().m_135996_(adv).m_8193_();
        } catch (Throwable t) {
            // Catching Throwable means even an Error during the lookup reads as "not unlocked"
            // rather than reaching the caller.
            return false;
        }
    }

    /**
     * Stores the held state under PRESS_B, where SpecialActionAccumulatorService reads it. A press
     * runs the teleport; a release resets the held ticks and the locked-message flag.
     */
    public static void onKey(ServerPlayer player, boolean pressed, boolean forward, boolean back, boolean left, boolean right) {
        CompoundTag data = player.getPersistentData();
        // Written before the branch so the flag follows both presses and releases.
        data.m_128379_(PersistentDataKeys.PRESS_SPECIAL_ACTION, pressed);
        if (!pressed) {
            data.m_128405_(PersistentDataKeys.SPECIAL_ACTION_TICKS, 0);
            // Clearing this lets the locked message appear again on the next press.
            data.m_128379_(PersistentDataKeys.PRESS_SPECIAL_ACTION_BLOCKED_MSG_SHOWN, false);
            return;
        }
        try {
            // A press triggers at most one teleport attempt, because a held key does not run this
            // path again until it is pressed anew.
            gojoTeleport(player, forward, back, left, right);
        } catch (RuntimeException e) {
            // With debug on, the full stack trace is logged; otherwise only the exception's class
            // name is logged, as a warning.
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("SpecialActionService: teleport failed", e);
            } else {
                DordaLinConstants.LOGGER.warn("SpecialActionService: teleport failed: {}", e.getClass().getSimpleName());
            }
        }
    }

    private static void gojoTeleport(ServerPlayer player, boolean forward, boolean back, boolean left, boolean right) {
        if (!HostPredicates.isPlayerTechnique(player, GOJO_TECHNIQUE_ID)) return;
        if (!hasAdvancement(player, "gojo_teleport")) {
            CompoundTag data = player.getPersistentData();
            // The flag keeps a held key from sending the locked message on every press event until
            // release.
            if (!data.m_128471_(PersistentDataKeys.PRESS_SPECIAL_ACTION_BLOCKED_MSG_SHOWN)) {
                data.m_128379_(PersistentDataKeys.PRESS_SPECIAL_ACTION_BLOCKED_MSG_SHOWN, true);
                player.m_213846_(Component.m_237115_("dordalin.message.gojo_teleport_locked"));
            }
            return;
        }
        if (!HostPredicates.isPassiveStartAllowed(player)) return;
        MobEffect cooldown = DordaLinModMobEffects.COOLDOWN_TIME_TELEPORT.get();
        // While the cooldown effect is present the press does nothing, with no message.
        if (player.m_21023_(cooldown)) return;

        // Opposite keys cancel out; with nothing left the jump goes forward. Facing is
        // (-sin(yaw), cos(yaw)) and left is (cos(yaw), sin(yaw)); pairs give the diagonals.
        int ahead = (forward ? 1 : 0) - (back ? 1 : 0);
        int side = (left ? 1 : 0) - (right ? 1 : 0);
        // Example: forward and back together give ahead 0, and with no side key the jump still
        // goes straight ahead.
        if (ahead == 0 && side == 0) ahead = 1;
        double yaw = Math.toRadians(player.m_146908_());
        // Example: forward plus left gives ahead 1 and side 1, so scale is 8 / √2 ≈ 5.657 and the
        // diagonal still totals 8 blocks.
        double scale = TELEPORT_DISTANCE / Math.sqrt(ahead * ahead + side * side);
        // At yaw 0, forward gives dx 0 and dz 8, and left alone gives dx 8 and dz 0.
        double dx = (ahead * -Math.sin(yaw) + side * Math.cos(yaw)) * scale;
        double dz = (ahead * Math.cos(yaw) + side * Math.sin(yaw)) * scale;

        // The height is unchanged and the current yaw and pitch are kept, so only the horizontal
        // position moves.
        player.f_8906_.m_9774_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz,
                player.m_146908_(), player.m_146909_());
        // Amplifier 0, with the ambient and visible flags both false.
        player.m_7292_(new MobEffectInstance(cooldown, TELEPORT_COOLDOWN_TICKS, 0, false, false));
        player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), CURSED_TECHNIQUE_TICKS, 0, false, false));
    }
}
