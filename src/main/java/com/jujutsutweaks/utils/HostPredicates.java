package com.jujutsutweaks.utils;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

/**
 * Checks against JujutsuCraft's state. Technique ids are read from both technique slots of the
 * host capability; without the capability every technique check is false.
 */
public final class HostPredicates {

    private HostPredicates() {}

    /** JujutsuCraft's own rule for whether a passive may start. */
    public static boolean isPassiveStartAllowed(Entity entity) {
        return entity != null && LogicStartPassiveProcedure.execute(entity);
    }

    /** Exact match in either slot. */
    public static boolean isPlayerTechnique(Player player, double techniqueId) {
        JujutsucraftModVariables.PlayerVariables vars = variables(player);
        return vars != null && (Double.compare(vars.PlayerCurseTechnique, techniqueId) == 0
                || Double.compare(vars.PlayerCurseTechnique2, techniqueId) == 0);
    }

    public static boolean isPlayerTechnique(Entity entity, double techniqueId) {
        return entity instanceof Player player && isPlayerTechnique(player, techniqueId);
    }

    /** Either slot rounded with Math.round, so 29.5 counts as 30. */
    public static boolean isPlayerTechniqueRounded(Player player, long techniqueIdRounded) {
        JujutsucraftModVariables.PlayerVariables vars = variables(player);
        return vars != null && (Math.round(vars.PlayerCurseTechnique) == techniqueIdRounded
                || Math.round(vars.PlayerCurseTechnique2) == techniqueIdRounded);
    }

    /** The owner is present, alive and in the given level. */
    public static boolean doesOwnerExist(LevelAccessor world, Entity ownerEntity) {
        return ownerEntity != null && ownerEntity.m_6084_() && ownerEntity.m_9236_() == world;
    }

    private static JujutsucraftModVariables.PlayerVariables variables(Player player) {
        if (player == null) return null;
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }
}
