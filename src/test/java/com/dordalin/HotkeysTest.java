/*
 * Drives the mod's key bindings through the shared host and checks the results on both sides. A
 * tap presses and releases a mapped key, and the server-side effects are read from the server
 * player's persistent data and capabilities. The LocalPlayer copy is read as well, to show the
 * result was synced back to the client. Technique slots are covered in register mode, where a slot
 * key stores the current technique, and in use mode, where a press starts the stored value and a
 * release ends it. The RCT toggles are checked locked and unlocked, and chat replies are compared
 * as exact strings.
 */
package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dordalin.capabilities.DordaLinVariables;
import com.dordalin.client.KeybindingsRegistrar;
import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.Test;

/** Key bindings, hotkey packets and technique slots, each started by a key in the host. */
class HotkeysTest extends HostTestBase {

	/**
	 * The client's own player, read to show that server-side changes were synced back.
	 */
	private static LocalPlayer local() {
		return host.client.f_91074_;
	}

	/** Presses and releases the key; returns the chat lines shown meanwhile. */
	private static List<String> tap(String name) {
		// The chat length is recorded first so that only lines added by this press and release are
		// returned; copying detaches the result from the live list that later taps keep growing.
		int before = host.client.chat.size();
		KeyMapping key = host.key("key.dordalin." + name);
		host.press(key, true);
		host.press(key, false);
		return List.copyOf(host.client.chat.subList(before, host.client.chat.size()));
	}

	/**
	 * The addon's capability on the server player; if it is absent, orElse(null) makes the later
	 * field reads throw, which fails the test.
	 */
	private DordaLinVariables.PlayerVariables addon() {
		return player.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	/**
	 * A 'skill' of 0 means the slot keys are running no technique.
	 */
	private static double skill(Player p) {
		return p.getPersistentData().m_128459_("skill");
	}

	/**
	 * The asserts expect 1 after a release and no further rise from repeated or ignored releases.
	 */
	private static int released(Player p) {
		return p.getPersistentData().m_128451_("skill_released");
	}

	@Test
	void registersTenMappingsOnceOnTheClient() {
		// Default keys are compared in registration order with the "key.keyboard." prefix removed,
		// so a reordered or rebound mapping fails here.
		List<KeyMapping> ours = host.keyMappings.stream().filter(k -> k.m_90860_().startsWith("key.dordalin.")).toList();
		assertEquals(List.of("u", "y", "b", "p", "left.bracket", "right.bracket", "m", "enter", "backslash", "apostrophe"),
				ours.stream().map(k -> k.m_90861_().m_84873_().substring("key.keyboard.".length())).toList());
		// Ten distinct names among the filtered mappings shows that none was registered twice.
		assertEquals(10, ours.stream().map(KeyMapping::m_90860_).distinct().count());
		assertTrue(ours.stream().allMatch(k -> k.m_90858_().equals("key.categories.dordalin")));
		// The registrar subscribes on the client dist only, so a dedicated server never builds
		// these mappings.
		assertArrayEquals(new Dist[] { Dist.CLIENT }, KeybindingsRegistrar.class.getAnnotation(Mod.EventBusSubscriber.class).value());
	}

	@Test
	void backslashTogglesRegisterModeAndSyncsSlots() {
		// A pending slot, an active flag and a stored slot value are seeded first. Turning
		// register mode on clears the first two and keeps the third.
		PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", 2);
		PlayerPersistentData.setBoolean(player, "TECH_SLOT_2_ACTIVE", true);
		PlayerPersistentData.setDouble(player, "TECH_SLOT_3", 205);

		assertEquals(List.of("Skill slot register mode: ON"), tap("skill_register_toggle"));
		assertTrue(PlayerPersistentData.getBoolean(player, "TECH_SLOT_REGISTER_MODE"));
		assertEquals(-1, PlayerPersistentData.getInt(player, "TECH_ACTIVE_SLOT"));
		assertFalse(PlayerPersistentData.getBoolean(player, "TECH_SLOT_2_ACTIVE"));
		// These LocalPlayer reads show that the toggle result and the untouched slot 3 were synced
		// to the client.
		assertTrue(PlayerPersistentData.getBoolean(local(), "TECH_SLOT_REGISTER_MODE"));
		assertEquals(205, PlayerPersistentData.getDouble(local(), "TECH_SLOT_3"));

		assertEquals(List.of("Skill slot register mode: OFF"), tap("skill_register_toggle"));
		assertFalse(PlayerPersistentData.getBoolean(player, "TECH_SLOT_REGISTER_MODE"));
		assertFalse(PlayerPersistentData.getBoolean(local(), "TECH_SLOT_REGISTER_MODE"));
	}

	@Test
	void slotKeyInRegisterModeStoresOwnerAndSelection() {
		// Technique 2 with selection 5 is expected to be stored as 205, which matches 2 × 100 + 5.
		vars(player).PlayerCurseTechnique = 2;
		vars(player).PlayerSelectCurseTechnique = 5;
		tap("skill_register_toggle");

		assertEquals(List.of("Registered the current technique in skill slot 3."), tap("skill_slot_3"));
		assertEquals(205, PlayerPersistentData.getDouble(player, "TECH_SLOT_3"));
		assertEquals(205, PlayerPersistentData.getDouble(local(), "TECH_SLOT_3"));
		// Registering only stores the value; 'skill' stays 0 on both sides, so nothing was
		// started.
		assertEquals(0, skill(player));
		assertEquals(0, skill(local()));
	}

	@Test
	void filledSlotStartsStoredTechniqueAndKeepsSelection() {
		// Both copies get the same technique, selection and slot, so the asserts on each side
		// start from identical state.
		for (Player p : List.of(player, local())) {
			vars(p).PlayerCurseTechnique = 2;
			vars(p).PlayerSelectCurseTechnique = 7;
			PlayerPersistentData.setDouble(p, "TECH_SLOT_1", 205);
		}
		KeyMapping key = host.key("key.dordalin.skill_slot_1");

		// Press only, so the running state can be checked before the release half.
		host.press(key, true);
		for (Player p : List.of(player, local())) {
			assertEquals(205, skill(p));
			assertEquals(7, vars(p).PlayerSelectCurseTechnique);
			assertTrue(PlayerPersistentData.getBoolean(p, "TECH_SLOT_1_ACTIVE"));
			// main_skill_used stays 0 and TECH_ACTIVE_SLOT is -1, so no pending slot is left
			// behind for the main-skill procedure.
			assertEquals(0, p.getPersistentData().m_128451_("main_skill_used"));
			assertEquals(-1, PlayerPersistentData.getInt(p, "TECH_ACTIVE_SLOT"));
		}
		assertFalse(vars(player).noChangeTechnique);

		// The release clears 'skill', sets skill_released to 1 and drops the slot's active flag on
		// both sides.
		host.press(key, false);
		for (Player p : List.of(player, local())) {
			assertEquals(0, skill(p));
			assertEquals(1, released(p));
			assertFalse(PlayerPersistentData.getBoolean(p, "TECH_SLOT_1_ACTIVE"));
		}
	}

	@Test
	void slotRulesEmptyDomainAndSingleRelease() {
		for (Player p : List.of(player, local())) {
			vars(p).PlayerCurseTechnique = 2;
			PlayerPersistentData.setDouble(p, "TECH_SLOT_2", 220);
		}
		// With a domain expansion effect, the stored 220 starts as 221.
		player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 100));
		KeyMapping key = host.key("key.dordalin.skill_slot_2");

		host.press(key, true);
		assertEquals(221, skill(player));
		host.press(key, false);
		// A second release without a new press leaves skill_released at 1, so only one release
		// counts per press.
		host.press(key, false);
		assertEquals(1, released(player));
		assertEquals(1, released(local()));

		host.press(key, true);
		// Register mode turns on while the key is held and clears the slot's active flag, so the
		// following release is not counted.
		tap("skill_register_toggle");
		host.press(key, false);
		assertEquals(1, released(player));
		assertEquals(1, released(local()));
		// Register mode is turned off again so the empty-slot tap below runs in use mode.
		tap("skill_register_toggle");

		// An empty slot only replies in chat: nothing is released and no main skill is marked as
		// used.
		assertEquals(List.of("Skill slot 4 is empty."), tap("skill_slot_4"));
		assertEquals(1, released(player));
		assertEquals(0, player.getPersistentData().m_128451_("main_skill_used"));
		assertEquals(0, local().getPersistentData().m_128451_("main_skill_used"));
	}

	@Test
	void toggleAndHeldKeysReachTheServer() {
		// Both toggles are locked until these advancements are held, as the last test shows.
		award(player, "dordalin:rct_auto");
		award(player, "dordalin:rct_output");
		assertEquals(List.of("Automatic RCT: ON"), tap("rct_auto"));
		assertTrue(PlayerPersistentData.getAutoRCT(player));
		assertTrue(addon().autoRCT);
		assertEquals(List.of("RCT output: ON"), tap("rct_output_toggle"));
		assertTrue(PlayerPersistentData.getRctOutputToggle(player));
		assertTrue(addon().rctOutputToggle);
		assertEquals(List.of("Automatic RCT: OFF"), tap("rct_auto"));
		assertFalse(PlayerPersistentData.getAutoRCT(player));
		assertFalse(addon().autoRCT);

		CompoundTag data = player.getPersistentData();
		// Both counters are seeded with 7: a press must leave them alone, and only the release
		// resets them to 0.
		data.m_128405_("cnt_burnout", 7);
		data.m_128405_("SPECIAL_B_TICKS", 7);
		// Each row gives the key name, the flag its press sets and the counter its release clears.
		for (String[] k : new String[][] { { "rct_burnout_recovery", "PRESS_BURNOUT", "cnt_burnout" }, { "special_action", "PRESS_B", "SPECIAL_B_TICKS" } }) {
			KeyMapping key = host.key("key.dordalin." + k[0]);
			host.press(key, true);
			assertTrue(data.m_128471_(k[1]));
			assertEquals(7, data.m_128451_(k[2]));
			host.press(key, false);
			assertFalse(data.m_128471_(k[1]));
			assertEquals(0, data.m_128451_(k[2]));
		}
	}

	@Test
	void lockedTogglesChangeNothingUntilUnlocked() {
		// With no unlock, each toggle only reports that it is locked; the persisted values and the
		// capability fields stay false.
		assertEquals(List.of("Automatic RCT is locked."), tap("rct_auto"));
		assertEquals(List.of("RCT output is locked."), tap("rct_output_toggle"));
		assertFalse(PlayerPersistentData.getAutoRCT(player));
		assertFalse(PlayerPersistentData.getRctOutputToggle(player));
		assertFalse(addon().autoRCT || addon().rctOutputToggle);

		// flag_sukuna alone unlocks RCT output, without the rct_output advancement.
		vars(player).flag_sukuna = true;
		assertEquals(List.of("RCT output: ON"), tap("rct_output_toggle"));
		assertTrue(PlayerPersistentData.getRctOutputToggle(player));
	}
}
