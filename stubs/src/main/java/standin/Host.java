// Stand-in for Forge's mod loader and the game's single-player loop: a plain replacement of the host, not part of the mod.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads every mod found by META-INF/mods.toml as Forge does (the mixins are already applied by
 * MixinAgent), then runs one single-player game: a server with one level and the client of its player.
 */
public final class Host {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static Host instance;
    public final MinecraftServer server;
    public final Minecraft client = Minecraft.m_91087_();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    public ServerPlayer player;

    /** Starts the host once per process, as the game loads its mods once. */
    public static synchronized Host start() {
        if (instance == null) instance = new Host();
        return instance;
    }

    private Host() {
        MutableComponent.loadLanguage("minecraft");
        // Forge orders mods by the [[dependencies]] tables of mods.toml, with their ordering and
        // side fields; this stub instead treats every modId after the first one in a file as a mod
        // that must load earlier, and ignores ids not found on the class path.
        for (Map.Entry<String, Path> mod : modsInDependencyOrder().entrySet()) load(mod.getKey(), mod.getValue());
        for (IEventBus bus : modBuses.values()) {
            // Forge fires RegisterEvent once for each registry, carrying that registry's key; this
            // stub posts a single keyless RegisterEvent per mod bus, so every DeferredRegister on
            // that bus fills at once.
            bus.post(new RegisterEvent());
            bus.post(new RegisterCapabilitiesEvent());
        }
        for (IEventBus bus : modBuses.values()) bus.post(new FMLCommonSetupEvent());
        // FMLClientSetupEvent is posted unconditionally here, since this process always plays the
        // client, whereas Forge posts it only on a physical client.
        for (IEventBus bus : modBuses.values()) bus.post(new FMLClientSetupEvent());
        for (IEventBus bus : modBuses.values()) bus.post(new RegisterKeyMappingsEvent(keyMappings));
        server = new MinecraftServer();
        // Commands are registered only once here, while in the game RegisterCommandsEvent fires
        // again whenever data packs are reloaded.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        client.f_91073_ = new ClientLevel();
    }

    /** A mod comes after the mods its mods.toml names as dependencies. */
    private static Map<String, Path> modsInDependencyOrder() {
        Map<String, Path> roots = new LinkedHashMap<>();
        Map<String, List<String>> needs = new HashMap<>();
        for (Path root : MixinAgent.modRoots()) {
            List<String> ids = new ArrayList<>();
            Matcher m = MOD_ID.matcher(readModsToml(root));
            while (m.find()) ids.add(m.group(1));
            roots.put(ids.get(0), root);
            needs.put(ids.get(0), ids.subList(1, ids.size()));
        }
        Map<String, Path> ordered = new LinkedHashMap<>();
        while (ordered.size() < roots.size()) {
            roots.forEach((id, root) -> {
                if (!ordered.containsKey(id) && needs.get(id).stream().allMatch(d -> ordered.containsKey(d) || !roots.containsKey(d))) {
                    ordered.put(id, root);
                }
            });
        }
        return ordered;
    }

    private static String readModsToml(Path root) {
        try {
            if (Files.isDirectory(root)) return Files.readString(root.resolve("META-INF/mods.toml"));
            try (var jar = new java.util.jar.JarFile(root.toFile())) {
                return new String(jar.getInputStream(jar.getEntry("META-INF/mods.toml")).readAllBytes());
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Constructs the @Mod class with its mod bus current, then registers its subscribers for the client Dist. */
    private void load(String modId, Path root) {
        IEventBus modBus = new EventBus();
        modBuses.put(modId, modBus);
        MutableComponent.loadLanguage(modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            for (ModScan.Found found : ModScan.scan(root)) {
                Class<?> type = Class.forName(found.className());
                if (found.isModClass()) {
                    type.getDeclaredConstructor().newInstance();
                } else if (found.dists().isEmpty() || found.dists().contains("CLIENT")) {
                    ("MOD".equals(found.bus()) ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    private static void post(Event event) { MinecraftForge.EVENT_BUS.post(event); }

    /** A player joins: its server player and its client's local player, connected to each other. */
    public ServerPlayer join(String name, boolean op) {
        if (player != null) player.m_146870_();
        ServerLevel level = server.m_129783_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        ServerPlayer joined = new ServerPlayer(server, level, profile);
        joined.op = op;
        joined.f_8906_ = new ServerGamePacketListenerImpl(joined, client);
        client.setConnection(new ClientPacketListener(joined));
        client.chat.clear();
        if (client.f_91074_ != null) client.f_91074_.m_146870_();
        client.f_91074_ = new LocalPlayer(client.f_91073_, profile);
        level.m_7967_(joined);
        client.f_91073_.m_7967_(client.f_91074_);
        return player = joined;
    }

    /** One game tick, in the order HOST.md lists. */
    public void tick() {
        // The server and client steps run one after the other on one thread here; in single-player
        // the game runs the integrated server on its own thread, so there the two sides are not
        // ordered within a tick.
        ServerLevel level = server.m_129783_();
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.tickTime();
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        List<Player> players = new ArrayList<>(level.m_6907_());
        if (client.f_91074_ != null) players.add(client.f_91074_);
        for (Player p : players) {
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        for (Entity e : level.entities()) if (e instanceof LivingEntity living) living.tickEffects();
        if (client.f_91074_ != null) client.f_91074_.tickEffects();
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        client.f_91073_.tickTime();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Types a line as the player; returns the chat lines it shows. */
    public List<String> type(ServerPlayer as, String line) {
        int before = client.chat.size();
        server.m_129892_().m_230957_(as.m_20203_(), line);
        return new ArrayList<>(client.chat.subList(before, client.chat.size()));
    }

    /** Types a line on the server console; returns the console lines it shows. */
    public List<String> typeConsole(String line) {
        int before = server.console.size();
        server.m_129892_().m_230957_(server.m_129893_(), line);
        return new ArrayList<>(server.console.subList(before, server.console.size()));
    }

    /** What tab-completion offers for the partly typed line (the chat screen drops the leading "/"). */
    public List<String> suggest(ServerPlayer as, String line) {
        var dispatcher = server.m_129892_().m_82094_();
        CommandSourceStack source = as.m_20203_();
        String command = line.startsWith("/") ? line.substring(1) : line;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(command, source)).join().getList().stream()
                .map(Suggestion::getText).toList();
    }

    public KeyMapping key(String name) {
        return keyMappings.stream().filter(k -> k.m_90860_().equals(name)).findFirst().orElseThrow();
    }

    /** The keyboard handler's call when the key goes down or up. */
    public void press(KeyMapping key, boolean down) { SimpleChannel.clientCall(() -> key.m_7249_(down)); }

    public Entity spawn(String id, double x, double y, double z) {
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(id)).m_20615_(server.m_129783_());
        entity.m_6034_(x, y, z);
        server.m_129783_().m_7967_(entity);
        return entity;
    }

    /** The entity dies: LivingDeathEvent, and unless it is cancelled a non-player is removed. */
    public boolean kill(LivingEntity entity) {
        // In the game Forge posts LivingDeathEvent from LivingEntity.die, which also drops loot
        // and sends the death message; here only the event and the removal of a non-player happen.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity))) return false;
        if (!(entity instanceof Player)) entity.m_146870_();
        return true;
    }

    /** The dead player comes back as a new ServerPlayer: PlayerEvent.Clone, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        fresh.op = old.op;
        fresh.f_8906_ = new ServerGamePacketListenerImpl(fresh, old.f_8906_.client);
        post(new PlayerEvent.Clone(fresh, old, true));
        old.m_146870_();
        server.m_129783_().m_7967_(fresh);
        if (old.f_8906_.client != null) client.m_91403_().serverPlayer = fresh;
        post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        if (player == old) player = fresh;
        return fresh;
    }
}
