/*
 * Carries one hotkey press or release from client to server, along with the shift state and the
 * four movement keys. The encoder and decode write and read a fixed layout. The handler queues the
 * work on the server thread, where apply switches on the hotkey type and hands the event to the
 * matching service. The toggle cases act only on a press and check an advancement first, answering
 * a locked player with a chat message. Any runtime failure in apply is logged and not thrown back
 * to the network layer.
 */
package com.dordalin.network;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.handlers.BurnoutRecoverService;
import com.dordalin.handlers.SpecialActionService;
import com.dordalin.handlers.TechniqueHotkeyService;
import com.dordalin.utils.PlayerPersistentData;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server hotkey press or release, with the shift state and the held movement keys.
 */
public class ServerHotkeyButtonsPacket {

	/**
	 * Can be null after decoding when the id matches no HotkeyType, and handler then drops the
	 * packet.
	 */
	private final HotkeyType type;
	private final boolean pressed;
	private final boolean shift;
	private final boolean forward;
	private final boolean back;
	private final boolean left;
	private final boolean right;

	/**
	 * Shorthand for keys that carry no shift or movement state; every omitted flag is false.
	 */
	public ServerHotkeyButtonsPacket(HotkeyType type, boolean pressed) {
		this(type, pressed, false);
	}

	public ServerHotkeyButtonsPacket(HotkeyType type, boolean pressed, boolean shift) {
		this(type, pressed, shift, false, false, false, false);
	}

	public ServerHotkeyButtonsPacket(HotkeyType type, boolean pressed, boolean shift,
									 boolean forward, boolean back, boolean left, boolean right) {
		this.type = type;
		this.pressed = pressed;
		this.shift = shift;
		this.forward = forward;
		this.back = back;
		this.left = left;
		this.right = right;
	}

	/**
	 * Layout: the type's fixed id (-1 for none, which fromId reads as null), then the six flags in
	 * constructor order. decode reads the same order.
	 */
	public static void encoder(ServerHotkeyButtonsPacket pkt, FriendlyByteBuf buf) {
		// Encodes a null type as -1 so that the receiving side decodes it as null.
		buf.writeInt(pkt.type != null ? pkt.type.getId() : -1);
		buf.writeBoolean(pkt.pressed);
		buf.writeBoolean(pkt.shift);
		buf.writeBoolean(pkt.forward);
		buf.writeBoolean(pkt.back);
		buf.writeBoolean(pkt.left);
		buf.writeBoolean(pkt.right);
	}

	public static ServerHotkeyButtonsPacket decode(FriendlyByteBuf buf) {
		// Java evaluates arguments left to right, so the reads happen in the same order as the
		// writes in encoder.
		return new ServerHotkeyButtonsPacket(HotkeyType.fromId(buf.readInt()), buf.readBoolean(), buf.readBoolean(),
				buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
	}

	/**
	 * Runs on the server's main thread. A null sender or an unknown type is dropped.
	 */
	public static void handler(ServerHotkeyButtonsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The packet arrives on a network thread, and the game state is touched only inside this
		// queued work.
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// Nothing is done without a sending player or a known type.
			if (sender == null || pkt.type == null) return;
			try {
				apply(pkt, sender);
			} catch (RuntimeException e) {
				if (DordaLinConfigs.ENABLE_DEBUG.get()) {
					// With debug on, the full stack trace is logged; otherwise only the type and
					// the exception's class name are logged.
					DordaLinConstants.LOGGER.debug("ServerHotkeyButtonsPacket: {} failed", pkt.type, e);
				} else {
					DordaLinConstants.LOGGER.warn("ServerHotkeyButtonsPacket: {} failed: {}", pkt.type, e.getClass().getSimpleName());
				}
			}
		});
		// Marked handled right away, before the queued work runs.
		context.setPacketHandled(true);
	}

	private static void apply(ServerHotkeyButtonsPacket pkt, ServerPlayer sender) {
		switch (pkt.type) {
			// All five slot keys share one method, which receives the slot through pkt.type
			// together with the press and shift state.
			case SKILL_SLOT_1, SKILL_SLOT_2, SKILL_SLOT_3, SKILL_SLOT_4, SKILL_SLOT_5 ->
				TechniqueHotkeyService.handleSlotHotkey(sender, pkt.type, pkt.pressed, pkt.shift);
			case SKILL_SLOT_REGISTER_TOGGLE -> {
				// A release is ignored, so each press flips the register mode once.
				if (pkt.pressed) TechniqueHotkeyService.toggleRegisterMode(sender);
			}
			// rct_auto is the only unlock for automatic RCT.
			case AUTO_RCT -> {
				// Only a press flips the setting; without this check a release would flip it
				// straight back.
				if (!pkt.pressed) return;
				if (!SpecialActionService.hasAdvancement(sender, "rct_auto")) {
					sender.m_213846_(Component.m_237115_("dordalin.message.rct_auto_locked"));
					return;
				}
				// Reads the current value and stores its opposite; the reply names the new state
				// with the game's on/off text.
				boolean next = !PlayerPersistentData.getAutoRCT(sender);
				PlayerPersistentData.setAutoRCT(sender, next);
				sender.m_213846_(Component.m_237110_("dordalin.message.rct_auto_toggle",
						Component.m_237115_(next ? "options.on" : "options.off")));
			}
			// Unlocked as the RCT tick unlocks output: rct_output done, or the host's sukuna flag.
			case RCT_OUTPUT_TOGGLE -> {
				if (!pkt.pressed) return;
				// Without the capability, the check uses a new PlayerVariables instance instead of
				// throwing.
				if (!SpecialActionService.hasAdvancement(sender, "rct_output")
						&& !sender.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
								.orElse(new JujutsucraftModVariables.PlayerVariables()).flag_sukuna) {
					sender.m_213846_(Component.m_237115_("dordalin.message.rct_output_locked"));
					return;
				}
				boolean next = !PlayerPersistentData.getRctOutputToggle(sender);
				PlayerPersistentData.setRctOutputToggle(sender, next);
				sender.m_213846_(Component.m_237110_("dordalin.message.rct_output_toggle",
						Component.m_237115_(next ? "options.on" : "options.off")));
			}
			// Both press and release are passed on, because the burnout service counts held ticks
			// between them.
			case BURNOUT -> BurnoutRecoverService.setHeld(sender, pkt.pressed);
			// Releases are passed on too, because onKey resets the held ticks and the message flag
			// on release.
			case SPECIAL_ACTION -> SpecialActionService.onKey(sender, pkt.pressed, pkt.forward, pkt.back, pkt.left, pkt.right);
		}
	}
}
