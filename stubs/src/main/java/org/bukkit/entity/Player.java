// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/** A player on the server: it has every permission when it is an operator. */
public class Player implements CommandSender {

	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		// Only op status counts here; Bukkit also weighs granted permissions.
		return Bukkit.getServer().isOp(name);
	}

	public String getName() {
		return name;
	}

	public String getPlayerListName() {
		return name;
	}

	public World getWorld() {
		return new World();
	}

	public GameMode getGameMode() {
		return GameMode.SURVIVAL;
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
	}

	public ItemStack getItemInHand() {
		return new ItemStack(Material.AIR);
	}
}
