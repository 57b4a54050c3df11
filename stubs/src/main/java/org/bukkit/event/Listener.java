// Stand-in for the Bukkit server API (Minecraft can't be had here): only what the MOTD plug-ins call.
package org.bukkit.event;

public interface Listener {
}
