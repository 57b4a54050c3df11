/*
 * Answers server-list pings with one of the configured system motd lines when SystemMotdActive is
 * set, either picked at random or taken in turn, after converting & colour codes and symbol
 * markers. The list is read fresh from the plugin's config on each ping.
 */
package me.telreTo.MOTD;

import java.util.List;
import java.util.Random;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MOTDListener implements Listener {

	private final MOTD plugin;
	
	public MOTDListener(MOTD main) {
		plugin = main;
	}
        /**
         * Index of the last line shown, shared across pings; it advances before use, so with three
         * lines pings show indexes 1, 2, 0, 1, and a list that shrank below next falls back to 0.
         */
        int next = 0;
	@EventHandler
	public void onPing(ServerListPingEvent event) {
		if (plugin.SystemMotdActive){ 

			List<String> motds = plugin.getConfig().getStringList("motd.system-motds");
			
			if (plugin.getConfig().getBoolean("motd.random")) {
				// nextInt needs a positive bound, so this branch needs at least one line; it
				// leaves next untouched.
				int index = new Random().nextInt(motds.size());

                                String motd = motds.get(index).replaceAll("&", "§");
				
                                motd = motd.replaceAll("<3", "❤");
                                motd = motd.replaceAll("-pencil-", "✐"); 
                                motd = motd.replaceAll("-arrow-", "➸");
                                motd = motd.replaceAll("-star-", "✰");
                                motd = motd.replaceAll(">>", "▶");
                                motd = motd.replaceAll("<<", "◀");
                                motd = motd.replaceAll("-check-", "✔");
                                motd = motd.replaceAll("-x-", "✖");
                                motd = motd.replaceAll("-vbar-", "▃");
                                motd = motd.replaceAll("-newline-", "\n");

				event.setMotd(motd);
				return;
			}
                        
			if (motds.size() > next + 1) {
				next++;
			} else {
				next = 0;
			}
	
			String motd = motds.get(next).replaceAll("&", "§");
			
                        motd = motd.replaceAll("<3", "❤");
                        motd = motd.replaceAll("-pencil-", "✐"); 
                        motd = motd.replaceAll("-arrow-", "➸");
                        motd = motd.replaceAll("-star-", "✰");
                        motd = motd.replaceAll(">>", "▶");
                        motd = motd.replaceAll("<<", "◀");
                        motd = motd.replaceAll("-check-", "✔");
                        motd = motd.replaceAll("-x-", "✖");
                        motd = motd.replaceAll("-vbar-", "▃");
                        motd = motd.replaceAll("-newline-", "\n");
			event.setMotd(motd);
		}
	}


}
