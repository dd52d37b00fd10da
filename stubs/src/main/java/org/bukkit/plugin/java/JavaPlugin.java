// Stand-in for the Bukkit API of a Minecraft server, not the real one: a plug-in jar, its plugin.yml, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private ClassLoader loader;
	private File dataFolder;
	private Logger logger;
	private YamlConfiguration config;
	// plugin.yml's commands: name -> (usage -> text)
	public Map<String, Map<String, Object>> commands;

	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.loader = loader;
		plugin.dataFolder = new File("plugins", name);
		plugin.logger = Logger.getLogger(name);
		plugin.commands = (Map<String, Map<String, Object>>) description.get("commands");
		return plugin;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		// An existing file is kept without a word; Bukkit logs a warning in this case.
		if (file.exists() && !replace)
			return;
		dataFolder.mkdirs();
		try (InputStream in = loader.getResourceAsStream(name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.severe("Cannot save " + name + ": " + e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		try (InputStream in = loader.getResourceAsStream("config.yml")) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			logger.severe("Cannot read the jar's config.yml: " + e);
		}
	}

	public YamlConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
