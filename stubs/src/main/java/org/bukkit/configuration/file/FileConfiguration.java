// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML configuration whose sections are addressed by dotted paths ("motd.ingame-text").
 * A value that is not set falls back to the default; with copyDefaults on, getKeys and save include the defaults.
 */
public class FileConfiguration {

	private final Map<String, Object> defaults;
	private Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;

	public class Options {
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public FileConfiguration(URL defaults) throws IOException {
		this.defaults = defaults == null ? new LinkedHashMap<>() : read(defaults.openStream());
	}

	private static Map<String, Object> read(InputStream stream) throws IOException {
		try (stream) {
			Map<String, Object> map = new Yaml().load(stream);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	/** Reads the values from the file; a missing file holds none. */
	public void load(File file) throws IOException {
		// Bukkit throws FileNotFoundException when the file is missing; this stub instead starts
		// over with no values.
		values = file.exists() ? read(Files.newInputStream(file.toPath())) : new LinkedHashMap<>();
	}

	public Options options() {
		return new Options();
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> map, String path) {
		Object value = map;
		// An empty path finds nothing here, whereas Bukkit returns the section itself for it.
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value;
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List) {
			// Every element is turned into text here, null and nested maps included; Bukkit keeps
			// only strings and primitive wrappers.
			for (Object value : (List<?>) values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	/** Sets the value at the path; null removes it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
		Map<String, Object> merged = new LinkedHashMap<>(under);
		for (Map.Entry<String, Object> entry : over.entrySet()) {
			Object below = merged.get(entry.getKey());
			merged.put(entry.getKey(), below instanceof Map && entry.getValue() instanceof Map
					? merge((Map<String, Object>) below, (Map<String, Object>) entry.getValue()) : entry.getValue());
		}
		return merged;
	}

	private Map<String, Object> effective() {
		return copyDefaults ? merge(defaults, values) : values;
	}

	@SuppressWarnings("unchecked")
	private static void keys(Map<String, Object> map, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(prefix + entry.getKey());
			if (deep && entry.getValue() instanceof Map) {
				keys(((Map<String, Object>) entry.getValue()), prefix + entry.getKey() + ".", true, keys);
			}
		}
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		keys(effective(), "", deep, keys);
		return keys;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Files.writeString(file.toPath(), new Yaml(options).dump(effective()), StandardCharsets.UTF_8);
	}

	public void save(String file) throws IOException {
		save(new File(file));
	}
}
