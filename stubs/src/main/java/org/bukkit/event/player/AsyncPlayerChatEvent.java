// Stand-in for the Bukkit API of a Minecraft server, not the real one: a player's chat line, before it is shown.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Not cancellable and has no recipients or format, unlike Bukkit's.
 */
public class AsyncPlayerChatEvent {
	private final Player player;
	private String message;

	public AsyncPlayerChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
