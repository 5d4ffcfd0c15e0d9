// Stand-in for Fabric API's ClientSendMessageEvents (commands the player sends).
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class ClientSendMessageEvents {
	/** Stops at the first listener that returns false: the command is not sent. */
	public static final Event<AllowCommand> ALLOW_COMMAND = EventFactory.createArrayBacked(AllowCommand.class,
			callbacks -> command -> {
				for (AllowCommand callback : callbacks) if (!callback.allowSendCommandMessage(command)) return false;
				return true;
			});

	private ClientSendMessageEvents() {
	}

	@FunctionalInterface
	public interface AllowCommand {
		boolean allowSendCommandMessage(String command);
	}
}
