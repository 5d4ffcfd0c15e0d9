// Stand-in for Fabric API's ClientReceiveMessageEvents (game messages: chat lines and the action bar).
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
	/** Stops at the first listener that returns false: the message is not shown. */
	public static final Event<AllowGame> ALLOW_GAME = EventFactory.createArrayBacked(AllowGame.class,
			callbacks -> (message, overlay) -> {
				for (AllowGame callback : callbacks) if (!callback.allowReceiveGameMessage(message, overlay)) return false;
				return true;
			});
	/** Each listener gets what the one before returned. */
	public static final Event<ModifyGame> MODIFY_GAME = EventFactory.createArrayBacked(ModifyGame.class,
			callbacks -> (message, overlay) -> {
				for (ModifyGame callback : callbacks) message = callback.modifyReceivedGameMessage(message, overlay);
				return message;
			});

	private ClientReceiveMessageEvents() {
	}

	@FunctionalInterface
	public interface AllowGame {
		boolean allowReceiveGameMessage(Component message, boolean overlay);
	}

	@FunctionalInterface
	public interface ModifyGame {
		Component modifyReceivedGameMessage(Component message, boolean overlay);
	}
}
