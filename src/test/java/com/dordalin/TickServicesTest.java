/*
 * Checks services driven by server ticks and held keys. They cover the registered game rules and
 * their defaults, day and night speed moving the day time with the client following, and fame and
 * technique-use thresholds that award advancements. Gojo's teleport on a held B, burnout recovery
 * on a held Y and the smoothPrayerSong flag are checked too. Each test seeds state, ticks the host
 * or presses keys, then reads day time, advancements, effects, position or chat. The extra
 * after-each releases both keys and clears weather, because the base class restores only game
 * rules and removes only non-player entities.
 */
package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dordalin.init.DordaLinGameRules;
import com.dordalin.init.DordaLinModMobEffects;

import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs driven by game ticks and held keys: game rules, day speed, advancements, b, y and Miguel's song. */
class TickServicesTest extends HostTestBase {
	/**
	 * Full mapping names, passed to host.key for the B and Y keys.
	 */
	private static final String B = "key.dordalin.special_action";
	private static final String Y = "key.dordalin.rct_burnout_recovery";

	/**
	 * JUnit runs this before the base class clean-up. It stops a key left held by a failed test
	 * from carrying into the next one, and it resets the weather that dayNightSpeedRules sets.
	 */
	@AfterEach
	void releaseKeysAndWeather() {
		host.press(host.key(B), false);
		host.press(host.key(Y), false);
		level().raining = false;
		level().thundering = false;
	}

	private static int chatSize() { return host.client.chat.size(); }

	/**
	 * subList gives a view backed by the chat list, so compare it before more chat arrives.
	 */
	private static List<String> chatSince(int from) { return host.client.chat.subList(from, chatSize()); }

	/**
	 * Sets the day time, ticks, and returns the new day time, so each call measures one rule
	 * setting from a known start.
	 */
	private static long dayTimeAfter(long start, int ticks) {
		level().m_8615_(start);
		host.tick(ticks);
		return level().m_46468_();
	}

	private void gojo() {
		vars(player).PlayerCurseTechnique = 2;
		// Synced so the client copy also holds technique 2.
		vars(player).syncPlayerVariables(player);
	}

	private void give(MobEffect effect, int ticks) { player.m_7292_(new MobEffectInstance(effect, ticks)); }

	@Test
	void gameRulesRegisteredWithDefaults() {
		// Checks the default of every registered rule, then shows that rule() changes a value.
		GameRules r = level().m_46469_();
		assertTrue(r.m_46207_(DordaLinGameRules.dordaLinStevensonNotDespawn));
		assertEquals(1, r.m_46215_(DordaLinGameRules.DAY_SPEED));
		assertEquals(1, r.m_46215_(DordaLinGameRules.NIGHT_SPEED));
		assertEquals(0, r.m_46215_(DordaLinGameRules.SIX_EYES_DROP_CHANCE));
		assertEquals(100, r.m_46215_(DordaLinGameRules.SUKUNA_FINGER_DROP_CHANCE));
		assertTrue(r.m_46207_(DordaLinGameRules.FORCE_INSECT_DROP_SUKUNA_FINGER));
		assertTrue(r.m_46207_(DordaLinGameRules.FORCE_DEATH_PAINTING_DROP));
		assertFalse(r.m_46207_(DordaLinGameRules.dordaLinHardeningDomainCountermeasures));
		rule(DordaLinGameRules.dordaLinHardeningDomainCountermeasures, true);
		assertTrue(r.m_46207_(DordaLinGameRules.dordaLinHardeningDomainCountermeasures));
	}

	@Test
	void daySpeedMovesTimeAndClientFollows() {
		// With the daylight cycle on and day speed 4, five ticks move 25000 to 25020. The client
		// may lag by one tick, hence the tolerance.
		rule(GameRules.f_46140_, true);
		rule(DordaLinGameRules.DAY_SPEED, 4);
		host.client.f_91073_.setTimes(0, 0);
		assertEquals(25020, dayTimeAfter(25000, 5));
		assertTrue(Math.abs(host.client.f_91073_.m_46468_() - 25020) <= 1);
		// Day speed 0 freezes time.
		rule(DordaLinGameRules.DAY_SPEED, 0);
		assertEquals(25000, dayTimeAfter(25000, 5));
		assertTrue(Math.abs(host.client.f_91073_.m_46468_() - 25000) <= 1);
	}

	/** Night window edges, rain and thunder widening it, speed 0 and 1, and doDaylightCycle off. */
	@Test
	void dayNightSpeedRules() {
		rule(GameRules.f_46140_, true);
		rule(DordaLinGameRules.NIGHT_SPEED, 3);
		// Night speed 3: 13186 moves 1 and 13187 moves 3, so the night window starts at 13187.
		// 22812 moves 1, so it has already ended there.
		assertEquals(13187, dayTimeAfter(13186, 1));
		assertEquals(13190, dayTimeAfter(13187, 1));
		assertEquals(22813, dayTimeAfter(22812, 1));
		// Clear weather moves 12968 by 1. Rain or thunder widens the window, so the same start
		// moves by 3.
		assertEquals(12969, dayTimeAfter(12968, 1));
		level().raining = true;
		assertEquals(12971, dayTimeAfter(12968, 1));
		level().raining = false;
		level().thundering = true;
		assertEquals(12971, dayTimeAfter(12968, 1));
		// Day speed 0 freezes and 1 is normal, giving +5 over five ticks. Turning the daylight
		// cycle off freezes time even at speed 4.
		rule(DordaLinGameRules.DAY_SPEED, 0);
		assertEquals(1000, dayTimeAfter(1000, 5));
		rule(DordaLinGameRules.DAY_SPEED, 1);
		assertEquals(1005, dayTimeAfter(1000, 5));
		rule(DordaLinGameRules.DAY_SPEED, 4);
		rule(GameRules.f_46140_, false);
		assertEquals(1000, dayTimeAfter(1000, 5));
	}

	@Test
	void fameAwardsFirstSorcererGrade() {
		// At difficulty 1, with the JujutsuCraft special grade held, 8000 fame awards only the
		// first tier.
		rule(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, 1);
		award(player, "jujutsucraft:sorcerer_grade_special");
		vars(player).PlayerFame = 8000;
		host.tick(1);
		assertTrue(done(player, "dordalin:sorcerer_grade_special_1"));
		assertFalse(done(player, "dordalin:sorcerer_grade_special_2"));
	}

	/** Thresholds scale with difficulty, each tier needs the one before, fame just below holds back. */
	@Test
	void sorcererGradeThresholdsAndOrder() {
		rule(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, 2);
		// Without the JujutsuCraft special grade even 48000 fame awards nothing.
		vars(player).PlayerFame = 48000;
		host.tick(1);
		assertFalse(done(player, "dordalin:sorcerer_grade_special_1"));
		award(player, "jujutsucraft:sorcerer_grade_special");
		// At difficulty 2, 15999 holds back tier 1. In one tick 47999 awards tiers 1 to 4, and
		// tier 5 needs 48000.
		vars(player).PlayerFame = 15999;
		host.tick(1);
		assertFalse(done(player, "dordalin:sorcerer_grade_special_1"));
		vars(player).PlayerFame = 47999;
		host.tick(1);
		for (int i = 1; i <= 4; i++) assertTrue(done(player, "dordalin:sorcerer_grade_special_" + i));
		assertFalse(done(player, "dordalin:sorcerer_grade_special_5"));
		vars(player).PlayerFame = 48000;
		host.tick(1);
		assertTrue(done(player, "dordalin:sorcerer_grade_special_5"));
	}

	@Test
	void techniqueUseAwardsMastery() {
		rule(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, 2);
		// 9601 uses is just over the difficulty-2 threshold of 9600.
		vars(player).PlayerTechniqueUsedNumber = 9601;
		host.tick(1);
		assertTrue(done(player, "jujutsucraft:mastery_falling_blossom_emotion"));
	}

	/** Equal to the threshold is not over it; technique 27 halves it; the hardening rule blocks it. */
	@Test
	void masteryThresholdsAndHardeningRule() {
		rule(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, 2);
		String mastery = "jujutsucraft:mastery_falling_blossom_emotion";
		// 9600 is equal, not over. With technique 27 the threshold halves to 4800, so 4800 fails
		// and 4801 passes, except while the hardening rule is on.
		vars(player).PlayerTechniqueUsedNumber = 9600;
		host.tick(1);
		assertFalse(done(player, mastery));
		vars(player).PlayerCurseTechnique2 = 27;
		vars(player).PlayerTechniqueUsedNumber = 4800;
		host.tick(1);
		assertFalse(done(player, mastery));
		rule(DordaLinGameRules.dordaLinHardeningDomainCountermeasures, true);
		vars(player).PlayerTechniqueUsedNumber = 4801;
		host.tick(1);
		assertFalse(done(player, mastery));
		rule(DordaLinGameRules.dordaLinHardeningDomainCountermeasures, false);
		host.tick(1);
		assertTrue(done(player, mastery));
	}

	@Test
	void gojoAdvancementsNeedSixEyes() {
		// Technique 2 and all three prerequisites are not enough; FlagSixEyes unlocks both
		// advancements on the next tick.
		vars(player).PlayerCurseTechnique = 2;
		award(player, "jujutsucraft:sorcerer_grade_special");
		award(player, "jujutsucraft:reverse_cursed_technique_1");
		award(player, "jujutsucraft:sorcerer_grade_1");
		host.tick(1);
		assertFalse(done(player, "dordalin:gojo_teleport"));
		assertFalse(done(player, "dordalin:gojo_levitation"));
		vars(player).FlagSixEyes = true;
		host.tick(1);
		assertTrue(done(player, "dordalin:gojo_teleport"));
		assertTrue(done(player, "dordalin:gojo_levitation"));
	}

	@Test
	void heldSpecialActionTeleportsOnceCountsAndFeedsClient() {
		gojo();
		award(player, "dordalin:gojo_teleport");
		// At the origin with yaw 0, the first press moves z from 0 to 8 straight away, before any
		// tick.
		player.m_6034_(0, 64, 0);
		player.m_146922_(0);
		LocalPlayer local = host.client.f_91074_;
		host.press(host.key(B), true);
		assertEquals(8, player.m_20189_(), 1e-9);
		// After 25 held ticks the counter reads 20, and the client shows CURSED_TECHNIQUE.
		host.tick(25);
		assertEquals(20, player.getPersistentData().m_128451_("SPECIAL_B_TICKS"));
		assertTrue(local.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		host.press(host.key(B), false);
		assertEquals(0, player.getPersistentData().m_128451_("SPECIAL_B_TICKS"));
		// A second press soon after leaves z at 8.
		host.press(host.key(B), true);
		assertEquals(8, player.m_20189_(), 1e-9);
		host.press(host.key(B), false);
		host.tick(100);
		assertFalse(local.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		// After 100 ticks, a press with this client input flag set moves z from 8 back to 0.
		local.f_108618_.f_108569_ = true;
		host.press(host.key(B), true);
		local.f_108618_.f_108569_ = false;
		assertEquals(0, player.m_20189_(), 1e-9);
		// With COOLDOWN_TIME_TELEPORT on the client, a tick leaves no CURSED_TECHNIQUE there.
		local.m_7292_(new MobEffectInstance(DordaLinModMobEffects.COOLDOWN_TIME_TELEPORT.get(), 100));
		host.tick(1);
		assertFalse(local.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
	}

	@Test
	void heldBurnoutKeyRemovesBrainDamage() {
		award(player, "dordalin:rct_burnout_recovery");
		give(JujutsucraftModMobEffects.BRAIN_DAMAGE.get(), 1000);
		host.press(host.key(Y), true);
		// Brain damage is still present after 19 held ticks and removed on the 20th.
		host.tick(19);
		assertTrue(player.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()));
		host.tick(1);
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()));
	}

	@Test
	void releasingBurnoutKeyEarlyRecoversNothing() {
		award(player, "dordalin:rct_burnout_recovery");
		give(JujutsucraftModMobEffects.BRAIN_DAMAGE.get(), 1000);
		host.press(host.key(Y), true);
		host.tick(10);
		// Releasing after 10 ticks restarts the count, so 10 more held ticks recover nothing.
		host.press(host.key(Y), false);
		host.press(host.key(Y), true);
		host.tick(10);
		assertTrue(player.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()));
	}

	/** Locked b and y tell the player once per press; a non-Gojo b press does nothing. */
	@Test
	void lockedPlayerToldOncePerPress() {
		int from = chatSize();
		// Before gojo(), a B press produces no chat at all.
		host.press(host.key(B), true);
		host.press(host.key(B), false);
		assertEquals(List.of(), chatSince(from));
		gojo();
		player.m_6034_(0, 64, 0);
		// Two presses, each held 5 ticks, give exactly one locked message per key per press, and
		// no teleport happens.
		for (int press = 0; press < 2; press++) {
			from = chatSize();
			host.press(host.key(B), true);
			host.press(host.key(Y), true);
			host.tick(5);
			assertEquals(List.of("Teleport is locked.", "Burnout recovery is locked."), chatSince(from));
			host.press(host.key(B), false);
			host.press(host.key(Y), false);
		}
		assertEquals(0, player.m_20189_(), 1e-9);
	}

	@Test
	void smoothPrayerSongSingsEachTickWithoutTheEffect() {
		vars(player).PlayerCurseTechnique = 30;
		// The command turns the flag on. The song then shows 99 ticks left after one tick and 98
		// after the next.
		assertEquals(List.of("smoothPrayerSong: true"), host.type(player, "/jja ct miguel"));
		host.tick(1);
		assertEquals(99, player.m_21124_(JujutsucraftModMobEffects.PRAYER_SONG.get()).m_19557_());
		host.tick(1);
		assertEquals(98, player.m_21124_(JujutsucraftModMobEffects.PRAYER_SONG.get()).m_19557_());
	}

	/** The flag off, or passive start refused (UNSTABLE): no song. */
	@Test
	void smoothPrayerSongGates() {
		MobEffect song = JujutsucraftModMobEffects.PRAYER_SONG.get();
		// With the flag off there is no song. After the command turns it on, UNSTABLE still stops
		// the song.
		vars(player).PlayerCurseTechnique = 30;
		host.tick(1);
		assertFalse(player.m_21023_(song));
		host.type(player, "/jja ct miguel");
		give(JujutsucraftModMobEffects.UNSTABLE.get(), 100);
		host.tick(1);
		assertFalse(player.m_21023_(song));
	}
}
