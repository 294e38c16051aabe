// Stand-in for Minecraft's CommandSourceStack: a plain replacement of the host, not part of the mod.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: an entity (or none for the console), its permission level and where its feedback goes. */
public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;
    private final Consumer<Component> feedback;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission, Consumer<Component> feedback) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
        this.feedback = feedback;
    }

    public Entity m_81373_() { return entity; }
    public MinecraftServer m_81377_() { return server; }
    public boolean m_6761_(int level) { return permission >= level; }

    public void m_81352_(Component message) {
        if (feedback != null) feedback.accept(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (feedback != null) feedback.accept(message.get());
    }
}
