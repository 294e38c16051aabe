/*
 * Sends the held state of the burnout-recovery key to the server as a single boolean. The handler
 * queues the call on the server thread and passes the state to the same setHeld method that the
 * BURNOUT hotkey uses. The packet is marked handled whether or not a sender exists.
 */
package com.dordalin.network;

import com.dordalin.handlers.BurnoutRecoverService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Held state of the burnout-recovery key; the server treats it exactly as the BURNOUT hotkey.
 */
public class ServerPressBurnoutRecoverPacket {

	private final boolean pressed;

	public ServerPressBurnoutRecoverPacket(boolean pressed) {
		this.pressed = pressed;
	}

	/**
	 * The wire form is a single boolean, which decode reads back.
	 */
	public static void encode(ServerPressBurnoutRecoverPacket pkt, FriendlyByteBuf buf) {
		buf.writeBoolean(pkt.pressed);
	}

	public static ServerPressBurnoutRecoverPacket decode(FriendlyByteBuf buf) {
		return new ServerPressBurnoutRecoverPacket(buf.readBoolean());
	}

	public static void handle(ServerPressBurnoutRecoverPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// A packet without a sending player is ignored.
			if (sender != null) BurnoutRecoverService.setHeld(sender, pkt.pressed);
		});
		context.setPacketHandled(true);
	}
}
