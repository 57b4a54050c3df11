// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit;

/** The chat colours; as text each is § and its Minecraft format code. */
public enum ChatColor {
	/**
	 * Only these colours; Bukkit's ChatColor has all sixteen and the formats.
	 */
	DARK_BLUE('1'), DARK_RED('4'), GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
