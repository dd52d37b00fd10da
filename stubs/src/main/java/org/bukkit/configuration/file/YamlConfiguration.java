// Stand-in for the Bukkit API of a Minecraft server, not the real one: a YAML file read by SnakeYAML, nested keys joined with '.'.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private YamlConfiguration defaults;

	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			System.out.println("Cannot load " + file + ": " + e);
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		Object root = new Yaml().load(reader);
		if (root instanceof Map)
			config.flatten("", (Map<?, ?>) root);
		return config;
	}

	private void flatten(String prefix, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String key = prefix + entry.getKey();
			if (entry.getValue() instanceof Map)
				flatten(key + ".", (Map<?, ?>) entry.getValue());
			else
				values.put(key, entry.getValue());
		}
	}

	public void setDefaults(YamlConfiguration defaults) {
		this.defaults = defaults;
	}

	public Map<String, Object> getValues(boolean deep) {
		// Ignores deep; Bukkit with false returns only the top-level keys.
		return new LinkedHashMap<>(values);
	}

	private Object get(String path) {
		return values.containsKey(path) || defaults == null ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		// A null is stored here and hides the default; Bukkit removes the key instead.
		values.put(path, value instanceof Character ? value.toString() : value);
	}

	public void save(String file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Dotted keys are written flat, not nested as Bukkit writes them.
		Files.write(Paths.get(file), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
	}
}
