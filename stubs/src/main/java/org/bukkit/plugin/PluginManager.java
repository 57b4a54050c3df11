// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Registration> registrations = new ArrayList<>();

	private record Registration(JavaPlugin plugin, Listener listener, Method method) {
	}

	/** Loads the plug-in in a jar (or a folder of classes) in a class loader of its own. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(file);
		plugins.add(plugin);
		return plugin;
	}

	public JavaPlugin getPlugin(String name) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins);
	}

	public void enablePlugin(JavaPlugin plugin) {
		// Unlike Bukkit, which skips a plug-in that is already enabled, this calls onEnable again.
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
			disablePlugin(plugin);
		}
		if (plugin.isEnabled()) {
			Bukkit.getLogger().info(plugin.getName() + " v" + plugin.getDescription().getVersion() + " is enabled");
		}
	}

	/** Calls onDisable and stops the plug-in's listeners, tasks and commands. */
	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		Bukkit.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		plugin.setEnabled(false);
		try {
			plugin.onDisable();
		} catch (Throwable e) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
		}
		registrations.removeIf(registration -> registration.plugin() == plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
	}

	/** Registers the listener's @EventHandler methods, each called when an event of its parameter's type is fired. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods count here; Bukkit also registers a class's own non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				registrations.add(new Registration(plugin, listener, method));
			}
		}
	}

	public void callEvent(Object event) {
		for (Registration registration : new ArrayList<>(registrations)) {
			if (registration.method().getParameterTypes()[0].isInstance(event) && registration.plugin().isEnabled()) {
				try {
					registration.method().invoke(registration.listener(), event);
				} catch (InvocationTargetException e) {
					Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
							+ " to " + registration.plugin().getName(), e.getCause());
				} catch (IllegalAccessException e) {
					Bukkit.getLogger().log(Level.SEVERE, "Could not pass event to " + registration.plugin().getName(), e);
				}
			}
		}
	}
}
