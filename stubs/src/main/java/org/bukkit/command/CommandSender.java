// Stand-in for the Bukkit API of a Minecraft server, not the real one: the console or a player.
package org.bukkit.command;

public interface CommandSender {
	/**
	 * Only sendMessage here; Bukkit's CommandSender also has a name and permissions.
	 */
	void sendMessage(String message);
}
