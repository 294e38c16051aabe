/*
 * Checks the addon's death drops, the Stevenson screen's death handling, and the persistence of
 * the player's data and capability, all through the test host. kill spawns an entity and kills it
 * at once; drops lists the item entities in the level and removes them, so each call sees only
 * what the last kills produced. Game rules are set before each kill to force or block each drop.
 * The capability tests cover respawn, saving and loading a player, and fake players, which get no
 * capability.
 */
package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.dordalin.capabilities.DordaLinVariables;
import com.dordalin.init.DordaLinGameRules;
import com.mojang.authlib.GameProfile;

import net.mcreator.jujutsucraft.entity.StevensonScreenEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Deaths, joins and respawns driven through the host, and the mod's player capability. */
class DeathsAndCapabilityTest extends HostTestBase {

	/**
	 * Cast to LivingEntity because the host only kills living entities.
	 */
	private static void kill(String id, double x, double y, double z) {
		host.kill((LivingEntity) host.spawn(id, x, y, z));
	}

	/** Each drop as "item count x y z"; the drops are then taken away. */
	private static List<String> drops() {
		// Removing each item as it is listed keeps earlier drops out of the next assertion.
		return level().entities().stream().filter(e -> e instanceof ItemEntity).map(e -> {
			e.m_146870_();
			var s = ((ItemEntity) e).m_32055_();
			return ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_() + " " + s.m_41613_() + " " + e.m_20185_() + " " + e.m_20186_() + " " + e.m_20189_();
		}).toList();
	}

	private static DordaLinVariables.PlayerVariables addon(Player p) {
		return p.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	@Test
	void gojoDropsSixEyesAtItsPlace() {
		// A chance of 100 makes the drop certain, so the assertion is deterministic.
		rule(DordaLinGameRules.SIX_EYES_DROP_CHANCE, 100);
		kill("jujutsucraft:gojo_satoru", 3, 64, -5);
		// The drop lands exactly at the death position.
		assertEquals(List.of("item_master_six_eyes 1 3.0 64.0 -5.0"), drops());
	}

	@Test
	void sukunasDropFingersInStacksOfMaxSize() {
		rule(DordaLinGameRules.SUKUNA_FINGER_DROP_CHANCE, 100);
		kill("jujutsucraft:sukuna", 1, 2, 3);
		assertEquals(List.of("sukuna_finger 15 1.0 2.0 3.0"), drops());
		kill("jujutsucraft:sukuna_fushiguro", 1, 2, 3);
		// 20 fingers leave as a stack of 16 and a stack of 4, so stacks are capped at 16.
		assertEquals(List.of("sukuna_finger 16 1.0 2.0 3.0", "sukuna_finger 4 1.0 2.0 3.0"), drops());
	}

	@Test
	void forcedDropsWhenMobLootIsOff() {
		// With doMobLoot off, the forced drops apply.
		rule(GameRules.f_46135_, false);
		kill("jujutsucraft:cursed_spirit_grade_01", 0, 1, 0);
		assertEquals(List.of("sukuna_finger 1 0.0 1.0 0.0"), drops());
		for (String id : new String[] {"kechizu", "eso", "choso"}) {
			kill("jujutsucraft:" + id, 0, 1, 0);
			assertEquals(List.of("death_painting 1 0.0 1.0 0.0"), drops(), id);
		}
	}

	@Test
	void stevensonScreenSurvivesDeathRunsProcedureAndIsKept() {
		var history = host.server.m_129892_().history;
		int before = history.size();
		Mob screen = (Mob) host.spawn("jujutsucraft:stevenson_screen", 1, 2, 3);
		assertTrue(screen instanceof StevensonScreenEntity);
		assertTrue(screen.m_21532_());
		// The kill reports false and the screen stays in the level.
		assertFalse(host.kill(screen));
		assertTrue(level().entities().contains(screen));
		// The death adds exactly one soul particle command at the screen's position.
		assertEquals(List.of("particle minecraft:soul 1.0 2.0 3.0 0.5 0.5 0.5 0 10"), history.subList(before, history.size()));
	}

	@Test
	void respawnKeepsAddonTagAndCapability() {
		CompoundTag addon = new CompoundTag();
		addon.m_128347_("cumulativeRCTHeal", 42.5);
		addon.m_128379_("autoRCT", true);
		addon.m_128379_("rctOutputToggle", true);
		addon.m_128347_("TECH_SLOT_2", 7.0);
		addon.m_128379_("TECH_SLOT_2_ACTIVE", true);
		// Stores a copy, so the asserts below read what respawn carried over and not this local
		// tag.
		player.getPersistentData().m_128365_("dordalin", addon.m_6426_());

		ServerPlayer fresh = host.respawn(player);
		CompoundTag kept = fresh.getPersistentData().m_128469_("dordalin");
		assertEquals(7.0, kept.m_128459_("TECH_SLOT_2"));
		assertTrue(kept.m_128471_("TECH_SLOT_2_ACTIVE"));
		assertEquals(42.5, kept.m_128459_("cumulativeRCTHeal"));
		var cap = addon(fresh);
		// The capability on the new player is filled from the kept tag.
		assertEquals(42.5, cap.cumulativeRCTHeal);
		assertTrue(cap.autoRCT);
		assertTrue(cap.rctOutputToggle);
	}

	@Test
	void realPlayersGetCapabilityThatSurvivesSaveAndLoadFakePlayersNone() {
		var cap = addon(player);
		// A fresh real player starts with a total of 0 and both toggles off.
		assertEquals(0.0, cap.cumulativeRCTHeal);
		assertFalse(cap.autoRCT || cap.rctOutputToggle);
		// Fake players get no capability at all.
		assertFalse(new FakePlayer(level(), new GameProfile(UUID.randomUUID(), "fake"))
				.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null).isPresent());

		cap.cumulativeRCTHeal = 12.0;
		cap.autoRCT = true;
		cap.rctOutputToggle = true;
		// Saves the player to NBT, builds a new ServerPlayer with the same profile, and loads the
		// NBT into it to test the round trip.
		CompoundTag saved = player.m_20240_(new CompoundTag());
		ServerPlayer loaded = new ServerPlayer(host.server, level(), player.m_36316_());
		loaded.m_20258_(saved);
		var back = addon(loaded);
		assertEquals(12.0, back.cumulativeRCTHeal);
		assertTrue(back.autoRCT);
		assertTrue(back.rctOutputToggle);
	}

	/** Chance 0 never drops; doMobLoot on or a force rule off gives no forced drop; another namespace drops nothing. */
	@Test
	void dropRulesHoldBack() {
		rule(DordaLinGameRules.SIX_EYES_DROP_CHANCE, 0);
		rule(DordaLinGameRules.SUKUNA_FINGER_DROP_CHANCE, 0);
		// With both chances at 0, none of these three kills drops anything.
		kill("jujutsucraft:gojo_satoru", 0, 0, 0);
		kill("jujutsucraft:sukuna", 0, 0, 0);
		kill("jujutsucraft:sukuna_fushiguro", 0, 0, 0);
		assertEquals(List.of(), drops());

		// doMobLoot is still on here, so the forced finger and painting drops do not happen.
		kill("jujutsucraft:cursed_spirit_grade_01", 0, 0, 0);
		kill("jujutsucraft:kechizu", 0, 0, 0);
		assertEquals(List.of(), drops(), "doMobLoot on");

		rule(GameRules.f_46135_, false);
		ResourceLocation other = ResourceLocation.fromNamespaceAndPath("othermod", "cursed_spirit_grade_01");
		// Registers the foreign type only if it is absent, so a rerun in the same registry does
		// not register it twice.
		if (ForgeRegistries.ENTITY_TYPES.getValue(other) == null) ForgeRegistries.ENTITY_TYPES.register(other, new EntityType<Mob>(Mob::new, 0.6f, 1.8f));
		kill(other.toString(), 0, 0, 0);
		assertEquals(List.of(), drops(), "other namespace");

		// With both force rules off, even doMobLoot off gives no forced drop.
		rule(DordaLinGameRules.FORCE_INSECT_DROP_SUKUNA_FINGER, false);
		rule(DordaLinGameRules.FORCE_DEATH_PAINTING_DROP, false);
		kill("jujutsucraft:cursed_spirit_grade_01", 0, 0, 0);
		kill("jujutsucraft:eso", 0, 0, 0);
		assertEquals(List.of(), drops(), "force rules off");
	}

	@Test
	void stevensonScreenNotPersistentWithRuleOff() {
		rule(DordaLinGameRules.dordaLinStevensonNotDespawn, false);
		// With the rule off, the spawned screen is not marked persistent.
		assertFalse(((Mob) host.spawn("jujutsucraft:stevenson_screen", 0, 0, 0)).m_21532_());
	}
}
