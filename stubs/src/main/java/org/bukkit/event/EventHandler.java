// Stand-in for the Bukkit API of a Minecraft server, not the real one: marks a listener's event method.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No priority or ignoreCancelled, which Bukkit's annotation has.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
