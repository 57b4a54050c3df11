// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
// It also plays the server's part: it loads the plug-in jars in ./plugins, enables them and takes typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A concrete class in this stub; in Bukkit, Server is an interface that the server software
 * implements.
 */
public class Server {

	private final Logger logger = logger("");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> operators = new HashSet<>();

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public Server() {
		Bukkit.setServer(this);
	}

	/** A logger that prints to the console, each line led by its level and the prefix. */
	public static Logger logger(String prefix) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public boolean isOp(String name) {
		return operators.contains(name);
	}

	/**
	 * Prints a tagged line and returns nothing, unlike Bukkit, whose broadcastMessage sends to the
	 * online players and returns the number who received it as an int.
	 */
	public void broadcastMessage(String message) {
		System.out.println("[everyone] " + message);
	}

	/** Carries out one typed line: a player's or the console's action. */
	public void handle(String line) {
		String typed = line.trim();
		String[] words = typed.split(" +");
		Player player = players.get(words[0]);
		if (words.length == 2 && words[0].equals("join") && !players.containsKey(words[1])) {
			player = new Player(words[1]);
			players.put(player.getName(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) {
				broadcastMessage(event.getJoinMessage());
			}
		} else if (words.length == 2 && words[0].equals("quit") && players.containsKey(words[1])) {
			PlayerQuitEvent event = new PlayerQuitEvent(players.get(words[1]));
			pluginManager.callEvent(event);
			players.remove(words[1]);
			if (event.getQuitMessage() != null) {
				broadcastMessage(event.getQuitMessage());
			}
		} else if (words.length == 2 && words[0].equals("op")) {
			operators.add(words[1]);
			console.sendMessage("Made " + words[1] + " a server operator");
		} else if (typed.equals("ping")) {
			ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
			pluginManager.callEvent(event);
			System.out.println("[server list] " + event.getMotd());
		} else if (typed.equals("stop")) {
			for (JavaPlugin plugin : pluginManager.getPlugins()) {
				pluginManager.disablePlugin(plugin);
			}
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(player, Arrays.copyOfRange(words, 1, words.length));
		} else if (!typed.isEmpty()) {
			dispatchCommand(console, words);
		}
	}

	/**
	 * Private here and given the words already split, unlike Bukkit's public dispatchCommand,
	 * which takes the whole command line as one string and returns whether a command ran.
	 */
	private void dispatchCommand(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			for (String name : plugin.getDescription().getCommands()) {
				if (plugin.isEnabled() && name.equalsIgnoreCase(label)) {
					try {
						plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
					} catch (Throwable e) {
						logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + plugin.getName(), e);
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** Starts the server in this folder: loads and enables plugins/*.jar, then runs typed lines and tasks on this thread. */
	public static void main(String[] args) throws InterruptedException {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.pluginManager.loadPlugin(jar);
			} catch (Exception e) {
				server.logger.log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		for (JavaPlugin plugin : server.pluginManager.getPlugins()) {
			server.pluginManager.enablePlugin(plugin);
		}
		server.logger.info("Done! Type join NAME, quit NAME, op NAME, ping, NAME /COMMAND, COMMAND or stop");

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				server.logger.log(Level.SEVERE, "Could not read the console", e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();

		long start = System.nanoTime();
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line != null) {
				server.handle(line);
				if (line.trim().equals("stop")) {
					return;
				}
			}
			while (server.scheduler.getCurrentTick() < (System.nanoTime() - start) / 50_000_000) {
				server.scheduler.heartbeat();
			}
		}
	}
}
