// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in, made by the server from its jar; its folder is plugins/NAME in the server's folder. */
public class JavaPlugin {

	private static PluginDescriptionFile loading;

	/**
	 * Made outside load, this takes whatever load read last; Bukkit's constructor throws instead.
	 */
	private final PluginDescriptionFile description = loading;
	private final File dataFolder = new File("plugins", description.getName());
	private final File configFile = new File(dataFolder, "config.yml");
	private final Logger logger = Server.logger("[" + description.getName() + "] ");
	private FileConfiguration config;
	private boolean enabled;

	/** Loads the jar (or folder of classes) in a class loader of its own and makes the main class that its plugin.yml names. */
	public static JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IOException("No plugin.yml in " + file);
		}
		try (InputStream stream = yml.openStream()) {
			loading = new PluginDescriptionFile(stream);
		}
		return (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
	}

	private URL defaultConfig() {
		return ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml");
	}

	/** plugins/NAME/config.yml, over the jar's config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads the config file again. */
	public void reloadConfig() {
		try {
			// One object is reloaded in place here; Bukkit makes a new configuration on each
			// reload.
			if (config == null) {
				config = new FileConfiguration(defaultConfig());
			}
			config.load(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not load " + configFile, e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	/** Copies the jar's config.yml when the config file is missing. */
	public void saveDefaultConfig() {
		URL defaults = defaultConfig();
		if (!configFile.exists() && defaults != null) {
			try (InputStream stream = defaults.openStream()) {
				dataFolder.mkdirs();
				Files.copy(stream, configFile.toPath());
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
			}
		}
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

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
