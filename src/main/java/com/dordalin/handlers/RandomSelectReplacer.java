/*
 * Picks a random character-selection procedure by class name and runs its execute method through
 * reflection for the given world position and entity. A random start index is chosen and the
 * candidate list is walked cyclically from there, so each candidate is tried at most once per
 * call. The first one that resolves and runs without one of the listed reflection exceptions wins.
 * On success a 20-tick cooldown is written into the entity's persistent data, and further calls
 * are skipped until the level's m_46467_() value passes it.
 */
package com.dordalin.handlers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Runs a randomly chosen SelectXxxProcedure from the candidate list, falling back to the
 * following candidates if one cannot be invoked.
 */
public class RandomSelectReplacer {

    // Candidate procedure class names (fully qualified)
    private static final String[] CANDIDATES = new String[]{
            "net.mcreator.jujutsucraft.procedures.SelectAngelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectChosoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDagonProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectGetoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectGojoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHakariProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJogoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMakiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOgiProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectRozetsuProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTodoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYagaProcedure",
            "net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure"
    };

    /**
     * A single shared, unseeded Random supplies the start index for all calls.
     */
    private static final Random RAND = new Random();

    /**
     * Invokes one random candidate procedure for the entity, unless it is still in its cooldown window.
     */
    public static void runReplacement(LevelAccessor world, double x, double y, double z, Entity entity) {
        // A null entity is ignored before any tag access.
        if (entity == null) return;
        // This outer catch covers everything else, including unchecked exceptions from invoke or
        // tag access; none escape, and no cooldown is set.
        try {
            // small per-player cooldown to avoid spamming replacements in the same tick/tick-window
            CompoundTag tag = entity.getPersistentData();
            // The key holds a long; when it is absent it reads as 0, so an entity that has never
            // run is not in cooldown when now is above 0.
            final String COOLDOWN_KEY = "dordalin_random_cooldown_until";
            long now = entity.m_9236_().m_46467_();
            long until = tag.m_128441_(COOLDOWN_KEY) ? tag.m_128454_(COOLDOWN_KEY) : 0L;
            // The check is inclusive: with now at 100 the stored until is 120, calls through tick
            // 120 return here, and tick 121 runs again.
            if (until >= now) {
                // still in cooldown window, skip this tick
                return;
            }

            // Example with the 42 candidates: idx 40 tries 40 and 41, then wraps to 0, 1 and on up
            // to 39.
            int idx = RAND.nextInt(CANDIDATES.length);
            for (int attempt = 0; attempt < CANDIDATES.length; attempt++) {
                String cls = CANDIDATES[(idx + attempt) % CANDIDATES.length];
                try {
                    Class<?> proc = Class.forName(cls);
                    // The target must expose a public execute method with exactly this signature;
                    // invoke passes null as the receiver, so that method is expected to be static.
                    // A class lacking it raises NoSuchMethodException and is skipped.
                    Method m = proc.getMethod(
                            "execute",
                            LevelAccessor.class,
                            double.class, double.class, double.class,
                            Entity.class, HashMap.class
                    );
                    // An exception thrown inside the procedure arrives as
                    // InvocationTargetException and moves the loop on to the next candidate, with
                    // the cooldown not yet written.
                    m.invoke(null, world, x, y, z, entity, new HashMap<>());
                    // set a tiny cooldown so we don't immediately try again
                    tag.m_128356_(COOLDOWN_KEY, now + 20L); // 20 ticks cooldown
                    // Returning here means at most one candidate completes per call.
                    return;
                } catch (ClassNotFoundException | NoSuchMethodException
                         | IllegalAccessException | InvocationTargetException ignored) {
                    // try next candidate
                }
            }
            // no replacement performed; do NOT set cooldown so we can try again later
        } catch (Throwable ignored) {
            // do not rethrow
        }
    }
}
