/*
 * Checks each mixin's change at the point where JujutsuCraft runs the procedure that the mixin
 * alters. A test either calls that procedure directly, sends the packet it handles, respawns the
 * player or ticks the host. It then reads persistent data, capability variables, effects,
 * advancements or the server command history. The Javadoc on each test names its job and the rule
 * being checked, and the asserted numbers follow from the values the test seeds.
 */
package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.dordalin.init.DordaLinGameRules;
import com.dordalin.init.DordaLinModMobEffects;
import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.SelectTechniqueButtonMessage;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** Each mixin's change, seen where JujutsuCraft starts the procedure it changes. */
class MixinsTest extends HostTestBase {

	/**
	 * The registry object is resolved at call time, so effects work after registration.
	 */
	private static boolean has(LivingEntity e, RegistryObject<MobEffect> effect) {
		return e.m_21023_(effect.get());
	}

	private static void give(LivingEntity e, RegistryObject<MobEffect> effect, int ticks) {
		e.m_7292_(new MobEffectInstance(effect.get(), ticks));
	}

	/**
	 * Commands run by procedures are recorded here; the tests read it for the health_boost and
	 * playsound commands.
	 */
	private static List<String> commands() {
		return host.server.m_129892_().history;
	}

	private void startTechnique() {
		// Runs the start-technique procedure at the player's own position, as the key would.
		KeyStartTechniqueOnKeyPressedProcedure.execute(level(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
	}

	private void hold(EquipmentSlot slot, RegistryObject<Item> item) {
		// Passing null empties the slot with the empty stack.
		player.m_8061_(slot, item == null ? ItemStack.f_41583_ : new ItemStack(item.get()));
	}

	/** Job 1: the fifth attack's 6000-tick ZONE brings Black Flash, which scales rounding tenfold; swords and spears round to 0, garuda does not. */
	@Test
	void blackFlashScalesRangeAttack() {
		CompoundTag data = player.getPersistentData();
		// Damage 3.4 gives a RangeAttackDamage of 3.0 without Black Flash and 34.0 with it: the
		// tenfold scale turns 3.4 into 34.
		data.m_128347_("Damage", 3.4);
		startTechnique();
		assertEquals(3.0, data.m_128459_("RangeAttackDamage"));
		assertFalse(has(player, DordaLinModMobEffects.BLACK_FLASH));
		// Four more starts make five in all; the asserted 100-tick duration shows Black Flash was
		// applied.
		for (int i = 0; i < 4; i++) startTechnique();
		assertEquals(100, player.m_21124_(DordaLinModMobEffects.BLACK_FLASH.get()).m_19557_());
		assertEquals(34.0, data.m_128459_("RangeAttackDamage"));
		hold(EquipmentSlot.MAINHAND, JujutsucraftModItems.SWORD_ITEM);
		startTechnique();
		// A sword or spear in the main hand gives 0.0 even under Black Flash, while garuda keeps
		// 34.0.
		assertEquals(0.0, data.m_128459_("RangeAttackDamage"));
		hold(EquipmentSlot.MAINHAND, JujutsucraftModItems.SPEAR_ITEM);
		startTechnique();
		assertEquals(0.0, data.m_128459_("RangeAttackDamage"));
		hold(EquipmentSlot.MAINHAND, JujutsucraftModItems.GARUDA_ITEM);
		startTechnique();
		assertEquals(34.0, data.m_128459_("RangeAttackDamage"));
		// After 100 ticks the effect is gone, so 3.4 rounds to 3.0 again.
		host.tick(100);
		assertFalse(has(player, DordaLinModMobEffects.BLACK_FLASH));
		startTechnique();
		assertEquals(3.0, data.m_128459_("RangeAttackDamage"));
	}

	/** Job 2: a respawn reruns the grade level, then sets the curse power maximum and refills, raises or clamps the power. */
	@Test
	void respawnRecomputesCursePower() {
		JujutsucraftModVariables.PlayerVariables v = vars(player);
		// Power starts full at 500. After the respawn the new maximum is 1000 and the power is
		// refilled to it.
		v.PlayerLevel = 9;
		v.PlayerCursePowerFormer = 100;
		v.PlayerCursePowerMAX = 500;
		v.PlayerCursePower = 500;
		ServerPlayer p2 = host.respawn(player);
		assertEquals(1000, vars(p2).PlayerCursePowerMAX);
		assertEquals(1000, vars(p2).PlayerCursePower);

		// For this respawn the power is 300 and special grade 1 is held, so the grade rerun sets
		// level 22 over the seeded 9. The maximum becomes 100 × 22 = 2200, and the power is raised
		// to 1500.
		vars(p2).PlayerCursePower = 300;
		award(p2, "dordalin:sorcerer_grade_special_1");
		vars(p2).PlayerLevel = 9;
		ServerPlayer p3 = host.respawn(p2);
		assertEquals(22, vars(p3).PlayerLevel);
		assertEquals(2200, vars(p3).PlayerCursePowerMAX);
		assertEquals(1500, vars(p3).PlayerCursePower);

		// A former value of 10 gives a maximum of 10 × 22 = 220, so the power of 1500 is clamped
		// down to 220.
		vars(p3).PlayerCursePowerFormer = 10;
		ServerPlayer p4 = host.respawn(p3);
		assertEquals(220, vars(p4).PlayerCursePowerMAX);
		assertEquals(220, vars(p4).PlayerCursePower);
	}

	/** Job 3: an earned advancement sets PlayerLevel from the highest special grade done, over the procedure's own value; none done leaves it. */
	@Test
	void gradeAdvancementSetsLevel() {
		// gojo_teleport leaves the level at 7. special_3 gives 26, and the lower special_1, or
		// JujutsuCraft's own grade, keeps 26 because the highest grade done wins. special_5 raises
		// it to 30.
		vars(player).PlayerLevel = 7;
		award(player, "dordalin:gojo_teleport");
		assertEquals(7, vars(player).PlayerLevel);
		award(player, "dordalin:sorcerer_grade_special_3");
		assertEquals(26, vars(player).PlayerLevel);
		award(player, "dordalin:sorcerer_grade_special_1");
		assertEquals(26, vars(player).PlayerLevel);
		award(player, "jujutsucraft:sorcerer_grade_special");
		assertEquals(26, vars(player).PlayerLevel);
		award(player, "dordalin:sorcerer_grade_special_5");
		assertEquals(30, vars(player).PlayerLevel);
	}

	/** Job 4: flight for Kaori, and for Gojo with gojo_levitation, on ground or in water; fall distance cleared; removed when passives are refused. */
	@Test
	void flightOnPlayerTick() {
		// Technique 2 without gojo_levitation gets no flight.
		vars(player).PlayerCurseTechnique = 2;
		host.tick();
		assertFalse(has(player, JujutsucraftModMobEffects.FLY_EFFECT));

		vars(player).PlayerCurseTechnique = 41;
		// Out of water with m_6853_(false), the fall distance of 3 is still cleared to 0, but no
		// flight is given.
		player.m_6853_(false);
		player.f_19789_ = 3;
		host.tick();
		assertEquals(0, player.f_19789_);
		assertFalse(has(player, JujutsucraftModMobEffects.FLY_EFFECT));
		// In water the effect appears and has 9 ticks left after one tick.
		player.inWater = true;
		host.tick();
		assertEquals(9, player.m_21124_(JujutsucraftModMobEffects.FLY_EFFECT.get()).m_19557_());

		vars(player).PlayerCurseTechnique = 2;
		award(player, "dordalin:gojo_levitation");
		player.inWater = false;
		player.m_6853_(true);
		host.tick(10);
		// After ten ticks with technique 2, gojo_levitation and m_6853_(true), 59 ticks are left
		// on the effect.
		assertEquals(59, player.m_21124_(JujutsucraftModMobEffects.FLY_EFFECT.get()).m_19557_());

		// UNSTABLE refuses passives, so the next tick removes flight.
		give(player, JujutsucraftModMobEffects.UNSTABLE, 100);
		host.tick();
		assertFalse(has(player, JujutsucraftModMobEffects.FLY_EFFECT));
	}

	/** Job 5: physical values follow PlayerLevel unclamped (helmet +8), and the health_boost amplifier is the level's health value. */
	@Test
	void physicalAbilityFromLevel() {
		CompoundTag data = player.getPersistentData();
		// Level 24 gives PhysicalArmor 48 and PhysicalHealth 11, and 11 is also the health_boost
		// amplifier. The hanami eye helmet adds 8, giving 56. Level 9 gives 18 and 3.
		vars(player).PlayerLevel = 24;
		host.tick();
		assertEquals(48.0, data.m_128459_("PhysicalArmor"));
		assertEquals(11.0, data.m_128459_("PhysicalHealth"));
		assertTrue(commands().contains("effect give @s minecraft:health_boost infinite 11 true"));

		hold(EquipmentSlot.HEAD, JujutsucraftModItems.HANAMI_EYE_HELMET);
		host.tick();
		assertEquals(56.0, data.m_128459_("PhysicalArmor"));

		hold(EquipmentSlot.HEAD, null);
		vars(player).PlayerLevel = 9;
		host.tick();
		assertEquals(18.0, data.m_128459_("PhysicalArmor"));
		assertEquals(3.0, data.m_128459_("PhysicalHealth"));
		// Checking the newest command shows that level 9 issued a new health_boost with 3; the
		// earlier 11 is still in the history.
		assertEquals("effect give @s minecraft:health_boost infinite 3 true", commands().get(commands().size() - 1));
	}

	/** Job 6: button 0 picks a random listed technique at most once per 20 ticks; other buttons go on as before. */
	@Test
	void randomTechniqueButton() {
		// The asserts right after sending show the packet was handled on the server by then.
		JujutsucraftMod.PACKET_HANDLER.sendToServer(new SelectTechniqueButtonMessage(0, 0, 0, 0));
		assertTrue(Set.of(2.0, 6.0, 21.0, 30.0).contains(vars(player).PlayerCurseTechnique));
		// The cooldown tag holds the current game time plus 20.
		assertEquals(level().m_46467_() + 20, player.getPersistentData().m_128454_("dordalin_random_cooldown_until"));

		// Twenty ticks later the button is still blocked and the technique stays 0; one more tick
		// and it works again.
		vars(player).PlayerCurseTechnique = 0;
		host.tick(20);
		JujutsucraftMod.PACKET_HANDLER.sendToServer(new SelectTechniqueButtonMessage(0, 0, 0, 0));
		assertEquals(0, vars(player).PlayerCurseTechnique);
		host.tick();
		JujutsucraftMod.PACKET_HANDLER.sendToServer(new SelectTechniqueButtonMessage(0, 0, 0, 0));
		assertTrue(Set.of(2.0, 6.0, 21.0, 30.0).contains(vars(player).PlayerCurseTechnique));

		// Other buttons keep their old behaviour: button 5 sets technique 5.
		JujutsucraftMod.PACKET_HANDLER.sendToServer(new SelectTechniqueButtonMessage(5, 0, 0, 0));
		assertEquals(5, vars(player).PlayerCurseTechnique);
	}

	/** Job 7: starting a technique awards mastery_simple_domain only while the hardening rule is off. */
	@Test
	void hardeningRuleBlocksTechniqueAward() {
		// rule() restores the game rule after the test, so toggling it here does not leak into
		// other tests.
		rule(DordaLinGameRules.dordaLinHardeningDomainCountermeasures, true);
		startTechnique();
		assertFalse(done(player, "jujutsucraft:mastery_simple_domain"));
		rule(DordaLinGameRules.dordaLinHardeningDomainCountermeasures, false);
		startTechnique();
		assertTrue(done(player, "jujutsucraft:mastery_simple_domain"));
	}

	/** Job 8: a held M guards, except with auto RCT on while RCT is active. */
	@Test
	void guardIgnoresPressUnderAutoRct() {
		// With M held, auto RCT on and RCT running, no guard is given; with auto RCT off, the same
		// tick guards.
		player.getPersistentData().m_128379_("PRESS_M", true);
		PlayerPersistentData.setAutoRCT(player, true);
		give(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 200);
		host.tick();
		assertFalse(has(player, JujutsucraftModMobEffects.GUARD));
		PlayerPersistentData.setAutoRCT(player, false);
		give(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 200);
		host.tick();
		assertTrue(has(player, JujutsucraftModMobEffects.GUARD));
	}

	/** Job 9: JACKPOT makes the tick interval 1; auto RCT starts RCT for a hurt player only. */
	@Test
	void playerTickJackpotAndAutoRct() {
		CompoundTag data = player.getPersistentData();
		// Ten normal ticks raise interval_count to 1. Under JACKPOT each of the next 3 ticks adds
		// one, giving 4.
		host.tick(10);
		assertEquals(1, data.m_128451_("interval_count"));
		give(player, JujutsucraftModMobEffects.JACKPOT, 100);
		host.tick(3);
		assertEquals(4, data.m_128451_("interval_count"));
		player.m_21195_(JujutsucraftModMobEffects.JACKPOT.get());

		// At full health auto RCT starts nothing; at 10 health it starts RCT.
		PlayerPersistentData.setAutoRCT(player, true);
		host.tick();
		assertFalse(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));
		player.m_21153_(10);
		host.tick();
		assertTrue(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));
	}

	/** Job 10: under auto RCT the RCT key ignores a running technique, never guards, fatigues only with brain damage and skips the click; without it, it guards and fatigues. */
	@Test
	void rctKeyUnderAutoRct() {
		// The click count is a baseline, since the command history persists across tests.
		int clicks = clicks();
		// With skill 101 and CURSED_TECHNIQUE active, the key does nothing while auto RCT is off.
		player.getPersistentData().m_128347_("skill", 101);
		give(player, JujutsucraftModMobEffects.CURSED_TECHNIQUE, 200);
		KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player);
		assertFalse(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));

		PlayerPersistentData.setAutoRCT(player, true);
		KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player);
		assertTrue(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));
		assertFalse(has(player, JujutsucraftModMobEffects.GUARD));
		assertFalse(has(player, JujutsucraftModMobEffects.FATIGUE));
		assertEquals(clicks, clicks());

		PlayerPersistentData.setAutoRCT(player, false);
		// With skill 0 and auto RCT off, the key guards, fatigues and plays one click.
		player.getPersistentData().m_128347_("skill", 0);
		KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player);
		assertTrue(has(player, JujutsucraftModMobEffects.FATIGUE));
		assertTrue(has(player, JujutsucraftModMobEffects.GUARD));
		assertEquals(clicks + 1, clicks());
	}

	private static int clicks() {
		return (int) commands().stream().filter(c -> c.startsWith("playsound ui.button.click")).count();
	}

	/**
	 * Health 10 and a fresh 200-tick RCT effect before each single tick, so every call starts from
	 * the same hurt state.
	 */
	private void rctTick() {
		player.m_21153_(10);
		give(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 200);
		host.tick();
	}

	/** Job 11: the RCT effect tick: auto stop at full health, heal tally and its three awards, fatigue only with brain damage, Jackpot shortening it, widened output. */
	@Test
	void rctEffectTick() {
		// Difficulty 0 fixes the thresholds below. At full health auto RCT ends the effect within
		// one tick, but not while JACKPOT is active.
		rule(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, 0);
		PlayerPersistentData.setAutoRCT(player, true);
		give(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 200);
		host.tick();
		assertFalse(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));
		give(player, JujutsucraftModMobEffects.JACKPOT, 200);
		give(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 200);
		host.tick();
		assertTrue(has(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE));
		player.m_21195_(JujutsucraftModMobEffects.JACKPOT.get());
		PlayerPersistentData.setAutoRCT(player, false);

		// Without M held, health rises to 10.5 but the tally stays 0. With M held, one tick adds
		// 20 / 160 × 12.5 × 0.1 = 0.15625.
		rctTick();
		assertEquals(10.5f, player.m_21223_());
		assertEquals(0.0, PlayerPersistentData.getCumulativeRCTHeal(player));
		assertFalse(has(player, JujutsucraftModMobEffects.FATIGUE));
		player.getPersistentData().m_128379_("PRESS_M", true);
		rctTick();
		assertEquals(20 / 160.0 * 12.5 * 0.1, PlayerPersistentData.getCumulativeRCTHeal(player), 1e-9);

		String[] awards = {"dordalin:rct_output", "dordalin:rct_burnout_recovery", "dordalin:rct_auto"};
		for (int i = 0; i < 3; i++) {
			// The tally is set to 399.9, 799.9 and 1599.9, so one tick crosses 400, 800 or 1600
			// and awards the first i + 1 names in order.
			PlayerPersistentData.syncAndSetCumulativeRCTHeal(player, 400 * (1 << i) - 0.1);
			rctTick();
			for (int j = 0; j < 3; j++) assertEquals(j <= i, done(player, awards[j]), awards[j]);
		}

		// The spawned mob at 10 health is not healed while output is off; with output on it gains
		// 0.5.
		LivingEntity other = (LivingEntity) host.spawn("jujutsucraft:todo_aoi", 1, 0, 0);
		other.m_21153_(10);
		rctTick();
		assertEquals(10f, other.m_21223_());
		PlayerPersistentData.setRctOutputToggle(player, true);
		rctTick();
		assertEquals(10.5f, other.m_21223_());

		// Brain damage makes RCT fatigue. Under JACKPOT, the 200-tick brain damage has fewer than
		// 160 ticks left after one tick.
		give(player, JujutsucraftModMobEffects.BRAIN_DAMAGE, 200);
		rctTick();
		assertTrue(has(player, JujutsucraftModMobEffects.FATIGUE));
		give(player, JujutsucraftModMobEffects.JACKPOT, 200);
		rctTick();
		assertTrue(player.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()).m_19557_() < 160);

		// New players show lower thresholds. Six Eyes at 39.9 gets rct_auto but not rct_output,
		// and technique 27 at 39.9 gets rct_output but not burnout recovery.
		player = host.join("SixEyes" + System.nanoTime() % 100000, false);
		player.getPersistentData().m_128379_("PRESS_M", true);
		vars(player).FlagSixEyes = true;
		PlayerPersistentData.syncAndSetCumulativeRCTHeal(player, 39.9);
		rctTick();
		assertTrue(done(player, "dordalin:rct_auto"));
		assertFalse(done(player, "dordalin:rct_output"));

		player = host.join("Higuruma" + System.nanoTime() % 100000, false);
		player.getPersistentData().m_128379_("PRESS_M", true);
		vars(player).PlayerCurseTechnique = 27;
		PlayerPersistentData.syncAndSetCumulativeRCTHeal(player, 39.9);
		rctTick();
		assertTrue(done(player, "dordalin:rct_output"));
		assertFalse(done(player, "dordalin:rct_burnout_recovery"));
	}
}
