// Stand-in for Forge's RegisterEvent: a plain replacement of the host, not part of the mod.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus when registries take their entries. */
public class RegisterEvent extends Event {}
