// Stand-in for JujutsuCraft's JujutsucraftModVariables: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class JujutsucraftModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	@SubscribeEvent
	public static void init(RegisterCapabilitiesEvent event) {
		event.register(PlayerVariables.class);
	}

	@Mod.EventBusSubscriber
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			if (event.getObject() instanceof Player && !(event.getObject() instanceof FakePlayer))
				event.addCapability(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "player_variables"), new PlayerVariablesProvider());
		}

		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
			event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(clone -> clone.readNBT(original.writeNBT()));
		}
	}

	static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
		private final PlayerVariables playerVariables = new PlayerVariables();
		private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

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

	public static class PlayerVariables {
		public double PlayerCurseTechnique = 0;
		public double PlayerCurseTechnique2 = 0;
		public double PlayerSelectCurseTechnique = 0;
		public double PlayerFame = 0;
		public double PlayerTechniqueUsedNumber = 0;
		public double PlayerLevel = 0;
		public double PlayerCursePower = 0;
		public double PlayerCursePowerMAX = 0;
		public double PlayerCursePowerFormer = 0;
		public boolean FlagSixEyes = false;
		public boolean SecondTechnique = false;
		public boolean flag_sukuna = false;
		public boolean use_mainSkill = false;
		public boolean noChangeTechnique = false;

		/** Stands in for MCreator's sync packet: the values land on the client's own player. */
		public void syncPlayerVariables(Entity entity) {
			Minecraft minecraft = Minecraft.m_91087_();
			Player local = minecraft == null ? null : minecraft.f_91074_;
			// MCreator's generated method sends a sync packet to the ServerPlayer, while this stub
			// only copies the values straight into the client-side capability, and only when a
			// local player with this entity's UUID is set, so with no local player nothing is
			// synced.
			if (entity instanceof ServerPlayer && local != null && local.m_20148_().equals(entity.m_20148_()))
				local.getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(client -> client.readNBT(writeNBT()));
		}

		public Tag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128347_("PlayerCurseTechnique", PlayerCurseTechnique);
			nbt.m_128347_("PlayerCurseTechnique2", PlayerCurseTechnique2);
			nbt.m_128347_("PlayerSelectCurseTechnique", PlayerSelectCurseTechnique);
			nbt.m_128347_("PlayerFame", PlayerFame);
			nbt.m_128347_("PlayerTechniqueUsedNumber", PlayerTechniqueUsedNumber);
			nbt.m_128347_("PlayerLevel", PlayerLevel);
			nbt.m_128347_("PlayerCursePower", PlayerCursePower);
			nbt.m_128347_("PlayerCursePowerMAX", PlayerCursePowerMAX);
			nbt.m_128347_("PlayerCursePowerFormer", PlayerCursePowerFormer);
			nbt.m_128379_("FlagSixEyes", FlagSixEyes);
			nbt.m_128379_("SecondTechnique", SecondTechnique);
			nbt.m_128379_("flag_sukuna", flag_sukuna);
			nbt.m_128379_("use_mainSkill", use_mainSkill);
			nbt.m_128379_("noChangeTechnique", noChangeTechnique);
			return nbt;
		}

		public void readNBT(Tag tag) {
			CompoundTag nbt = (CompoundTag) tag;
			PlayerCurseTechnique = nbt.m_128459_("PlayerCurseTechnique");
			PlayerCurseTechnique2 = nbt.m_128459_("PlayerCurseTechnique2");
			PlayerSelectCurseTechnique = nbt.m_128459_("PlayerSelectCurseTechnique");
			PlayerFame = nbt.m_128459_("PlayerFame");
			PlayerTechniqueUsedNumber = nbt.m_128459_("PlayerTechniqueUsedNumber");
			PlayerLevel = nbt.m_128459_("PlayerLevel");
			PlayerCursePower = nbt.m_128459_("PlayerCursePower");
			PlayerCursePowerMAX = nbt.m_128459_("PlayerCursePowerMAX");
			PlayerCursePowerFormer = nbt.m_128459_("PlayerCursePowerFormer");
			FlagSixEyes = nbt.m_128471_("FlagSixEyes");
			SecondTechnique = nbt.m_128471_("SecondTechnique");
			flag_sukuna = nbt.m_128471_("flag_sukuna");
			use_mainSkill = nbt.m_128471_("use_mainSkill");
			noChangeTechnique = nbt.m_128471_("noChangeTechnique");
		}
	}
}
