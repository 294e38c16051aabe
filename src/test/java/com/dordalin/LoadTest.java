package com.dordalin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.dordalin.utils.PlayerPersistentData;

import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;

import org.junit.jupiter.api.Test;

/** The host loads the mod as a whole: its command tree answers and its mixins are applied. */
class LoadTest extends HostTestBase {

	@Test
	void commandTreeAnswersAndMixinConsumesPendingSlot() {
		assertEquals(List.of(player.m_36316_().getName() + "'s Total RCT Healed: 0"), host.type(player, "/jja get rct_healed"));

		PlayerPersistentData.setInt(player, "TECH_ACTIVE_SLOT", 2);
		PlayerPersistentData.setDouble(player, "TECH_ACTIVE_VALUE", 0.0);
		KeyUseMainSkillOnKeyPressedProcedure.execute(level(), 0, 0, 0, player);
		assertEquals(-1, PlayerPersistentData.getInt(player, "TECH_ACTIVE_SLOT"));
	}
}
