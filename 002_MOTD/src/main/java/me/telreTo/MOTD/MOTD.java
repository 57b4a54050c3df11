/*
 * A Bukkit plugin that sets the chat message players get on joining and the message shown in the
 * server list, both read from config. It also broadcasts the lines of messages.txt one at a time
 * on a timer, and handles admin commands. onEnable checks for updates, schedules a repeating task
 * that calls broadcastMessage, loads config defaults and registers this class as its own listener.
 * broadcastMessage keeps its place in the static currentLine between runs. tid and running track
 * the scheduled task so that stopbroadcast and startbroadcast can cancel it and create it again.
 */
package me.telreTo.MOTD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements org.bukkit.event.Listener{
	
	FileConfiguration config;

	File cfile;
	
	public static MOTD plugin; 
	
	public final Logger logger = Logger.getLogger("Minecraft");
	
	/**
	 * Zero-based index of the next messages.txt line to broadcast; it is static, so every run of
	 * the scheduled task shares it.
	 */
	public static int currentLine = 0;
	/**
	 * tid holds the id returned by scheduleSyncRepeatingTask, which cancelTask needs later;
	 * running is 1 while a broadcast task is scheduled and 0 after stopbroadcast.
	 */
	public static int tid=0;
	public static int running=0;
	/**
	 * Seconds between broadcasts; schedulers count ticks at 20 per second, so 60 becomes 1200
	 * ticks.
	 */
	public static int interval = 60;
	 private static LineNumberReader lnr;
	 private static BufferedReader br;
	 
	 
	 protected Logger log;
	 protected UpdateChecker updateChecker;
	 
	 
	@org.bukkit.event.EventHandler
	public void onPlayerJoin(org.bukkit.event.player.PlayerJoinEvent e){
		Player p = e.getPlayer();
		String motd = getConfig().getString("motd.ingame");
		// The "&" pattern is a literal in the regex, so "&aHi" becomes "§aHi", the colour-code
		// form the client renders.
		motd = motd.replaceAll("&", "§");
		p.sendMessage(motd); //Configure the In-game Join MOTD
	}
	   
	   @EventHandler
	   public void onServerPing(ServerListPingEvent e)
	   {
		   // Read fresh on every ping, so a value saved by setsystemmotd shows on the very next
		   // server-list refresh.
		   String motd = getConfig().getString("motd.system");
			motd = motd.replaceAll("&", "§");
		   e.setMotd(motd);  //Configure the System MOTD
	   }
	 
	/**
	 * saveConfig writes the in-memory configuration back to config.yml.
	 */
	@Override
	public void onDisable(){
		//What you want to happen when the plugin is disabled
		saveConfig();
	}
	@Override
	public void onEnable(){

		 log = getLogger();
		 
			updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/ingamemotd/files.rss/");
			if (this.updateChecker.updateNeeded()) {
				this.log.warning("A new version is available: " + this.updateChecker.getVersion());
				this.log.warning("Get if from: " + this.updateChecker.getLink());
			}
			
			if (!this.updateChecker.updateNeeded()) {
				this.log.info("You have the latest version: " + this.updateChecker.getVersion());
			}
		
		// An initial delay of 0 broadcasts the first line right away, then once every 20*interval
		// ticks; IOExceptions, for example from a missing file, are caught and ignored inside run.
		tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override
			public void run(){
				
				 try {
					// The path is relative to the server's working directory, not built from
					// getDataFolder().
					broadcastMessage("plugins/MOTD/messages.txt");
				} catch (IOException e) {
				}
			}
		}, 0L, 20*interval);
		// Marking the task as running makes startbroadcast refuse to schedule a second one.
		running=1;

		config = getConfig();
		  // copyDefaults merges the defaults bundled with the plugin into the loaded config, and
		  // saveConfig writes them out, so keys such as motd.ingame exist on disk.
		  config.options().copyDefaults(true);
		  saveConfig();
		  
		// Registration makes onPlayerJoin and onServerPing receive their events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		cfile = new File(getDataFolder(), "config.yml");
		
	}
	   /**
	    * Reopens the file on every call and skips currentLine lines to reach the next one. For a
	    * three-line file with currentLine 1, it skips one line, reads the second, broadcasts it,
	    * and advances currentLine to 2.
	    */
	   public static void broadcastMessage(final String fileName) throws IOException {
	        FileInputStream fs = new FileInputStream(fileName);
	        br = new BufferedReader(new InputStreamReader(fs));

	        // readLine returns null past the end instead of throwing, so a file shorter than
	        // currentLine leads to the reset below.
	        for(int i = 0; i < currentLine; i++)
	            br.readLine();
	        
	        String line = br.readLine();
	        br.close();
	        
	        // past the last line (or empty file): start over from the top
	        if (line == null) {
	            currentLine = 0;
	            return;
	        }
	        
	        line = line.replaceAll("&", "§");
	        
	        // The method is static and has no this, so it looks the plugin up by the name "MOTD"
	        // to reach its config.
	        String title = (String) Bukkit.getServer().getPluginManager().getPlugin("MOTD").getConfig().get("broadcast.title");
	        
	        title = title.replaceAll("&", "§");
	        
	        
	        // Prints as "[title] line", with yellow brackets, a gold title and a white line; any §
	        // codes inside title or line override those colours.
	        Bukkit.getServer().broadcastMessage(""+ChatColor.YELLOW+"["+ChatColor.GOLD+title+ChatColor.YELLOW+"]"+" "+ChatColor.WHITE+line+"");
	        
	        
	        lnr = new LineNumberReader(new FileReader(new File(fileName)));
	        // Skipping to the end makes the reader consume every line terminator, so getLineNumber
	        // then returns the number of terminated lines.
	        lnr.skip(Long.MAX_VALUE);
	        int lastLine = lnr.getLineNumber();
	        lnr.close();
	        
	        // With three newline-terminated lines, lastLine is 3; after broadcasting index 2,
	        // 2+1==3, so the rotation wraps back to the first line.
	        if(currentLine + 1 == lastLine)
	            currentLine = 0;
	        else
	            currentLine++;
	    }

		private File messages;
		@Override
		public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[]args) {

		// Stop and start match on the label typed, not on cmd.getName(), so only those exact
		// labels reach these branches.
		if (commandLabel.equalsIgnoreCase("stopbroadcast")){
			if (sender.hasPermission("broadcast.stop")){
		if (running==1){
            // Cancelling by tid stops the repeating task; resetting running lets startbroadcast
            // schedule a new one.
            Bukkit.getServer().getScheduler().cancelTask(tid);
            
            sender.sendMessage(ChatColor.GREEN+"The broadcasts has been cancelled!");
            running=0;
   	 }else{
   	 sender.sendMessage(ChatColor.RED+"The broadcasts aren't running!");}	};
		}else{
			if (commandLabel.equalsIgnoreCase("startbroadcast")){
			if (sender.hasPermission("broadcast.start")){
			if (running==0){
				
				// A missing messages.txt is created empty in the data folder, and the code then
				// still reaches the scheduling branch.
				messages = new File(getDataFolder(), "messages.txt");
				if (!messages.exists()) {
					try {
						messages.createNewFile();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					sender.sendMessage(ChatColor.RED+"Error! No messages.txt file exist! Creating one...");
					sender.sendMessage(ChatColor.GREEN+"messages.txt file have been created!");
					sender.sendMessage(ChatColor.AQUA+"For add a message to broadcast to your server, you need to go to plugins/MOTD/messages.txt , and add a line. Example if I add 3 lines with different messages, the messages will broadcast. Interval: 60 seconds (The interval is only 60s, I will add to modify the interval in the next update!)");
		            running=1;
					sender.sendMessage("");
					sender.sendMessage("");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.YELLOW+"The broadcasts started correctly!");
				} if (messages.exists()){ // just created above when it was missing
				// The new task id replaces tid, so a later stopbroadcast cancels this task.
				tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
					@Override
					public void run(){
						
						 try {
							broadcastMessage("plugins/MOTD/messages.txt");
						} catch (IOException e) {
						}
					}
				}, 0L, 20*interval);
				
				sender.sendMessage(ChatColor.GREEN+"The broadcasts started!");
				running=1;
				}
			} else if (running==1){
				sender.sendMessage(ChatColor.RED+"The broadcasts are still running!");
			}
		
		

		}

		}}
	 	   // From here the branches match on cmd.getName(), the registered command name, so
	 	   // aliases reach them too.
	 	   if(cmd.getName().equalsIgnoreCase("motd")){
	 		  if (sender.hasPermission("motd.check")){
	 			 String motd = getConfig().getString("motd.ingame");
	 			 // The § conversion is only for display; the stored values keep the & form.
	 			 motd = motd.replaceAll("&", "§"); 
	 			 String system = getConfig().getString("motd.system");
	 			system = system.replaceAll("&", "§"); 
	 			sender.sendMessage(ChatColor.RED+"["+ChatColor.GREEN+"<"+ChatColor.YELLOW+"---------------"+ChatColor.BLUE+"MOTD"+ChatColor.YELLOW+"---------------"+ChatColor.GREEN+">"+ChatColor.RED+"]");
	 			sender.sendMessage("");
	 			sender.sendMessage(ChatColor.GREEN+"In-Game MOTD: "+motd);
	 			sender.sendMessage(ChatColor.GREEN+"System MOTD: "+system);
	 			sender.sendMessage("");
	 			sender.sendMessage(ChatColor.DARK_BLUE+"CREATOR:"+ChatColor.DARK_RED+" "+"ExampleDev");
	 			sender.sendMessage("");
	 			sender.sendMessage(ChatColor.RED+"["+ChatColor.GREEN+"<"+ChatColor.YELLOW+"---------------"+ChatColor.BLUE+"MOTD"+ChatColor.YELLOW+"---------------"+ChatColor.GREEN+">"+ChatColor.RED+"]");
	 			
	 			return true;
	 		  }else{
	 			  sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED+"You don't have permission to do this!");
	 			  return true;
	 		 }}
	 	   
	 	   
	 	   
	 	   if(cmd.getName().equalsIgnoreCase("setingamemotd")){
	 		   if (sender.hasPermission("motd.set")){
	 			   
	 			   
	 			   if (args.length==0){
 			    		 sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.RED+"Please specify a message!");
	 				    return true;}
		 			   
	 			   // A space is appended after each word, so args {"&aWelcome","back"} store
	 			   // "&aWelcome back " with a trailing space.
	 			   StringBuilder str = new StringBuilder();
	 			    for (int i = 0; i < args.length; i++){
	 			    		str.append(args[i] + " ");
	 			    }
	 			    String motd = str.toString();
	 			   
	 			   // The value is saved to disk and read by onPlayerJoin on each join, so the next
	 			   // player to join sees it.
	 			   getConfig().set("motd.ingame", motd);
	 			   saveConfig();
	 			   
	 			   String newmotd = getConfig().getString("motd.ingame");
	 			  
	 			   newmotd = newmotd.replaceAll("&", "§"); 

	 			   

	 			 sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.GREEN+"IN-GAME MOTD set to: "+newmotd);
	 			 return true;
	 		  }
	 		  
 			    if (!sender.hasPermission("motd.set")){
 			    	sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED+"You don't have permission to do this!");}	 				    
 			    return true;
	 		   }
	 		   
	 		  if(cmd.getName().equalsIgnoreCase("setsystemmotd")){
	 		   if (sender.hasPermission("motd.set")){
	 			   
	 			   if (args.length==0){
					    sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.RED+"Please specify a message!");
	 				    return true;}
		 			   
	 			   StringBuilder str = new StringBuilder();
	 			    for (int i = 0; i < args.length; i++){
	 			    		str.append(args[i] + " ");
	 			    }
	 			    String motd = str.toString();
	 			    
	 			   getConfig().set("motd.system", motd);
	 			   saveConfig();
	 			   String system = getConfig().getString("motd.system");
	 			   
	 			   system = system.replaceAll("&", "§"); 
	 			   
	 			  
	 			   sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.GREEN+"SYSTEM-MOTD set to: "+system);
	 			   return true;}
	 			    if (!sender.hasPermission("motd.set")){
		 				    sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED+"You don't have permission to do this!");}	 				    
		 			    return true;
	 		   }
	 		  
	 		  if(cmd.getName().equalsIgnoreCase("rmotd")){
	 			  // A non-player sender, such as the console, reloads without any permission check
	 			  // and without saving, and logs the result to both the server logger and stdout.
	 			  if(!(sender instanceof Player)){
	 			  reloadConfig();
	 			  
	 			  Bukkit.getLogger().info("[MOTD] Config reloaded!");
	 			  System.out.println("[MOTD] Config reloaded!");
	 			  return true;}
	 			  
	 		  if (sender.hasPermission("motd.reload")){
	 			  	// reloadConfig rereads config.yml from disk, dropping unsaved in-memory
	 			  	// changes; saveConfig then writes the reloaded values back.
	 			  	reloadConfig();
			 		saveConfig();
		 		sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.GREEN+"Config Reloaded! ");
		 		return true;}};
		 		
		 	if (cmd.getName().equalsIgnoreCase("ms")) {
           			// With arguments and motd.shout, the words are broadcast under the sender's
           			// name; the returned name is not used here.
           			if (args.length > 0 && sender.hasPermission("motd.shout")) {getShoutMessage(sender, args);}{
           			        if (sender.hasPermission("motd.shout")){}else{
           			    	sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED+"You don't have permission to do this!");{
           			    	if (args.length==0){
            			    		// usage message
           			    		sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.RED+"Please specify a message!");
           			 		    return true;}
           			      }}
		 		 
			    }}

		 	
		 	if(commandLabel.equalsIgnoreCase("resetmotd")){
		 		  

		 		  if (sender.hasPermission("motd.reset")){
		 	    	// config is assigned in onEnable; the reset runs only when a top-level motd
		 	    	// path exists.
		 	    	if (config.contains("motd")) {
		 			    
		 			     // getKeys(true) lists nested paths as well, so every key, including
		 			     // motd.ingame and broadcast.title, is cleared before the save.
		 			     for (String key: getConfig().getKeys(true)) { 
		 			    	getConfig().set(key, null);
		 			     }
		 			   saveConfig();
		 		       sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.GREEN+"Config has been reseted!"); 
		 			    }}
		 		  if (!sender.hasPermission("motd.reset")){
					    sender.sendMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED+"You don't have permission to do this!");		}	
		 		  }
		// Returning true means Bukkit never prints the usage text from plugin.yml for these
		// commands.
		return true;
	}
		  /**
		   * Joins args with a trailing space after each word, broadcasts them to all players after
		   * the sender's name, and returns that name.
		   */
		  public String getShoutMessage(final CommandSender sender, final String[] args) {
              String name = sender.getName();
              String message = "";
              for (final String currString : args) {message = message + currString + " ";}
              
              Bukkit.getServer().broadcastMessage(ChatColor.YELLOW+"["+ChatColor.AQUA+"MOTD"+ChatColor.YELLOW+"]"+" "+ChatColor.DARK_RED + name + ChatColor.DARK_RED + " :" + ChatColor.GREEN + " " + message);
              return name;
	    }
		}
