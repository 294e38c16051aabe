/*
 * Turns client key state changes into server packets. Each call is compared with the last state
 * stored for that key mapping, and only a real press or release reaches the switch on the key id.
 * Depending on the id, a packet is sent on press only, on both press and release, or with extra
 * sneak or movement flags; the five slot keys also call the client technique service directly. Any
 * runtime exception is caught and logged only under the debug config, and the new state is stored
 * after the switch either way.
 */
package com.dordalin.client;

import com.dordalin.DordaLin;
import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.handlers.TechniqueHotkeyClientService;
import com.dordalin.network.HotkeyType;
import com.dordalin.network.ServerHotkeyButtonsPacket;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Centralized client-side key press dispatcher.
 */
public final class ClientKeyHandler {

    /**
     * Keyed weakly by the mapping object, so an entry is dropped once nothing else references that
     * mapping; a new KeyState is created on first use.
     */
    private static final Map<KeyMapping, KeyState> states = new WeakHashMap<>();

    private ClientKeyHandler() {}

    private static final class KeyState {

		boolean wasDown = false;
        /**
         * Wall-clock milliseconds of the most recent press, set on each change from up to down.
         */
        long downTime = 0L;
        
	}

	public static void onKeyChanged(String id, KeyMapping km, boolean isDown) {
        if (DordaLinConfigs.ENABLE_DEBUG.get()) {
            DordaLinConstants.LOGGER.debug("[ClientKeyHandler] onKeyChanged: id={}, isDown={}", id, isDown);
        }
        KeyState st = states.computeIfAbsent(km, k -> new KeyState());
        // Repeated calls with an unchanged state are ignored. A release reported before any press
        // also returns here, since wasDown starts false.
        if (st.wasDown == isDown) return; // no change
        if (isDown) st.downTime = System.currentTimeMillis();

        try {
            switch (id) {
                // Fires only on the press edge and always with the flag true, so releasing the key
                // sends nothing.
                case "AUTO_RCT" ->
                    { if (isDown) DordaLin.PACKETHANDLER
                        .sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.AUTO_RCT, true)); }
                // Unlike the toggles, this forwards both edges, sending the current isDown as the
                // BURNOUT state.
                case "BRAIN_DESTRUCTION" -> DordaLin.PACKETHANDLER
                    .sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.BURNOUT, isDown));
                case "SPECIAL_ACTION" -> {
                    // Sends the current movement input along with the special action
                    boolean forward = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.f_108618_ != null && Minecraft.m_91087_().f_91074_.f_108618_.f_108568_;
                    boolean back = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.f_108618_ != null && Minecraft.m_91087_().f_91074_.f_108618_.f_108569_;
                    boolean left = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.f_108618_ != null && Minecraft.m_91087_().f_91074_.f_108618_.f_108570_;
                    boolean right = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.f_108618_ != null && Minecraft.m_91087_().f_91074_.f_108618_.f_108571_;
                    DordaLin.PACKETHANDLER
                        .sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SPECIAL_ACTION, isDown, false, forward, back, left, right));
                }
                case "SKILL_SLOT_1" -> {
                    // Sneak state is read at the edge and is false when there is no player. The
                    // same isDown and shift go both to the server and to the local service, which
                    // receives the reference even when it is null.
                    boolean shift = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_();
                    DordaLin.PACKETHANDLER.sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_1, isDown, shift));
                    TechniqueHotkeyClientService.handleSlotHotkey(Minecraft.m_91087_().f_91074_, HotkeyType.SKILL_SLOT_1, isDown, shift);
                }
                case "SKILL_SLOT_2" -> {
                    boolean shift = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_();
                    DordaLin.PACKETHANDLER.sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_2, isDown, shift));
                    TechniqueHotkeyClientService.handleSlotHotkey(Minecraft.m_91087_().f_91074_, HotkeyType.SKILL_SLOT_2, isDown, shift);
                }
                case "SKILL_SLOT_3" -> {
                    boolean shift = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_();
                    DordaLin.PACKETHANDLER.sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_3, isDown, shift));
                    TechniqueHotkeyClientService.handleSlotHotkey(Minecraft.m_91087_().f_91074_, HotkeyType.SKILL_SLOT_3, isDown, shift);
                }
                case "SKILL_SLOT_4" -> {
                    boolean shift = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_();
                    DordaLin.PACKETHANDLER.sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_4, isDown, shift));
                    TechniqueHotkeyClientService.handleSlotHotkey(Minecraft.m_91087_().f_91074_, HotkeyType.SKILL_SLOT_4, isDown, shift);
                }
                case "SKILL_SLOT_5" -> {
                    boolean shift = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_();
                    DordaLin.PACKETHANDLER.sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_5, isDown, shift));
                    TechniqueHotkeyClientService.handleSlotHotkey(Minecraft.m_91087_().f_91074_, HotkeyType.SKILL_SLOT_5, isDown, shift);
                }
                case "SKILL_REGISTER_TOGGLE" -> {
                    if (isDown) DordaLin.PACKETHANDLER
                        .sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.SKILL_SLOT_REGISTER_TOGGLE, true));
                }
                case "RCT_OUTPUT_TOGGLE" -> {
                    if (isDown) DordaLin.PACKETHANDLER
                        .sendToServer(new ServerHotkeyButtonsPacket(HotkeyType.RCT_OUTPUT_TOGGLE, true));
                }
                // Unknown ids send nothing but still reach the state update below.
                default -> {
                }
            }
            } catch (RuntimeException e) {
            if (DordaLinConfigs.ENABLE_DEBUG.get()) {
                com.dordalin.DordaLinConstants.LOGGER.debug("[DordaLin] ClientKeyHandler failed", e);
            }
        }

        // Stored after the try, so a press whose handling threw is still recorded and its repeat
        // is ignored.
        st.wasDown = isDown;
    }
}
