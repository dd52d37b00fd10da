// Stand-in for the Bukkit API of a Minecraft server, not the real one: the members ChatterBot calls.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		System.out.println(message);
	}
}
