/*
 * Defines a per-player capability holding a cumulative heal amount and two toggles, and registers
 * its type on the mod bus. The nested subscriber attaches a provider to each non-fake player. Each
 * provider owns one PlayerVariables instance, seeds it from the player's persistent addon tag when
 * attached, and exposes it only for PLAYER_VARIABLES_CAPABILITY. It saves and loads that instance
 * through writeNBT and readNBT.
 */
package com.dordalin.capabilities;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.utils.PlayerPersistentData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dordalin", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DordaLinVariables {

	/**
	 * Compared by reference in getCapability, so every lookup must pass this same field.
	 */
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	@SubscribeEvent
	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		event.register(PlayerVariables.class);
	}

	public static class PlayerVariables {
		public double cumulativeRCTHeal = 0.0;
		public boolean autoRCT = false;
		public boolean rctOutputToggle = false;

		/**
		 * Writes the capability instance to NBT format.
		 */
		public Tag writeNBT() {
			// The three keys written here must match the strings readNBT uses, or saved values are
			// not read back.
			CompoundTag nbt = new CompoundTag();
			nbt.m_128347_("cumulativeRCTHeal", this.cumulativeRCTHeal);
			nbt.m_128379_("autoRCT", this.autoRCT);
			nbt.m_128379_("rctOutputToggle", this.rctOutputToggle);
			return nbt;
		}

		/**
		 * Reads a NBT and then maps it to the capability instance.
		 */
		public void readNBT(Tag tag) {
			// Any tag that is not a compound leaves all three fields at their current values.
			if (tag instanceof CompoundTag) {
				CompoundTag nbt = (CompoundTag) tag;
				this.cumulativeRCTHeal = nbt.m_128459_("cumulativeRCTHeal");
				this.autoRCT = nbt.m_128471_("autoRCT");
				this.rctOutputToggle = nbt.m_128471_("rctOutputToggle");
			}
		}

		/**
		 * Sends nothing; only logs the call when debug logging is enabled.
		 */
		public void syncPlayerVariables(Entity entity) {
			// Gated on the config flag, so this debug line appears only when enable_debug is true.
			if (DordaLinConfigs.ENABLE_DEBUG.get()) {
				DordaLinConstants.LOGGER.debug("syncPlayerVariables called but sending is disabled by refactor");
			}
		}

	}

	@Mod.EventBusSubscriber(modid = "dordalin")
	private static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
		private final PlayerVariables playerVariables = new PlayerVariables();
		/**
		 * Wraps the same playerVariables object, so every holder of the optional sees one shared
		 * instance.
		 */
		private final LazyOptional<PlayerVariables> instance;

		public PlayerVariablesProvider() {
			this.instance = LazyOptional.of(() -> playerVariables);
		}

		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			// Fake players are excluded, so they never get this capability and lookups on them
			// return empty.
			if (event.getObject() instanceof Player && !(event.getObject() instanceof FakePlayer)) {
			    PlayerVariablesProvider provider = new PlayerVariablesProvider();
				// Seeds the fresh instance from the player's addon tag before it is registered
				// under dordalin:player_variables.
				PlayerPersistentData.applyAddonTagToCapability((Player) event.getObject(), provider.playerVariables);
				event.addCapability(ResourceLocation.fromNamespaceAndPath("dordalin", "player_variables"), provider);
			}
		}

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
		}

		@Override
		public Tag serializeNBT() {

			return playerVariables.writeNBT();

		}

		@Override
		public void deserializeNBT(Tag nbt) {

			playerVariables.readNBT(nbt);

		}

	}
}
