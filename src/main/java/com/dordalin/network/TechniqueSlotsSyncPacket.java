/*
 * Carries the skill-slot register mode, plus each slot's stored value and active flag, to the
 * client, where they are written into the player's persistent data. encode writes the mode, then
 * all values, then all flags, and decode reads back in that same order using SLOT_COUNT for both
 * arrays. handle queues the work on the main thread and runs it only on the client distribution.
 */
package com.dordalin.network;

import com.dordalin.utils.PersistentDataKeys;
import com.dordalin.utils.PlayerPersistentData;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TechniqueSlotsSyncPacket {

	private static final int SLOT_COUNT = PersistentDataKeys.SKILL_SLOT_VALUE_KEYS.length;

	private final boolean registerMode;
	private final double[] storedValues;
	private final boolean[] activeStates;

	public TechniqueSlotsSyncPacket(boolean registerMode, double[] storedValues, boolean[] activeStates) {
		this.registerMode = registerMode;
		// copyOf pads with 0.0 or false, or truncates, to the key-table length, so the arrays
		// don't share the caller's storage.
		this.storedValues = Arrays.copyOf(storedValues, PersistentDataKeys.SKILL_SLOT_VALUE_KEYS.length);
		this.activeStates = Arrays.copyOf(activeStates, PersistentDataKeys.SKILL_SLOT_ACTIVE_KEYS.length);
	}

	/**
	 * With n slots the payload is 1 + 8n + n bytes: one boolean, n doubles, then n booleans.
	 */
	public static void encode(TechniqueSlotsSyncPacket pkt, FriendlyByteBuf buf) {
		buf.writeBoolean(pkt.registerMode);

		for (double value : pkt.storedValues) {
			buf.writeDouble(value);
		}

		for (boolean active : pkt.activeStates) {
			buf.writeBoolean(active);
		}
	}

	public static TechniqueSlotsSyncPacket decode(FriendlyByteBuf buf) {
		boolean registerMode = buf.readBoolean();

		double[] storedValues = new double[SLOT_COUNT];
		boolean[] activeStates = new boolean[SLOT_COUNT];

		for (int i = 0; i < SLOT_COUNT; i++) {
			storedValues[i] = buf.readDouble();
		}

		for (int i = 0; i < SLOT_COUNT; i++) {
			activeStates[i] = buf.readBoolean();
		}

		return new TechniqueSlotsSyncPacket(registerMode, storedValues, activeStates);
	}

	public static void handle(TechniqueSlotsSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// DistExecutor runs handleClient only on the client distribution. On a dedicated server
		// the queued task does nothing, so the client-only Minecraft class is never touched there.
		context.enqueueWork(() ->
				DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(pkt))
		);
		// Marked handled right away, before the queued work has run.
		context.setPacketHandled(true);
	}

	@OnlyIn(Dist.CLIENT)
	private static void handleClient(TechniqueSlotsSyncPacket pkt) {
		Player player = Minecraft.m_91087_().f_91074_;
		// A packet that arrives before the local player exists is dropped.
		if (player == null) {
			return;
		}

		// Uses a literal key rather than one from PersistentDataKeys.
		PlayerPersistentData.setBoolean(player, "TECH_SLOT_REGISTER_MODE", pkt.registerMode);

		for (int i = 0; i < SLOT_COUNT; i++) {
			PlayerPersistentData.setDouble(player, PersistentDataKeys.SKILL_SLOT_VALUE_KEYS[i], pkt.storedValues[i]);
			PlayerPersistentData.setBoolean(player, PersistentDataKeys.SKILL_SLOT_ACTIVE_KEYS[i], pkt.activeStates[i]);
		}
	}
}
