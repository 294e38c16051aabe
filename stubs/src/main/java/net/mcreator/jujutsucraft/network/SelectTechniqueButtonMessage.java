// Stand-in for JujutsuCraft's SelectTechniqueButtonMessage: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.network;

import java.util.HashMap;
import java.util.function.Supplier;
import net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class SelectTechniqueButtonMessage {
	private final int buttonID, x, y, z;

	public SelectTechniqueButtonMessage(FriendlyByteBuf buffer) {
		this(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt());
	}

	public SelectTechniqueButtonMessage(int buttonID, int x, int y, int z) {
		this.buttonID = buttonID;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static void buffer(SelectTechniqueButtonMessage message, FriendlyByteBuf buffer) {
		buffer.writeInt(message.buttonID);
		buffer.writeInt(message.x);
		buffer.writeInt(message.y);
		buffer.writeInt(message.z);
	}

	public static void handler(SelectTechniqueButtonMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> handleButtonAction(context.getSender(), message.buttonID, message.x, message.y, message.z, new HashMap<>()));
		context.setPacketHandled(true);
	}

	/** Button 0 is the screen's own pick (one fixed technique here); any other button picks technique number buttonID. */
	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z, HashMap guistate) {
		// MCreator's generated handler first returns when the chunk at x, y, z is not loaded, but
		// this stub has no such check.
		if (buttonID == 0) {
			SelectItadoriProcedure.execute(entity.m_9236_(), x, y, z, entity, guistate);
			return;
		}
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(c -> {
			c.PlayerCurseTechnique = buttonID;
			c.syncPlayerVariables(entity);
		});
	}
}
