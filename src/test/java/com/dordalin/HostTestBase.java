package com.dordalin;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/**
 * Every test runs in the one stand-in host of this JVM (the mod loaded once, as the game does):
 * a fresh player joins before each test, and the level and any changed game rules are put back after it.
 */
public abstract class HostTestBase {
	protected static final Host host = Host.start();
	private final List<Runnable> restore = new ArrayList<>();

	protected ServerPlayer player;

	@BeforeEach
	void joinPlayer() {
		player = host.join("Player" + System.nanoTime() % 100000, false);
	}

	@AfterEach
	void cleanUp() {
		for (int i = restore.size() - 1; i >= 0; i--) restore.get(i).run();
		restore.clear();
		for (Entity e : level().entities()) {
			if (!(e instanceof Player)) e.m_146870_();
		}
	}

	protected static ServerLevel level() {
		return host.server.m_129783_();
	}

	protected static JujutsucraftModVariables.PlayerVariables vars(Player p) {
		return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	/** Grants every criterion of the advancement "namespace:path". */
	protected static void award(ServerPlayer p, String id) {
		Advancement adv = host.server.m_129889_().m_136041_(ResourceLocation.parse(id));
		adv.criteria().forEach(c -> p.m_8960_().m_135988_(adv, c));
	}

	protected static boolean done(ServerPlayer p, String id) {
		return p.m_8960_().m_135996_(host.server.m_129889_().m_136041_(ResourceLocation.parse(id))).m_8193_();
	}

	/** Sets a game rule for this test only. */
	protected void rule(GameRules.Key<?> key, Object value) {
		GameRules.Value v = level().m_46469_().m_46170_(key);
		if (v instanceof GameRules.BooleanValue b) {
			boolean old = b.m_46223_();
			b.m_46246_((Boolean) value, host.server);
			restore.add(() -> b.m_46246_(old, host.server));
		} else if (v instanceof GameRules.IntegerValue i) {
			int old = i.m_46288_();
			i.m_151489_((Integer) value, host.server);
			restore.add(() -> i.m_151489_(old, host.server));
		}
	}
}
