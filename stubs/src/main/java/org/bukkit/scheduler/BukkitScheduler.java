// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the server's main thread, counted in ticks of 1/20 s. */
public class BukkitScheduler {

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long currentTick;

	private static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long nextTick;
		long period;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.nextTick = currentTick + delay;
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	public long getCurrentTick() {
		return currentTick;
	}

	/** One tick: runs the tasks that are due. */
	public void heartbeat() {
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.nextTick <= currentTick && tasks.containsKey(entry.getKey())) {
				task.nextTick = currentTick + Math.max(1, task.period);
				try {
					task.runnable.run();
				} catch (Throwable e) {
					Bukkit.getLogger().log(Level.SEVERE, "Task #" + entry.getKey() + " for " + task.plugin.getName()
							+ " generated an exception", e);
				}
			}
		}
		// Ticks pass only when heartbeat is called; a Bukkit server ticks by itself.
		currentTick++;
	}
}
