/*
 * Deprecated forwarding layer. Each static method passes its arguments unchanged to the same-named
 * method of com.jujutsutweaks.utils.HostPredicates and returns that result, so callers of this
 * package keep compiling while the logic lives in the other class. No state is held here.
 */
package com.dordalin.utils;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

@Deprecated
public final class HostPredicates {

    /**
     * Private constructor: the class holds only static forwarders.
     */
    private HostPredicates() {}

    /** @deprecated Use {@link com.jujutsutweaks.utils.HostPredicates#isPassiveStartAllowed(Entity)} */
    public static boolean isPassiveStartAllowed(Entity sourceEntity) {
        return com.jujutsutweaks.utils.HostPredicates.isPassiveStartAllowed(sourceEntity);
    }

    /** @deprecated Use {@link com.jujutsutweaks.utils.HostPredicates#isPlayerTechnique(Player, double)} */
    public static boolean isPlayerTechnique(Player player, double techniqueId) {
        // Overloads are chosen by static type at compile time. A Player held in a variable typed
        // as Entity goes to the Entity overload below, not this one.
        return com.jujutsutweaks.utils.HostPredicates.isPlayerTechnique(player, techniqueId);
    }

    /** @deprecated Use {@link com.jujutsutweaks.utils.HostPredicates#isPlayerTechnique(Entity, double)} */
    public static boolean isPlayerTechnique(Entity sourceEntity, double techniqueId) {
        return com.jujutsutweaks.utils.HostPredicates.isPlayerTechnique(sourceEntity, techniqueId);
    }

    /** @deprecated Use {@link com.jujutsutweaks.utils.HostPredicates#isPlayerTechniqueRounded(Player, long)} */
    public static boolean isPlayerTechniqueRounded(Player player, long techniqueIdRounded) {
        // The target takes a long, so callers round the technique id themselves before calling.
        return com.jujutsutweaks.utils.HostPredicates.isPlayerTechniqueRounded(player, techniqueIdRounded);
    }

    /** @deprecated Use {@link com.jujutsutweaks.utils.HostPredicates#doesOwnerExist(LevelAccessor, Entity)} */
    public static boolean doesOwnerExist(LevelAccessor world, Entity ownerEntity) {
        return com.jujutsutweaks.utils.HostPredicates.doesOwnerExist(world, ownerEntity);
    }
}
