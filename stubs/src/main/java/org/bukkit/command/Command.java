// Stand-in for the Bukkit API of a Minecraft server, not the real one: the command being run.
package org.bukkit.command;

public class Command {
}
