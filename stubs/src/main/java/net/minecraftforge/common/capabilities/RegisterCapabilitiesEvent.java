// Stand-in for Forge's RegisterCapabilitiesEvent: a plain replacement of the host, not part of the mod.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public final List<Class<?>> registered = new ArrayList<>();

    public void register(Class<?> type) { registered.add(type); }
}
