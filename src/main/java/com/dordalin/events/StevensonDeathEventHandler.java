/*
 * Handles entities whose runtime class name equals TARGET_CLASS exactly, through two Forge event
 * listeners. On death it reflectively runs the static execute method of PROCEDURE_CLASS with the
 * entity's level and coordinates, then reflectively cancels the death event. On joining a level it
 * reads a boolean game rule and, when that rule is true, reflectively calls a persistence method
 * on the entity, trying setPersistenceRequired first and m_21530_ second. No jujutsucraft type is
 * referenced at compile time, and a missing procedure class is skipped without logging.
 */
package com.dordalin.events;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.init.DordaLinGameRules;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StevensonDeathEventHandler {

    /**
     * Matched against getClass().getName(), so subclasses of this class do not match.
     */
    private static final String TARGET_CLASS = "net.mcreator.jujutsucraft.entity.StevensonScreenEntity";
    /**
     * The class must expose a public static execute(LevelAccessor, double, double, double); it is
     * invoked with a null receiver.
     */
    private static final String PROCEDURE_CLASS = "net.mcreator.jujutsucraft.procedures.CursedSpiritGrade37EntityDiesProcedure";
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        try {
            Entity entity = event.getEntity();
            if (entity == null) return;
            if (!entity.getClass().getName().equals(TARGET_CLASS)) return;

            LevelAccessor world = entity.m_9236_();
            double x = entity.m_20185_();
            double y = entity.m_20186_();
            double z = entity.m_20189_();

            // Run the host mod's death procedure, if present
            try {
                Class<?> proc = Class.forName(PROCEDURE_CLASS);
                Method m = proc.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class);
                // Errors such as NoClassDefFoundError or ExceptionInInitializerError are not in
                // the multi-catch, so they reach the outer catch and the cancel below is skipped.
                m.invoke(null, world, x, y, z);
            } catch (ClassNotFoundException ignored) {

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: host proc invocation failed", ex);
                else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: host proc invocation failed: {}", ex.getClass().getSimpleName());
            }

            try {
                // Cancelling runs only after the procedure call returns or its listed failure is
                // caught; a missing setCanceled method is ignored without logging.
                Method setCanceled = event.getClass().getMethod("setCanceled", boolean.class);
                setCanceled.invoke(event, true);
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable t) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: failed to setCanceled reflectively", t);
                else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: failed to setCanceled: {}", t.getClass().getSimpleName());
            }

        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: onLivingDeath failed", t);
            else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: onLivingDeath failed: {}", t.getClass().getSimpleName());
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        try {
            Entity entity = event.getEntity();
            if (entity == null) return;
            if (!entity.getClass().getName().equals(TARGET_CLASS)) return;
            try {
                Level lvl = entity.m_9236_();
                // When the rule is false the entity is left unchanged; if reading it throws, the
                // failure is logged and the handler returns without setting persistence.
                boolean keep = lvl.m_46469_().m_46207_(DordaLinGameRules.dordaLinStevensonNotDespawn);
                if (!keep) return; 
            } catch (Throwable t) {
                if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: failed to read game rule", t);
                else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: failed to read game rule: {}", t.getClass().getSimpleName());
                return;
            }

            // Try the deobfuscated name first, then the SRG name
            try {
                // getMethod finds only public methods, inherited ones included; a throwable other
                // than NoSuchMethodException falls to the empty catch below, and the fallback is
                // not tried.
                Method m = entity.getClass().getMethod("setPersistenceRequired");
                m.invoke(entity);
            } catch (NoSuchMethodException ns) {
                try {
                    Method m2 = entity.getClass().getMethod("m_21530_"); 
                    m2.invoke(entity);
                } catch (Throwable t) {
                    if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: setPersistenceRequired fallback failed", t);
                    else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: setPersistenceRequired fallback failed: {}", t.getClass().getSimpleName());
                }
            } catch (Throwable ignored) {
            }

        } catch (Throwable t) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) DordaLinConstants.LOGGER.debug("[DordaLin] StevensonDeathEventHandler: onEntityJoin failed", t);
            else DordaLinConstants.LOGGER.warn("[DordaLin] StevensonDeathEventHandler: onEntityJoin failed: {}", t.getClass().getSimpleName());
        }
    }
}
