// Stand-in for Minecraft's Entity (with Forge's capabilities and persistent data): a plain replacement of the host, not part of the mod.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    protected UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean removed;
    /**
     * This starts true here, whereas a new Minecraft entity starts with it false.
     */
    private boolean onGround = true;
    public boolean inWater;
    private boolean shiftKeyDown;
    public float f_19789_;
    public boolean f_19864_;

    /** Capabilities are gathered here, as Forge does when an entity is built. */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float headYRot) {}
    public void m_5618_(float bodyYRot) {}
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public float m_20206_() { return type.height(); }
    public float m_20192_() { return m_20206_() * 0.85f; }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    /**
     * This reads the plain inWater field, whereas Minecraft updates it each tick from the fluid
     * around the entity.
     */
    public boolean m_20069_() { return inWater; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /**
     * This gives the Java class name, whereas Minecraft gives the custom name or the entity type's
     * translated name.
     */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }
    public CompoundTag getPersistentData() { return persistentData; }

    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20194_(), 0, null);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** Saves position, UUID, persistent data and serializable capabilities ("ForgeCaps"). */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position goes under X, Y and Z here, whereas Minecraft writes a Pos list; rotation,
        // motion and the other fields Minecraft saves are left out.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((id, p) -> {
            if (p instanceof ICapabilitySerializable<?> s) caps.m_128365_(id.toString(), s.serializeNBT());
        });
        tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((id, p) -> {
            if (p instanceof ICapabilitySerializable s && caps.m_128441_(id.toString())) s.deserializeNBT(caps.m_128469_(id.toString()));
        });
    }
}
