// The stand-in host's start: loads the mod in the host, lets a player join and shows the mod answering.
package standin;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", false);
        host.tick();
        System.out.println("> /jja get rct_healed");
        host.type(player, "/jja get rct_healed").forEach(line -> System.out.println("  " + line));
        KeyMapping key = host.key("key.dordalin.skill_register_toggle");
        System.out.println("> press and release " + key.m_90860_() + " (" + key.m_90861_().m_84873_() + ")");
        int before = host.client.chat.size();
        host.press(key, true);
        host.press(key, false);
        host.client.chat.subList(before, host.client.chat.size()).forEach(line -> System.out.println("  " + line));
    }
}
