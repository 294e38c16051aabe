/*
 * Runs at the end of the procedure's player tick handler to give flight to players with particular
 * techniques. On each server-side END-phase tick, it first strips FLY_EFFECT from any player who
 * fails HostPredicates.isPassiveStartAllowed, whatever their technique. A player then qualifies
 * with technique 41 in either technique slot, or with technique 2 plus the completed
 * dordalin:gojo_levitation advancement. A qualifying player who passes the same predicate has fall
 * distance cleared every tick. The effect is topped up in short steps while either of the two
 * state checks before the grant holds.
 */
package com.dordalin.mixins;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.jujutsutweaks.utils.HostPredicates;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.PlayerPhysicalAbilityProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into PlayerPhysicalAbilityProcedure to add server-authoritative flight
 * when a player has the Gojo technique and the advancement dordalin:gojo_levitation,
 * or has the Kaori technique.
 *
 * Uses onPlayerTick(TickEvent.PlayerTickEvent) at TAIL and resets
 * vanilla f_19789_ (fall distance).
 */
@Mixin(value = PlayerPhysicalAbilityProcedure.class, priority = 1000, remap = false)
public class PlayerPhysicalAddEffectMixin {

    private static final ResourceLocation GOJO_LEVITATION_ADV =
            ResourceLocation.fromNamespaceAndPath("dordalin", "gojo_levitation");
    /**
     * Technique ids are stored as doubles in PlayerVariables and compared exactly.
     */
    private static final double GOJO_TECHNIQUE_ID = 2.0;
    private static final double KAORI_TECHNIQUE_ID = 41.0;

    /**
     * Returns true when either technique slot holds the id; null variables count as having no
     * technique.
     */
    private static boolean hasTechnique(JujutsucraftModVariables.PlayerVariables vars, double techniqueId) {
        if (vars == null) return false;
        return Double.compare(vars.PlayerCurseTechnique, techniqueId) == 0
                || Double.compare(vars.PlayerCurseTechnique2, techniqueId) == 0;
    }

    /**
     * TAIL injection into onPlayerTick(PlayerTickEvent) to manage flight on player tick.
     */
    @Inject(
            method = "onPlayerTick(Lnet/minecraftforge/event/TickEvent$PlayerTickEvent;)V",
            at = @At("TAIL"),
            remap = false
    )
    private static void onPlayerTickTail(TickEvent.PlayerTickEvent event, CallbackInfo ci) {
        if (event == null || event.player == null) return;

        Player playerEntity = event.player;
        // Client-side levels return here, so the effect is only changed on the server.
        if (playerEntity.m_9236_().m_5776_()) return;

        // The handler fires for both phases; acting only on END makes this run once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (!(playerEntity instanceof ServerPlayer player)) return;

        // If player had fly effect but LogicStartPassive disallows -> remove
        if (player.m_21023_(JujutsucraftModMobEffects.FLY_EFFECT.get()) &&
                !HostPredicates.isPassiveStartAllowed(player)) {

            // This removal runs before the technique checks, so it applies to every player
            // carrying FLY_EFFECT.
            player.m_21195_(JujutsucraftModMobEffects.FLY_EFFECT.get());

            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                DordaLinConstants.LOGGER.debug("Removed flight FLY_EFFECT from {} because LogicStartPassive returned false",
                        player.m_36316_().getName());
            }
        }

        var capOpt = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
        // orElse(null) together with the null check skips players without the capability.
        JujutsucraftModVariables.PlayerVariables vars = capOpt.orElse(null);
        if (vars == null) return;

        boolean hasGojoTechnique = hasTechnique(vars, GOJO_TECHNIQUE_ID);
        boolean hasKaoriTechnique = hasTechnique(vars, KAORI_TECHNIQUE_ID);
        if (!hasGojoTechnique && !hasKaoriTechnique) return;

        if (player.m_20194_() == null) return;

        // The advancement is only required for Gojo alone. A player holding both techniques takes
        // the Kaori path and skips it.
        if (hasGojoTechnique && !hasKaoriTechnique) {
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(GOJO_LEVITATION_ADV);
            // An advancement the server can't find means no flight.
            if (advancement == null) return;

            AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
            // Stops when the progress check m_8193_ fails.
            if (!progress.m_8193_()) return;
        }

        if (!HostPredicates.isPassiveStartAllowed(player)) return;

        // Fall distance is cleared on every qualifying tick, including in the air, so landing
        // after flight starts from zero.
        player.f_19789_ = 0.0F;

        // The effect is only granted or extended when one of these two state checks holds;
        // otherwise the current effect runs down.
        if (!(player.m_20096_() || player.m_20069_())) return;

        MobEffectInstance currentEffect = player.m_21124_(JujutsucraftModMobEffects.FLY_EFFECT.get());
        // Adds 10 ticks to what remains, capped at 60: 25 left becomes 35, 55 left becomes 60, and
        // a player with no effect starts at 10.
        int duration = (currentEffect != null)
                ? Math.min(currentEffect.m_19557_() + 10, 60)
                : 10;

        if (duration <= 0) return;

        player.m_7292_(new MobEffectInstance(
                JujutsucraftModMobEffects.FLY_EFFECT.get(),
                duration,
                0,
                true,
                true
        ));

        // Logs only when the debug config is on, and then on every qualifying tick.
        if (DordaLinConfigs.ENABLE_DEBUG.get()) {
            DordaLinConstants.LOGGER.debug("Applied flight FLY_EFFECT to {}", player.m_36316_().getName());
        }
    }
}
