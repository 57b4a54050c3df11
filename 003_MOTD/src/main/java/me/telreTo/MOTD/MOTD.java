/*
 * Customises a Minecraft server's join and quit broadcasts, a private chat message of the day sent
 * to each joining player, and the server-list text, all drawn from config.yml. The message texts
 * are read into public fields and converted from & colour codes to § codes by reloadConfig or by
 * each onCommand call. The MOTD texts are instead read fresh from getConfig() at each event or
 * command. Each MOTD text goes through the same chain of literal replaceAll passes that turn short
 * tokens such as <3 or -star- into symbols. onEnable must run first, since it writes default keys
 * to disk, registers the event handlers and stores the config object that resetmotd checks.
 */
package me.telreTo.MOTD;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements Listener {
    FileConfiguration config;
    File cfile;
    protected Logger log;
    /**
     * Filled while the plugin object is constructed, from whatever getConfig() returns at that
     * point; the text keeps its & codes until onCommand or reloadConfig replaces the field.
     */
    public String Prefix = getConfig().getString("messages.Prefix");
    public String NoPermission = getConfig().getString("messages.NoPermission");
    public String SpecifyMessage = getConfig().getString("messages.SpecifyMessage");
    public String ReloadConfig = getConfig().getString("messages.ReloadConfig");
    public String ConfigReset = getConfig().getString("messages.ConfigReset");
    public String IngameSET = getConfig().getString("messages.IngameSET");
    public String SystemSET = getConfig().getString("messages.SystemSET");
    public String JoinMSG = getConfig().getString("messages.JoinMSG");
    public String QuitMSG = getConfig().getString("messages.QuitMSG");
    /**
     * Fixed text, not taken from config; it is printed to standard output in the console branch of
     * each player-only command.
     */
    public String ConsoleCMD = "Command not working for console !";
    // Reads the config file again and the fields above with it, the command messages coloured as onCommand does
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        Prefix = getConfig().getString("messages.Prefix").replaceAll("&", "§");
        NoPermission = getConfig().getString("messages.NoPermission").replaceAll("&", "§");
        SpecifyMessage = getConfig().getString("messages.SpecifyMessage").replaceAll("&", "§");
        ReloadConfig = getConfig().getString("messages.ReloadConfig").replaceAll("&", "§");
        ConfigReset = getConfig().getString("messages.ConfigReset").replaceAll("&", "§");
        IngameSET = getConfig().getString("messages.IngameSET").replaceAll("&", "§");
        SystemSET = getConfig().getString("messages.SystemSET").replaceAll("&", "§");
        // Left with & codes; join and quit convert these per event, after inserting the player
        // name.
        JoinMSG = getConfig().getString("messages.JoinMSG");
        QuitMSG = getConfig().getString("messages.QuitMSG");
    }
    @EventHandler
    public void join(PlayerJoinEvent e){
    	Player p = e.getPlayer();
    	// The name goes in before the & pass, so a template "&e-name- joined" for a player named
    	// Steve becomes "§eSteve joined".
    	String joinMessage = JoinMSG.replaceAll("-name-", p.getName());
    	joinMessage = joinMessage.replaceAll("&", "§");
    	e.setJoinMessage(joinMessage);
    }
    @EventHandler
    public void quit(PlayerQuitEvent e){
    	Player p = e.getPlayer();
    	// Same two passes as join, applied to the quit template.
    	String quitMessage = QuitMSG.replaceAll("-name-", p.getName());
    	quitMessage = quitMessage.replaceAll("&", "§");
    	e.setQuitMessage(quitMessage);
    }
    @EventHandler
        public void onPlayerJoin(PlayerJoinEvent e){
            	Player p = e.getPlayer();
                	String motd = getConfig().getString("motd.ingame-text");
                	// Colour conversion runs before the placeholders are filled, so & characters
                	// inside a world name or list name stay as they are. replaceAll takes a
                	// regular expression, but none of the patterns in this chain use special
                	// characters, so each one matches literally.
                	motd = motd.replaceAll("&", "§");
                	motd = motd.replaceAll("%name%", p.getName());
                	motd = motd.replaceAll("%world-name%", p.getWorld().getName());
                	// %players% is replaced by this player's list name, not by a count of players.
                	motd = motd.replaceAll("%players%", p.getPlayerListName());
                	motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
            		// getAddress() gives the socket address of the player's connection, and its
            		// host part is written as text, for example 203.0.113.5.
            		motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
            		motd = motd.replaceAll("%item-in-hand%", p.getItemInHand().getType().name());
            		// The symbol passes run after the placeholders, so a token such as <3 that
            		// appears inside a filled-in value is also turned into a symbol.
            		motd = motd.replaceAll("<3", "❤");
            		motd = motd.replaceAll("-pencil-", "✐");
            		motd = motd.replaceAll("-arrow-", "➸");
            		motd = motd.replaceAll("-star-", "✰");
            		motd = motd.replaceAll(">>", "▶");
            		motd = motd.replaceAll("<<", "◀");
            		motd = motd.replaceAll("-check-", "✔");
            		motd = motd.replaceAll("-x-", "✖");
            		motd = motd.replaceAll("-vbar-", "▃");
                	    p.sendMessage(motd);
            	  }
    @EventHandler
    public void onServerPing(ServerListPingEvent e) {
        	// The ping carries no player, so only the colour and symbol passes apply, and any
        	// %name%-style placeholder is shown in the server list as typed.
        	String motd = getConfig().getString("motd.system-text");
    		motd = motd.replaceAll("&", "§");
    		motd = motd.replaceAll("<3", "❤");
    		motd = motd.replaceAll("-pencil-", "✐");
    		motd = motd.replaceAll("-arrow-", "➸");
    		motd = motd.replaceAll("-star-", "✰");
    		motd = motd.replaceAll(">>", "▶");
    		motd = motd.replaceAll("<<", "◀");
    		motd = motd.replaceAll("-check-", "✔");
    		motd = motd.replaceAll("-x-", "✖");
    		motd = motd.replaceAll("-vbar-", "▃");
            e.setMotd(motd);
        }
    @Override
    public void onDisable() {
        try {
			// The relative path resolves against the process working directory, not the plugin's
			// data folder that saveConfig() writes to.
			getConfig().save("config.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    @Override
    public void onEnable() {
        log = this.getLogger();
        config = getConfig();
        // With copyDefaults on, the following saveConfig writes the bundled default keys into the
        // file alongside any existing ones.
        config.options().copyDefaults(true);
        saveConfig();
        Server server = Bukkit.getServer();
        PluginManager pm = server.getPluginManager();
        // Registers join, quit, onPlayerJoin and onServerPing, each found through its
        // @EventHandler annotation.
        pm.registerEvents(this, this);
        cfile = new File(getDataFolder(), "config.yml");
    
        
    	try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			// Metrics failures are ignored
		}

    }
    /**
     * Dispatches through a chain of independent ifs; each branch either returns true itself or
     * falls through to the final return true. Repeating the & to § pass on every call changes
     * nothing after the first time, since no & is left to replace.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	Prefix = Prefix.replaceAll("&", "§");
    	NoPermission = NoPermission.replaceAll("&", "§");
    	SpecifyMessage = SpecifyMessage.replaceAll("&", "§");
    	ReloadConfig = ReloadConfig.replaceAll("&", "§");
    	ConfigReset = ConfigReset.replaceAll("&", "§");
    	IngameSET = IngameSET.replaceAll("&", "§");
    	SystemSET = SystemSET.replaceAll("&", "§");
    	if (cmd.getName().equalsIgnoreCase("motd")){
    		if (sender instanceof Player){
    			if (sender.hasPermission("motd.check")){
    			// With or without arguments this command prints the same report; the two branches
    			// below build it the same way.
    			if (args.length == 0){
    				String motd = getConfig().getString("motd.ingame-text");
    		    	// Loops over every online player, but the placeholder and symbol passes run
    		    	// only on the iteration where p is the sender. With three players online, for
    		    	// example, the & pass runs three times and the other passes once.
    		    	for (Player p : Bukkit.getServer().getOnlinePlayers()) {
    		    	motd = motd.replaceAll("&", "§");
                	if (p != sender) continue; // the placeholders are the sender's own
                	motd = motd.replaceAll("%name%", p.getName());
                	motd = motd.replaceAll("%world-name%", p.getWorld().getName());
                	motd = motd.replaceAll("%players%", p.getPlayerListName());
                	motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
            		motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
            		motd = motd.replaceAll("%item-in-hand%", p.getItemInHand().getType().name());
                	motd = motd.replaceAll("<3", "❤");
            		motd = motd.replaceAll("-pencil-", "✐");
            		motd = motd.replaceAll("-arrow-", "➸");
            		motd = motd.replaceAll("-star-", "✰");
            		motd = motd.replaceAll(">>", "▶");
            		motd = motd.replaceAll("<<", "◀");
            		motd = motd.replaceAll("-check-", "✔");
            		motd = motd.replaceAll("-x-", "✖");
            		motd = motd.replaceAll("-vbar-", "▃");
    		    	}
                	String system = getConfig().getString("motd.system-text");
                	    // The loop variable is not used. With n players online the same passes run
                	    // n times, which gives the same text as one run, because each replacement
                	    // yields a single symbol that no later pattern matches.
                	    for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                		system = system.replaceAll("&", "§");
                		system = system.replaceAll("<3", "❤");
                		system = system.replaceAll("-pencil-", "✐");
                		system = system.replaceAll("-arrow-", "➸");
                		system = system.replaceAll("-star-", "✰");
                		system = system.replaceAll(">>", "▶");
                		system = system.replaceAll("<<", "◀");
                		system = system.replaceAll("-check-", "✔");
                		system = system.replaceAll("-x-", "✖");
                		system = system.replaceAll("-vbar-", "▃");
                		}	    			
    				// Header line built from ChatColor constants; it is sent again as the footer.
    				sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN + ">" + ChatColor.RED + "]");
    		    	sender.sendMessage("");
                    // motd here holds the sender's own filled-in text, so the report shows what
                    // this player is sent on join.
                    sender.sendMessage(ChatColor.GREEN + "In-Game MOTD: " + motd);
    		    	sender.sendMessage(ChatColor.GREEN + "System MOTD: " + system);
    		    	sender.sendMessage("");
    		    	sender.sendMessage(ChatColor.DARK_BLUE + "CREATOR:" + ChatColor.DARK_RED + " " + "MotdDev");
    		    	sender.sendMessage("");
    				sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN + ">" + ChatColor.RED + "]");
    		    	return true;
    			}
    			// Reached only when arguments were given; the arguments themselves are never read.
    			String motd = getConfig().getString("motd.ingame-text");
		    	for (Player p : Bukkit.getServer().getOnlinePlayers()) {
		    	motd = motd.replaceAll("&", "§");
            	if (p != sender) continue; // the placeholders are the sender's own
            	motd = motd.replaceAll("%name%", p.getName());
            	motd = motd.replaceAll("%world-name%", p.getWorld().getName());
            	motd = motd.replaceAll("%players%", p.getPlayerListName());
            	motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
        		motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
        		motd = motd.replaceAll("%item-in-hand%", p.getItemInHand().getType().name());
            	motd = motd.replaceAll("<3", "❤");
        		motd = motd.replaceAll("-pencil-", "✐");
        		motd = motd.replaceAll("-arrow-", "➸");
        		motd = motd.replaceAll("-star-", "✰");
        		motd = motd.replaceAll(">>", "▶");
        		motd = motd.replaceAll("<<", "◀");
        		motd = motd.replaceAll("-check-", "✔");
        		motd = motd.replaceAll("-x-", "✖");
        		motd = motd.replaceAll("-vbar-", "▃");
		    	}
    	    	String system = getConfig().getString("motd.system-text");
    	    	for (Player p : Bukkit.getServer().getOnlinePlayers()) {
    	    	system = system.replaceAll("&", "§");
        		system = system.replaceAll("<3", "❤");
        		system = system.replaceAll("-pencil-", "✐");
        		system = system.replaceAll("-arrow-", "➸");
        		system = system.replaceAll("-star-", "✰");
        		system = system.replaceAll(">>", "▶");
        		system = system.replaceAll("<<", "◀");
        		system = system.replaceAll("-check-", "✔");
        		system = system.replaceAll("-x-", "✖");
        		system = system.replaceAll("-vbar-", "▃");
        		}
		    	sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN + ">" + ChatColor.RED + "]");
		    	sender.sendMessage("");
                sender.sendMessage(ChatColor.GREEN + "In-Game MOTD: " + motd);
		    	sender.sendMessage(ChatColor.GREEN + "System MOTD: " + system);
		    	sender.sendMessage("");
		    	sender.sendMessage(ChatColor.DARK_BLUE + "CREATOR:" + ChatColor.DARK_RED + " " + "MotdDev");
		    	sender.sendMessage("");
				sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN + ">" + ChatColor.RED + "]");
		    	return true;
                }
    			// Reached only without permission, since the permitted path returns above.
    			if (!sender.hasPermission("motd.check")){
    			sender.sendMessage(Prefix + NoPermission);	
    		}
    		}
    		else {
    		// The console gets nothing sent back and falls through to the final return true.
    		System.out.println(ConsoleCMD);
    		}
    	}
   
    	if (cmd.getName().equalsIgnoreCase("setingamemotd")){
    		if (sender instanceof Player){
    			if (sender.hasPermission("motd.set")){
    			if (args.length == 0){
    				sender.sendMessage(Prefix + SpecifyMessage);
    				return true;
    			}
    			// Joins the arguments with a space after each one, so "&aHello" and "<3" become
    			// "&aHello <3 " with a trailing space.
    			StringBuilder str = new StringBuilder();
                for (int i=0; i < args.length; i++) {
                str.append(args[i] + " " );
                }
                String motd = str.toString();
                // Stored raw, with & codes and tokens intact, so later reads still run it through
                // the conversion passes.
                getConfig().set("motd.ingame-text", motd);
                saveConfig();
                // Read back and converted for the confirmation only; placeholders such as %name%
                // are left unfilled in it.
                String newmotd = getConfig().getString("motd.ingame-text");
                newmotd = newmotd.replaceAll("&", "§");
        		newmotd = newmotd.replaceAll("<3", "❤");
        		newmotd = newmotd.replaceAll("-pencil-", "✐");
        		newmotd = newmotd.replaceAll("-arrow-", "➸");
        		newmotd = newmotd.replaceAll("-star-", "✰");
        		newmotd = newmotd.replaceAll(">>", "▶");
        		newmotd = newmotd.replaceAll("<<", "◀");
        		newmotd = newmotd.replaceAll("-check-", "✔");
        		newmotd = newmotd.replaceAll("-x-", "✖");
        		newmotd = newmotd.replaceAll("-vbar-", "▃");
                sender.sendMessage(Prefix + IngameSET + newmotd);
                return true;
    			}
    			if (!sender.hasPermission("motd.set")){
        			sender.sendMessage(Prefix + NoPermission);	
        		}
    		}
    		else {
    		System.out.println(ConsoleCMD);}
    	}	
    	if (cmd.getName().equalsIgnoreCase("setsystemmotd")){
    		if (sender instanceof Player){
    			if (sender.hasPermission("motd.set")){
    			if (args.length == 0){
    			sender.sendMessage(Prefix + SpecifyMessage);
    				return true;
    			}
    			StringBuilder str = new StringBuilder();
                for (int i=0; i < args.length; i++) {
                str.append(args[i] + " " );
                }
                String motd = str.toString();
                // Same flow as setingamemotd, but for the server-list text that onServerPing
                // reads.
                getConfig().set("motd.system-text", motd);
                saveConfig();
                String system = getConfig().getString("motd.system-text");
                system = system.replaceAll("&", "§");
        		system = system.replaceAll("<3", "❤");
        		system = system.replaceAll("-pencil-", "✐");
        		system = system.replaceAll("-arrow-", "➸");
        		system = system.replaceAll("-star-", "✰");
        		system = system.replaceAll(">>", "▶");
        		system = system.replaceAll("<<", "◀");
        		system = system.replaceAll("-check-", "✔");
        		system = system.replaceAll("-x-", "✖");
        		system = system.replaceAll("-vbar-", "▃");
                sender.sendMessage(Prefix + SystemSET + system);
                return true;
    			}
    			if (!sender.hasPermission("motd.set")){
    				sender.sendMessage(Prefix + NoPermission);	
        		}
    		} else {
    		System.out.println(ConsoleCMD);}
    	}
    	if (cmd.getName().equalsIgnoreCase("rmotd")){
    		// The console may reload as well; it gets a line on standard output instead of a chat
    		// message.
    		if (!(sender instanceof Player)){
    			reloadConfig();
        		// Saving right after the reload writes the just-read values back to config.yml.
        		saveConfig();
    			System.out.println("[MOTD] Config reloaded!");
        		return true;
    		}
    		// A player without motd.reload gets no reply.
    		if (sender.hasPermission("motd.reload")){
    		reloadConfig();
    		saveConfig();
    		sender.sendMessage(Prefix + ReloadConfig);
    		return true;
    		}
    	}
   
    	// Matched on the typed label rather than on cmd.getName(), so only that exact label
    	// reaches this block and an alias does not.
    	if (commandLabel.equalsIgnoreCase("resetmotd")){
    		if (sender instanceof Player){
    			if(sender.hasPermission("motd.reset")) {
    		    // Checks the configuration object stored in onEnable, which can differ from the
    		    // one getConfig() returns after a reload.
    		    if(config.contains("motd")) {
    		    	// getKeys(true) lists nested paths as well, so every section and value is
    		    	// cleared. The save then writes the cleared configuration to disk, and
    		    	// reloadConfig reads it back and refreshes the message fields.
    		    	for (String key : getConfig().getKeys(true)){
    		    		getConfig().set(key, null);
    		    	}
    		    	saveConfig();
    		    	reloadConfig();
    		    	// Sent only when a motd key was present; otherwise the command replies with
    		    	// nothing.
    		    	sender.sendMessage(Prefix + ConfigReset);
    		    }
    			    
    		}
    			if (!sender.hasPermission("motd.reset")){
        				sender.sendMessage(Prefix +NoPermission);	
        }
    		} else {
    		System.out.println(ConsoleCMD);}
    	}
    	if (commandLabel.equalsIgnoreCase("showmsg")){
    		// The previews put a red "Player" in place of -name-, with RESET clearing formatting
    		// after it. The & pass comes afterwards, as in join.
    		String joinPreview = JoinMSG.replaceAll("-name-", ChatColor.RED + "Player" + ChatColor.RESET);
    		String quitPreview = QuitMSG.replaceAll("-name-", ChatColor.RED + "Player" + ChatColor.RESET);
    		quitPreview = quitPreview.replaceAll("&", "§");
    		joinPreview = joinPreview.replaceAll("&", "§");
    		if (sender instanceof Player){
    			if(sender.hasPermission("motd.showmsg")) {
    	    		// Both branches send the same lines, so arguments make no difference.
    	    		if (args.length == 0){
    				sender.sendMessage(ChatColor.GREEN + "JoinMSG: " + joinPreview);
    		    	sender.sendMessage("");
    		    	sender.sendMessage(ChatColor.GREEN + "QuitMSG: "  + quitPreview);
    		    } else {
    		    	sender.sendMessage(ChatColor.GREEN + "JoinMSG: " + joinPreview);
    		    	sender.sendMessage("");
    		    	sender.sendMessage(ChatColor.GREEN + "QuitMSG: "  + quitPreview);
    		    }
    		} else {
    			if (!sender.hasPermission("motd.showmsg")){
        				sender.sendMessage(Prefix + NoPermission);	
        			}
    		}
    		} else {
    		System.out.println(ConsoleCMD);}
    	}
		// Every path that does not return earlier ends here, including permission denials and
		// console attempts.
		return true; 
    }
   }
