// Stand-in for Metrics, the usage statistics that the MOTD plug-ins start: their statistics server can't be had
// here, so this one sends nothing. The server jar provides it to the plug-ins.
package me.telreTo.MOTD;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() throws IOException {
		plugin.getLogger().info("Metrics started (stand-in: no statistics are sent)");
		return true;
	}
}
