/*
 * Drives the /jja commands through the test host, either as a joined player or from the console,
 * and checks the reply lines and the stored state. Helpers read the player's "dordalin" persistent
 * tag, spawn JujutsuCraft entities next to the player with an optional owner, and count the
 * particle commands recorded by the server. Each test first sets up technique slots, advancements
 * or owned entities, then types a command and asserts the exact reply. The tests cover readouts,
 * op-only setters, technique and progression gates, and shikigami matching and tab completion.
 */
package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.dordalin.capabilities.DordaLinVariables;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The /jja command tree, typed in the host as a player or the console. */
class CommandsTest extends HostTestBase {
	/**
	 * The exact reply a console gets from commands that need a player sender.
	 */
	private static final String PLAYERS_ONLY = "This command can only be used by players.";

	private String name(ServerPlayer p) {
		return p.m_36316_().getName();
	}

	/**
	 * The addon keeps its data under a nested "dordalin" compound; when that compound is absent,
	 * an empty tag comes back.
	 */
	private CompoundTag addon(ServerPlayer p) {
		return p.getPersistentData().m_128469_("dordalin");
	}

	/**
	 * A UUID owner is stored as a UUID tag and any other non-null owner as a string, which lets
	 * tests cover both owner forms and a missing owner.
	 */
	private Entity spawnNear(String path, double dx, double dz, Object owner) {
		Entity e = host.spawn("jujutsucraft:" + path, player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
		if (owner instanceof UUID id) e.getPersistentData().m_128362_("OWNER_UUID", id);
		else if (owner != null) e.getPersistentData().m_128359_("OWNER_UUID", (String) owner);
		return e;
	}

	/**
	 * Counts the recorded command lines that start with "particle ", so a test can compare the
	 * count before and after a command.
	 */
	private int particles() {
		return (int) host.server.m_129892_().history.stream().filter(l -> l.startsWith("particle ")).count();
	}

	/** Job 1: the stored total, rounded, for the sender or a named player. */
	@Test
	void getRctHealedShowsStoredTotal() {
		CompoundTag tag = new CompoundTag();
		// 2.5 stored here shows as 3 below, so the readout rounds half up.
		tag.m_128347_("cumulativeRCTHeal", 2.5);
		player.getPersistentData().m_128365_("dordalin", tag);
		assertEquals(List.of(name(player) + "'s Total RCT Healed: 3"), host.type(player, "/jja get rct_healed"));
		assertEquals(List.of(name(player) + "'s Total RCT Healed: 3"), host.typeConsole("/jja get rct_healed " + name(player)));
		// Without a player name, the console has no one to read and gets the players-only reply.
		assertEquals(List.of(PLAYERS_ONLY), host.typeConsole("/jja get rct_healed"));
	}

	/** Job 2: fame from JujutsuCraft's capability, rounded. */
	@Test
	void getFameShowsRoundedFame() {
		// 4.6 is shown as 5.
		vars(player).PlayerFame = 4.6;
		assertEquals(List.of("Your Fame: 5"), host.type(player, "/jja get fame"));
	}

	/** Job 3: technique-used count from JujutsuCraft's capability. */
	@Test
	void getTechniqueUsedShowsCount() {
		vars(player).PlayerTechniqueUsedNumber = 12;
		assertEquals(List.of("Your Technique Used: 12"), host.type(player, "/jja get technique_used"));
	}

	/** Job 4: an op sets the total, stored in NBT and the mod's capability, and get shows it. */
	@Test
	void setRctHealedStoresAndSyncs() {
		ServerPlayer op = host.join("OpRct", true);
		// @s resolves to the op who runs the command.
		assertEquals(List.of("Set OpRct's RCT Healed to 7.5"), host.type(op, "/jja set rct_healed @s 7.5"));
		assertEquals(7.5, addon(op).m_128459_("cumulativeRCTHeal"));
		assertEquals(7.5, op.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).cumulativeRCTHeal);
		// 7.5 rounds to 8 in the readout, while the stored value stays 7.5.
		assertEquals(List.of("OpRct's Total RCT Healed: 8"), host.type(op, "/jja get rct_healed"));
		// The console sets the value by name, and the integer 1 is echoed as 1.0.
		assertEquals(List.of("Set OpRct's RCT Healed to 1.0"), host.typeConsole("/jja set rct_healed OpRct 1"));
		assertEquals(1.0, addon(op).m_128459_("cumulativeRCTHeal"));
	}

	/** Job 5: the console sets fame by name, and get shows it. */
	@Test
	void setFameChangesCapability() {
		assertEquals(List.of("Set " + name(player) + "'s Fame to 20.0"), host.typeConsole("/jja set fame " + name(player) + " 20"));
		assertEquals(20.0, vars(player).PlayerFame);
		assertEquals(List.of("Your Fame: 20"), host.type(player, "/jja get fame"));
	}

	/** Job 6: an op sets technique used, and get shows it. */
	@Test
	void setTechniqueUsedChangesCapability() {
		ServerPlayer op = host.join("OpTech", true);
		assertEquals(List.of("Set OpTech's Technique Used to 3.0"), host.type(op, "/jja set technique_used OpTech 3"));
		assertEquals(3.0, vars(op).PlayerTechniqueUsedNumber);
		assertEquals(List.of("Your Technique Used: 3"), host.type(op, "/jja get technique_used"));
	}

	/** Job 7: the player turns to the nearest Todo, on the server and its client; none found says so. */
	@Test
	void ctItadoriFacesNearestTodo() {
		// Technique 21 in the second slot is enough for the itadori command.
		vars(player).PlayerCurseTechnique2 = 21;
		assertEquals(List.of("No Todo found."), host.type(player, "/jja ct itadori"));
		// Placed 5 blocks along +z, the direction yaw 0 faces.
		Entity todo = spawnNear("todo_aoi", 0, 5, null);
		todo.m_6034_(todo.m_20185_(), player.m_20186_() + player.m_20192_() + 5 - todo.m_20206_() / 2.0, todo.m_20189_());
		spawnNear("todo_aoi", 40, 0, null);
		assertEquals(List.of("Turned to face the nearest Todo."), host.type(player, "/jja ct itadori"));
		assertEquals(0f, player.m_146908_(), 1e-3);
		assertEquals(-45f, player.m_146909_(), 1e-3);
		// The client-side player shows the same pitch, so the turn reaches the client.
		assertEquals(-45f, host.client.f_91074_.m_146909_(), 1e-3);
	}

	/** Job 8: each run flips SMOOTH_PRAYER_SONG. */
	@Test
	void ctMiguelTogglesSmoothPrayerSong() {
		vars(player).PlayerCurseTechnique = 30;
		assertEquals(List.of("smoothPrayerSong: true"), host.type(player, "/jja ct miguel"));
		assertTrue(addon(player).m_128471_("SMOOTH_PRAYER_SONG"));
		assertEquals(List.of("smoothPrayerSong: false"), host.type(player, "/jja ct miguel"));
		assertFalse(addon(player).m_128471_("SMOOTH_PRAYER_SONG"));
	}

	/** Job 9: owned matching shikigami (UUID or string owner) get the death procedure and are removed. */
	@Test
	void ctMegumiKillsOwnedShikigami() {
		vars(player).PlayerCurseTechnique = 6;
		award(player, "jujutsucraft:skill_toad");
		// One toad is owned through a UUID tag and the other through a string tag, and both must
		// match.
		Entity toad = spawnNear("toad", 3, 0, player.m_20148_());
		Entity toad2 = spawnNear("toad_2", -3, 0, player.m_20149_());
		int before = particles();
		assertEquals(List.of("Killed 2 shikigami matching 'toad'."), host.type(player, "/jja ct megumi toad"));
		assertTrue(toad.m_213877_() && toad2.m_213877_());
		// Each killed shikigami adds one particle command.
		assertEquals(before + 2, particles());
	}

	/** Every readout and action needs a player; set needs op; a negative value is refused. */
	@Test
	void consoleAndPermissionErrors() {
		// Every readout and action listed here rejects the console with the same reply.
		for (String line : new String[] {"/jja get fame", "/jja get technique_used", "/jja ct itadori", "/jja ct miguel", "/jja ct megumi toad"})
			assertEquals(List.of(PLAYERS_ONLY), host.typeConsole(line), line);
		// A non-op cannot see the set branch at all, so the command reads as unknown and fame
		// stays 0.
		assertEquals(List.of("Unknown or incomplete command"), host.type(player, "/jja set fame " + name(player) + " 5"));
		assertEquals(0.0, vars(player).PlayerFame);
		assertFalse(host.suggest(player, "/jja ").contains("set"));
		ServerPlayer op = host.join("OpNeg", true);
		assertTrue(host.suggest(op, "/jja ").contains("set"));
		// A negative value is rejected by the argument's lower bound before anything is written.
		assertEquals(List.of("Double must not be less than 0.0, found -1.0"), host.type(op, "/jja set rct_healed @s -1"));
		assertFalse(addon(op).m_128441_("cumulativeRCTHeal"));
	}

	/** Technique and progression gates refuse before anything happens. */
	@Test
	void wrongTechniqueOrProgressionRefused() {
		vars(player).PlayerCurseTechnique = 21;
		// Technique 21 fails both the Miguel and the Megumi gate.
		assertEquals(List.of("You must be using Miguel's technique to run this command."), host.type(player, "/jja ct miguel"));
		assertEquals(List.of("You must be using Megumi's technique to run this command."), host.type(player, "/jja ct megumi toad"));
		vars(player).PlayerCurseTechnique = 6;
		// Technique 6 passes the Megumi gate but fails the Itadori gate.
		assertEquals(List.of("You must be using Itadori's technique to run this command."), host.type(player, "/jja ct itadori"));
		Entity toad = spawnNear("toad", 2, 0, player.m_20148_());
		// skill_toad was never awarded here, so the toad is refused and stays.
		assertEquals(List.of("You have not completed the required progression for this shikigami."), host.type(player, "/jja ct megumi toad"));
		assertEquals(List.of("No matching advancement found for skill_nue"), host.type(player, "/jja ct megumi nue"));
		assertFalse(toad.m_213877_());
	}

	/** Others', distant, unowned and non-matching shikigami stay; the dogs fall back to skill_divine_dogs. */
	@Test
	void ctMegumiKeepsOthersAndFallsBackForDogs() {
		vars(player).PlayerCurseTechnique = 6;
		award(player, "jujutsucraft:skill_toad");
		award(player, "jujutsucraft:skill_divine_dogs");
		// In order: another owner, an owner 200 blocks away, no owner, an empty string owner, and
		// a dog the player owns.
		List<Entity> kept = List.of(spawnNear("toad", 2, 0, UUID.randomUUID()), spawnNear("toad", 200, 0, player.m_20148_()),
				spawnNear("toad", 0, 2, null), spawnNear("toad", 0, -2, ""), spawnNear("divine_dog_black", 3, 3, player.m_20148_()));
		assertEquals(List.of("No owned shikigami matching 'toad' found nearby."), host.type(player, "/jja ct megumi toad"));
		// The mixed-case argument matches and is echoed in lower case, and the dog is killed
		// because skill_divine_dogs has been awarded.
		assertEquals(List.of("Killed 1 shikigami matching 'divine_dog'."), host.type(player, "/jja ct megumi Divine_Dog"));
		// Only the owned, nearby, matching dog is removed.
		assertEquals(List.of(false, false, false, false, true), kept.stream().map(Entity::m_213877_).toList());
	}

	/** Tab-completion lists nearby owned shikigami whose advancement is done. */
	@Test
	void megumiSuggestsOwnedCompletedShikigami() {
		award(player, "jujutsucraft:skill_divine_dogs");
		award(player, "jujutsucraft:skill_toad_2");
		spawnNear("divine_dog_black", 2, 0, player.m_20148_());
		spawnNear("toad_2", 0, 2, player.m_20149_());
		spawnNear("toad", 2, 2, player.m_20148_());
		spawnNear("divine_dog_white", 3, 0, UUID.randomUUID());
		spawnNear("todo_aoi", 1, 1, player.m_20148_());
		// Sorted because the suggestion order is not part of what is checked.
		assertEquals(List.of("divine_dog_black", "toad_2"), host.suggest(player, "/jja ct megumi ").stream().sorted().toList());
	}
}
