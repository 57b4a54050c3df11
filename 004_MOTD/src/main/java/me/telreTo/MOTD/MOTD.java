/*
 * Bukkit plugin that shows a configurable message of the day: one text is sent to each player who
 * joins, and another becomes the server-list description when the server is pinged. Both texts
 * live in the config under motd.ingame-text and motd.system-text, stored with raw '&' codes that
 * are turned into the '§' color prefix when read. The in-game text also gets placeholders filled
 * from the player's data. Commands show both texts, replace either one, reload the config or clear
 * it. onEnable fills the config and logger fields and registers the handlers before any event or
 * command uses them.
 */
package me.telreTo.MOTD;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements Listener {

	/**
	 * Set once in onEnable to the object getConfig returns then; resetmotd checks this field for
	 * the motd section.
	 */
	FileConfiguration config;
	/**
	 * Points at config.yml inside the plugin's data folder; assigned in onEnable and not read
	 * anywhere in this class.
	 */
	File cfile;
	
	 /**
	  * Assigned in onEnable and used only there, for the update-check messages.
	  */
	 protected Logger log;
	 protected UpdateChecker updateChecker;
	 private Object messages;
	 
		/***********************
	    Update variable Boolean
	************************/
	  public static boolean UpdateCheck;
	  
	
	@EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		
		// The text is read from the config on every join, so an edit made with setingamemotd takes
		// effect for the next player without a reload.
		String motd = this.getConfig().getString("motd.ingame-text");
		
		// Only '&' is converted. A stored "&aWelcome %name%" becomes "§aWelcome " plus the
		// player's name after the next step.
		motd = motd.replaceAll("&", "§");
		motd = motd.replaceAll("%name%", p.getName());
		motd = motd.replaceAll("%world-name%", p.getWorld().getName());
        // %players% is filled with this one player's list name, not a player count.
        motd = motd.replaceAll("%players%", p.getPlayerListName());
        motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
        motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
        motd = motd.replaceAll("%item-in-hand%", p.getItemInHand().getType().name());
		p.sendMessage(motd);
		
    }
	@EventHandler
	public void onServerPing(ServerListPingEvent e) {

		// Only '&' codes are converted here; none of the in-game placeholders are filled in the
		// server-list text.
		String motd = this.getConfig().getString("motd.system-text");
        motd = motd.replaceAll("&", "§");

        e.setMotd(motd);

    }
	public void onDisable() {

		// An IOException is printed and swallowed, so shutdown carries on even if the save fails.
		try {
			this.getConfig().save("config.yml");
		} catch (IOException e) {
			e.printStackTrace();
		
		}
		
	} 
		public void onEnable() {
		this.log = this.getLogger();

	   this.updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/ingamemotd/files.rss/");
               // The UpdateCheck flag is read before defaults are copied in further down.
               if (this.getConfig().getBoolean("UpdateCheck")) {
               if (this.updateChecker.updateNeeded())
                {
               log.warning("A new version is available: " + this.updateChecker.getVersion());
               log.warning("Get if from: " + this.updateChecker.getLink());
               
                }
              // Runs the update check a second time to pick the "latest version" message; the
              // first result is not kept.
              if (this.updateChecker.updateNeeded() == false)
               log.info("You have the latest version: " + this.updateChecker.getVersion());    
            }
           if (!this.getConfig().getBoolean("UpdateCheck")){
               log.warning("If want to receive if is a new version of this plugins !");
               log.warning("Set the variable <UpdateCheck> from config.yml to TRUE !");   
              }

					
			this.config = this.getConfig();
			// Defaults are copied into the live config and written out, so a fresh install gets
			// the motd keys before any event reads them.
			config.options().copyDefaults(true);
			saveConfig();
			
			// Registers this class's @EventHandler methods; before this line, no join or ping
			// events reach the plugin.
			Bukkit.getServer().getPluginManager().registerEvents(this, this);
			
			cfile = new File(getDataFolder(), "config.yml");
			
			//Metrics                   
			try {
			    Metrics metrics = new Metrics(this);
			    metrics.start();
			} catch (IOException e) {
			    // metrics failures are ignored
			}
			}
	
	/**
	 * Picks a branch by command name. Every path returns true, so Bukkit never prints the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("motd")) {
			 if (!sender.hasPermission("motd.check")) {
				 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
						 + "]" + " "
						 + ChatColor.DARK_RED + "You don't have permission to do this!");
				 return true;
					 
			 }	 
			 
			String motd = this.getConfig().getString("motd.ingame-text");
			// The '&' conversion runs once for each online player before the sender test. The
			// placeholders are filled only on the pass where the player is the sender. With no
			// players online, or a console sender, the text keeps its raw '&' codes or
			// placeholders.
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				   
			        motd = motd.replaceAll("&", "§");
			        if (p != sender) continue; // the placeholders are the sender's own
			        motd = motd.replaceAll("%name%", p.getName());
					motd = motd.replaceAll("%world-name%", p.getWorld().getName());
			        motd = motd.replaceAll("%players%", p.getPlayerListName());
			        motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
			        motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
			        motd = motd.replaceAll("%item-in-hand%", p.getItemInHand().getType().name());
			       
			        
			}
			
			
		
			String system = this.getConfig().getString("motd.system-text");
		// The conversion runs once per online player, so with nobody online the system text is
		// shown with raw '&' codes.
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				
					system = system.replaceAll("&", "§");
		}
			sender.sendMessage(ChatColor.RED
						+ "["
						+ ChatColor.GREEN
						+ "<"
						+ ChatColor.YELLOW
						+ "---------------"
						+ ChatColor.BLUE
						+ "MOTD"
						+ ChatColor.YELLOW
						+ "---------------"
						+ ChatColor.GREEN
						+ ">"
						+ ChatColor.RED
						+ "]");
			
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GREEN + "In-Game MOTD: "
					+ motd);
			sender.sendMessage(ChatColor.GREEN + "System MOTD: "
					+ system);
			
			sender.sendMessage("");
			sender.sendMessage(ChatColor.DARK_BLUE + "CREATOR:"
							+ ChatColor.DARK_RED + " "
							+ "Nimbus");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.RED
						+ "["
						+ ChatColor.GREEN
						+ "<"
						+ ChatColor.YELLOW
						+ "---------------"
						+ ChatColor.BLUE
						+ "MOTD"
						+ ChatColor.YELLOW
						+ "---------------"
						+ ChatColor.GREEN
						+ ">"
						+ ChatColor.RED
						+ "]");
				return true;
		}
		if(cmd.getName().equalsIgnoreCase("setingamemotd")){
			if (!sender.hasPermission("motd.set")) {
				 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
						 + "]" + " "
						 + ChatColor.DARK_RED + "You don't have permission to do this!");
				 return true;
					 
			 }	
			if (args.length == 0){
				 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
						 + "]" + " "
						 + ChatColor.RED + "Please specify a message!");
				 return true;
				
			}
			
			// Joins the arguments with a space after each one. For example, ["&aHi", "all"] is
			// stored as "&aHi all " with a trailing space.
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++)
	            str.append(args[i] + " ");
	            String motd = str.toString();
	            // The raw '&' form is stored and saved to disk. The echo below reads it back and
	            // converts it for display only.
	            this.getConfig().set("motd.ingame-text", motd);
	            this.saveConfig();
	            String newmotd = this.getConfig().getString("motd.ingame-text");
	            
	            newmotd = newmotd.replaceAll("&", "§");
	            
	            
	            sender.sendMessage(ChatColor.YELLOW
	    		 		+ "["
	    				+ ChatColor.AQUA
	    				+ "MOTD"
	    				+ ChatColor.YELLOW
	    				+ "]" 
	    				+ " "
	    				+ ChatColor.GREEN + "IN-GAME MOTD set to: " + newmotd);
	            return true;
		    }
		if(cmd.getName().equalsIgnoreCase("setsystemmotd")){
			if (!sender.hasPermission("motd.set")) {
				 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
						 + "]" + " "
						 + ChatColor.DARK_RED + "You don't have permission to do this!");
				 return true;
					 
			 }	
			if (args.length == 0){
				 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
						 + "]" + " "
						 + ChatColor.RED + "Please specify a message!");
				 return true;
				
			}
			
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++)
	            str.append(args[i] + " ");
	            String motd = str.toString();
	            this.getConfig().set("motd.system-text", motd);
	            this.saveConfig();
	            String system = this.getConfig().getString("motd.system-text");
	            
	            
	            system = system.replaceAll("&", "§");
	            
	            sender.sendMessage(ChatColor.YELLOW
	    		 		+ "["
	    				+ ChatColor.AQUA
	    				+ "MOTD"
	    				+ ChatColor.YELLOW
	    				+ "]" 
	    				+ " "
	    				+ ChatColor.GREEN + "SYSTEM-MOTD set to: " + system);
	            return true;
		    }
		
		if (cmd.getName().equalsIgnoreCase("rmotd")){
			// The console always skips the permission test. It only reloads, then logs the same
			// line through the server logger and standard output.
			if (!(sender instanceof Player)) {
		    	   this.reloadConfig();
		           Bukkit.getLogger().info("[MOTD] Config reloaded!");
		           System.out.println("[MOTD] Config reloaded!");

		        return true;
		        }
			
			
		        // A player without motd.reload gets no message here; control falls through to the
		        // resetmotd test and then returns true.
		        if (sender.hasPermission("motd.reload")) {
		        	this.reloadConfig();
	                // Saves right after reloading, writing the freshly read values straight back
	                // to the file.
	                this.saveConfig();
	                sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW
                                           + "] " + ChatColor.GREEN + "Config Reloaded! ");

		                return true;
		   }
		}
		 // Compares the label the sender typed, not the registered command name as the other
		 // branches do.
		 if (commandLabel.equalsIgnoreCase("resetmotd")){
			 if (sender.hasPermission("motd.reset") &&
					 this.config.contains("motd")){
	                 // getKeys(true) lists nested paths too, and each one is set to null. The
	                 // saved file is therefore emptied, not reset to its defaults.
	                 for (String key : this.getConfig().getKeys(true)) 
	                     this.getConfig().set(key, null);
	                 this.saveConfig();
	                 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW +
	                                                "]" + " " + ChatColor.GREEN + "Config has been reseted!");
	         }
	         if (!sender.hasPermission("motd.reset")) {
	                 sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MOTD" + ChatColor.YELLOW +
	                                                                "]" + " " + ChatColor.DARK_RED + "You don't have permission to do this!");
	         }             
		 }
		
		
		return true;
		}
	/**
	 * Joins the arguments with a trailing space, echoes them to the sender as a tagged line, and
	 * returns the sender's name rather than the message.
	 */
	public String getShoutMessage(CommandSender sender, String[] args) {
	        String name = sender.getName();
	        String message = "";
	        for (String currString : args) message += currString + " ";
	        sender.sendMessage(ChatColor.YELLOW + "[" +
	                                             ChatColor.AQUA + "MOTD" + ChatColor.YELLOW + "] " +
	                                             ChatColor.DARK_RED + name + ChatColor.DARK_RED + " :" +
	                                             ChatColor.GREEN + " " + message);
	        return name;

	}

	
}
