// Stand-in for Forge's FMLClientSetupEvent: a plain replacement of the host, not part of the mod.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {}
