// Stand-in for Bukkit 1.8.8's org.bukkit.configuration.file.FileConfiguration: a YAML file, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's class is abstract and leaves YAML to YamlConfiguration; here it reads and writes YAML
 * itself, with no header.
 */
public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration() { super(new LinkedHashMap<String, Object>()); }

	@SuppressWarnings("unchecked")
	public static FileConfiguration load(InputStream in) throws IOException {
		FileConfiguration config = new FileConfiguration();
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Object o = new Yaml().load(r);
			if (o instanceof Map) {
				for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) config.set(String.valueOf(e.getKey()), e.getValue());
			}
		}
		return config;
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(map);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
