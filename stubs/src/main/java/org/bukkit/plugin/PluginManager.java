// Stand-in for the Bukkit API of a Minecraft server, not the real one.
package org.bukkit.plugin;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		HandlerList.register(listener);
	}
}
