// Stand-in for the Bukkit API of a Minecraft server, not the real one: no player interacts here, only its listener list is asked for.
package org.bukkit.event.player;

import org.bukkit.event.HandlerList;

public class PlayerInteractEvent {
	public static HandlerList getHandlerList() {
		return HandlerList.of(PlayerInteractEvent.class);
	}
}
