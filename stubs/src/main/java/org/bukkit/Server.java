// Stand-in for a Minecraft (Bukkit) server, not the real one: run in a server folder, it loads the jars in plugins/ and reads
// its console a line at a time: a command (`cb hello`, `op NAME`, `stop`), or `NAME> text`, player NAME typing text or a /command.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final CommandSender console = System.out::println;

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setErr(System.out);
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
		Server server = Bukkit.server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.plugins.add(JavaPlugin.load(jar));
		server.onServerThread(() -> server.plugins.forEach(JavaPlugin::onEnable));
		System.out.println("Done! Type a command, `NAME> text` to chat as player NAME, or stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String command = line.trim();
			if (!command.isEmpty())
				server.onServerThread(() -> server.handle(command));
		}
		server.scheduler.stop();
		server.plugins.forEach(JavaPlugin::onDisable);
		System.out.println("Server stopped.");
		System.exit(0);
	}

	private void onServerThread(Runnable task) throws InterruptedException {
		FutureTask<Object> future = new FutureTask<>(task, null);
		scheduler.runTaskLater(null, future, 0);
		try {
			future.get();
		} catch (ExecutionException e) {
			e.getCause().printStackTrace();
		}
	}

	private void handle(String line) {
		Matcher chat = Pattern.compile("^(\\w+)> ?(.*)$").matcher(line);
		if (!chat.matches()) {
			if (line.startsWith("op ")) {
				String name = line.substring(3).trim();
				ops.add(name);
				if (players.containsKey(name))
					players.get(name).setOp(true);
				System.out.println("Made " + name + " a server operator");
			} else
				dispatch(console, line);
		} else if (chat.group(2).startsWith("/"))
			dispatch(player(chat.group(1)), chat.group(2).substring(1));
		else
			player(chat.group(1)).chat(chat.group(2));
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			players.put(name, player = new Player(name));
			player.setOp(ops.contains(name));
			System.out.println(name + " joined the game");
			HandlerList.call(new PlayerJoinEvent(player));
		}
		return player;
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			// Matches the first word exactly against plugin.yml command names; Bukkit also accepts
			// aliases and ignores case.
			Map<String, Object> command = plugin.commands.get(words[0]);
			if (command != null) {
				if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length)))
					sender.sendMessage(String.valueOf(command.get("usage")));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
