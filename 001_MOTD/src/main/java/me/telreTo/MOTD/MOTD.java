/*
 * Bukkit plugin class that serves a configurable chat message of the day to joining players,
 * optional join and quit lines, and five chat commands for viewing, setting, reloading, resetting
 * and previewing these texts. Message fields are read from config.yml when the plugin object is
 * built and refreshed by reloadConfig, and the command messages get their & colour codes turned
 * into § codes when used. onEnable checks the config Version, merges defaults, and registers this
 * class for join and quit events and a MOTDListener for server-list pings. Template text goes
 * through the same chain of placeholder and symbol replacements wherever a motd is shown.
 */
package me.telreTo.MOTD;

import java.io.File;
import java.io.IOException;
import java.util.List;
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
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements Listener{
	
	protected Logger log;
	
	/**
	 * Holds the same object getConfig() returned at enable time; resetmotd checks it for a motd
	 * section.
	 */
	FileConfiguration config;
	File cfile;
        private Object messages;
	
        public static MOTD instance;
	/**
	 * Created together with the plugin object and registered for ping events in onEnable; it reads
	 * SystemMotdActive and the config through this reference.
	 */
	public final MOTDListener ml = new MOTDListener(this);
	
	/**
	 * Read when the plugin object is built; reloadConfig refreshes it, and MOTDListener checks
	 * SystemMotdActive on every ping.
	 */
	public boolean InGameMotdActive = getConfig().getBoolean("InGameMotdActive");
	public boolean SystemMotdActive = getConfig().getBoolean("SystemMotdActive");
        
        /**
         * These hold the raw text with & codes; onCommand converts them in place on each call,
         * which changes them only once because no & is left afterwards.
         */
        public String Prefix = getConfig().getString("messages.Prefix");
        public String NoPermission = getConfig().getString("messages.NoPermission");
        public String SpecifyMessage = getConfig().getString("messages.SpecifyMessage");
        public String ReloadConfig = getConfig().getString("messages.ReloadConfig");
        public String ConfigReset = getConfig().getString("messages.ConfigReset");
        public String IngameSET = getConfig().getString("messages.IngameSET");
        /**
         * Join and quit texts stay raw, even after reloadConfig; each event inserts the name and
         * converts colours itself.
         */
        public String JoinMSG = getConfig().getString("messages.JoinMSG");
        public String QuitMSG = getConfig().getString("messages.QuitMSG");
        /**
         * Printed to standard output, not to the plugin logger, when a console runs a player-only
         * command.
         */
        public String ConsoleCMD = "Command not working for console !";
        /**
         * Gates both the join and the quit text; when false, setJoinMessage and setQuitMessage are
         * never called, so the server's own lines stay.
         */
        public boolean joinANDquitMSG = getConfig().getBoolean("messages.joinANDquitMSG");
        
        // Reads the config file again and the fields above with it, the command messages coloured as onCommand does
        @Override
        public void reloadConfig() {
            // Must run first so the getters below read the newly loaded file and not the old
            // values.
            super.reloadConfig();
            InGameMotdActive = getConfig().getBoolean("InGameMotdActive");
            SystemMotdActive = getConfig().getBoolean("SystemMotdActive");
            // Converted here as well, so commands show coloured text straight after a reload.
            Prefix = getConfig().getString("messages.Prefix").replaceAll("&", "§");
            NoPermission = getConfig().getString("messages.NoPermission").replaceAll("&", "§");
            SpecifyMessage = getConfig().getString("messages.SpecifyMessage").replaceAll("&", "§");
            ReloadConfig = getConfig().getString("messages.ReloadConfig").replaceAll("&", "§");
            ConfigReset = getConfig().getString("messages.ConfigReset").replaceAll("&", "§");
            IngameSET = getConfig().getString("messages.IngameSET").replaceAll("&", "§");
            // Left unconverted on purpose: the event handlers insert the name first and convert
            // colours afterwards.
            JoinMSG = getConfig().getString("messages.JoinMSG");
            QuitMSG = getConfig().getString("messages.QuitMSG");
            joinANDquitMSG = getConfig().getBoolean("messages.joinANDquitMSG");
        }
        
        
        /**
         * Replaces the quit line with QuitMSG, the name inserted at -name- before & codes become
         * §, e.g. "&7-name- left" for Player1 gives "§7Player1 left".
         */
        @EventHandler
        public void quit(PlayerQuitEvent e){
            if(joinANDquitMSG == true){ 
            Player p = e.getPlayer();
            String quitMessage = QuitMSG.replaceAll("-name-", p.getName());
            quitMessage = quitMessage.replaceAll("&", "§");
            e.setQuitMessage(quitMessage);
            }
        }
        
        /**
         * Sets the join line the same way quit does, then, if the in-game motd is on, sends the
         * joining player the template with their own details filled in.
         */
        @EventHandler
        public void onPlayerJoin(PlayerJoinEvent e){
            Player p = e.getPlayer();
            if(joinANDquitMSG == true){ 
                String joinMessage = JoinMSG.replaceAll("-name-", p.getName());
                joinMessage = joinMessage.replaceAll("&", "§");
                e.setJoinMessage(joinMessage);
            }
            if(InGameMotdActive == true){
            String motd = getConfig().getString("motd.ingame-text");
                
            // Colours are converted before the placeholders are filled, so an & inside an inserted
            // world name or list name stays as typed.
            motd = motd.replaceAll("&", "§");
            motd = motd.replaceAll("%name%", p.getName());
            motd = motd.replaceAll("%world-name%", p.getWorld().getName());
            // %players% gets this player's list name, not a count of players.
            motd = motd.replaceAll("%players%", p.getPlayerListName());
            motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
            // getAddress() gives the player's socket address; only the bare IP text, without the
            // port, is inserted.
            motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
            
            ItemStack stack = p.getItemInHand();
            // The material name of the held stack, such as DIAMOND_SWORD, replaces the
            // placeholder.
            motd = motd.replaceAll("%item-in-hand%", stack.getType().name());
                
            // Turns each -newline- marker into a real line break inside the single message sent
            // below.
            motd = motd.replaceAll("-newline-", "\n");	
                
            //super characters of the motd ;D	
            motd = motd.replaceAll("<3", "❤");
            motd = motd.replaceAll("-pencil-", "✐"); 
            motd = motd.replaceAll("-arrow-", "➸");
            motd = motd.replaceAll("-star-", "✰");
            // Patterns are literal text, and >> is replaced before <<, so an input like "<<>>"
            // becomes "◀▶".
            motd = motd.replaceAll(">>", "▶");
            motd = motd.replaceAll("<<", "◀");
            motd = motd.replaceAll("-check-", "✔");
            motd = motd.replaceAll("-x-", "✖");
            motd = motd.replaceAll("-vbar-", "▃");
                
            p.sendMessage(motd);
            }
            
        }
        
	@Override
	public void onDisable() {
		// A write error is only printed to the error stream; disabling carries on.
		try {
			getConfig().save("config.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onEnable() {
            // The Version check runs before anything is registered, so a mismatched config leaves
            // the plugin with no listeners, and the return stops the rest of startup after
            // disabling.
            if (!getConfig().getString("Version").equalsIgnoreCase("1")) {
		Bukkit.getPluginManager().disablePlugin(this);
		getLogger().severe("Version string from config.yml isn't set to <1>, please set to <1> for enable the plugin.");
		return;
            }
		this.log = getLogger();
		
		this.config = getConfig();
		// copyDefaults(true) adds keys from the bundled defaults that the file lacks, and
		// saveConfig writes the merged result back.
		this.config.options().copyDefaults(true);
		saveConfig();
		
		// Registers this class's join and quit handlers.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		this.cfile = new File(this.getDataFolder(), "config.yml");
		
		// An IOException from Metrics is swallowed, so startup goes on without it.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    // Failed to submit the stats :-(
		}
		
		// Ping handling lives in the separate listener created with the fields.
		getServer().getPluginManager().registerEvents(ml, this);
		
		// instance stays null until this point of startup.
		instance = this;
		getConfig().options().copyDefaults(true);
		// saveDefaultConfig only writes the bundled config.yml when no file exists yet, so here it
		// leaves the file saved above in place.
		saveDefaultConfig();
                
		
	}	
	/**
	 * Handles each command by comparing the command name, or for resetmotd and showmsg the typed
	 * label, in turn; every path ends in true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
                Prefix = Prefix.replaceAll("&", "§");
                NoPermission = NoPermission.replaceAll("&", "§");
                SpecifyMessage = SpecifyMessage.replaceAll("&", "§");
                ReloadConfig = ReloadConfig.replaceAll("&", "§");
                ConfigReset = ConfigReset.replaceAll("&", "§");
                IngameSET = IngameSET.replaceAll("&", "§");
            
            // /motd: a player needs motd.check; with or without arguments the same report is sent.
            if(cmd.getName().equalsIgnoreCase("motd")){
                 
                    if(sender instanceof Player){
                        if(sender.hasPermission("motd.check")){
                        if(args.length == 0){
                            // Starts from the raw template; the loop fills placeholders only when
                            // it reaches the sender among the online players.
                            String motd = getConfig().getString("motd.ingame-text");
                        for(Player p : Bukkit.getServer().getOnlinePlayers()){
                            motd = motd.replaceAll("&", "§");
                            if(p != sender) continue; // the placeholders are the sender's own
                            motd = motd.replaceAll("%name%", p.getName());
                            motd = motd.replaceAll("%world-name%", p.getWorld().getName());
                            motd = motd.replaceAll("%players%", p.getPlayerListName());
                            motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
                            motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
                            ItemStack stack = p.getItemInHand();
                            motd = motd.replaceAll("%item-in-hand%", stack.getType().name());

                            //super characters of the motd ;D	
                            motd = motd.replaceAll("<3", "❤");
                            motd = motd.replaceAll("-pencil-", "✐"); 
                            motd = motd.replaceAll("-newline-", "\n");	
                            motd = motd.replaceAll("-arrow-", "➸");
                            motd = motd.replaceAll("-star-", "✰");
                            motd = motd.replaceAll(">>", "▶");
                            motd = motd.replaceAll("<<", "◀");
                            motd = motd.replaceAll("-check-", "✔");
                            motd = motd.replaceAll("-x-", "✖");
                            motd = motd.replaceAll("-vbar-", "▃");
                        }
                        
                        // The list is shown through List.toString without colour conversion, e.g.
                        // ["&aHi", "Welcome"] appears as [&aHi, Welcome].
                        List<String> system = getConfig().getStringList("motd.system-motds");
                        for(Player player : Bukkit.getServer().getOnlinePlayers()){
                          
                        }
                        
                        sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" 
                                + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN 
                                + ">" +  ChatColor.RED + "]");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + "In-Game MOTD: " + motd);
                        sender.sendMessage(ChatColor.GREEN + "System MOTD: " + system);
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.DARK_BLUE + "CREATOR:" + ChatColor.DARK_RED + " " + "ExampleDev");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" 
                                + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN 
                                + ">" +  ChatColor.RED + "]");
                       return true;
                    }else{
                            
                         
                        String motd = getConfig().getString("motd.ingame-text");
                        for(Player p : Bukkit.getServer().getOnlinePlayers()){
                            motd = motd.replaceAll("&", "§");
                            if(p != sender) continue; // the placeholders are the sender's own
                            motd = motd.replaceAll("%name%", p.getName());
                            motd = motd.replaceAll("%world-name%", p.getWorld().getName());
                            motd = motd.replaceAll("%players%", p.getPlayerListName());
                            motd = motd.replaceAll("%gamemode%", p.getGameMode().name());
                            motd = motd.replaceAll("%ip-address%", p.getAddress().getAddress().getHostAddress());
                            ItemStack stack = p.getItemInHand();
                            motd = motd.replaceAll("%item-in-hand%", stack.getType().name());

                            motd = motd.replaceAll("-newline-", "\n");	
                            //super characters of the motd ;D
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
                        
                        List<String> system = getConfig().getStringList("motd.system-motds");
                        for(Player player : Bukkit.getServer().getOnlinePlayers()){
                          
                        }
                        
                        sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" 
                                + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN 
                                + ">" +  ChatColor.RED + "]");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + "In-Game MOTD: " + motd);
                        sender.sendMessage(ChatColor.GREEN + "System MOTD: " + system);
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.DARK_BLUE + "CREATOR:" + ChatColor.DARK_RED + " " + "ExampleDev");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "<" + ChatColor.YELLOW + "---------------" 
                                + ChatColor.BLUE + "MOTD" + ChatColor.YELLOW + "---------------" + ChatColor.GREEN 
                                + ">" +  ChatColor.RED + "]");
                       return true;
                    }
                      
                    
                }
                // Reached only when the permission check failed, since both granted branches
                // return.
                if(!sender.hasPermission("motd.check")){
                    sender.sendMessage(Prefix  + NoPermission);
                }
                
                    }else{
                        // Console senders get the notice on standard output instead of a reply.
                        System.out.println(ConsoleCMD);
                    }
                
                }
                
                
		
		
		
		
		// /setingamemotd: stores the joined arguments as the new in-game text, needing motd.set.
		if(cmd.getName().equalsIgnoreCase("setingamemotd")){
                    
                    if (sender instanceof Player){
                        
                        if(sender.hasPermission("motd.set")){
                            
                            if (args.length == 0){
                                sender.sendMessage(Prefix + SpecifyMessage);
                            return true;
                        }
                        
                         // Each argument is followed by a space, so args ["&aHi", "-star-"] become
                         // "&aHi -star- ", the trailing space kept in the config.
                         StringBuilder str = new StringBuilder();
                         for (int i=0; i<args.length;i++) {
                                 str.append(args[i] + " ");
                         }
                     
                         String motd = str.toString();
                         
                         // The raw text with & codes is stored so each reader converts it later;
                         // saveConfig writes it to disk at once.
                         getConfig().set("motd.ingame-text", motd);
                         
                         saveConfig();
                         
                         String newmotd = getConfig().getString("motd.ingame-text");
                         
                         
                         // Only colours and symbols are converted for the confirmation; %name% and
                         // the other placeholders stay as typed until a player joins or runs
                         // /motd.
                         newmotd = newmotd.replaceAll("&", "§");
                         
                         //super characters of the motd ;D
                         newmotd = newmotd.replaceAll("<3", "❤");
                         newmotd = newmotd.replaceAll("-pencil-", "✐"); 
                         newmotd = newmotd.replaceAll("-arrow-", "➸");
                         newmotd = newmotd.replaceAll("-star-", "✰");
                         newmotd = newmotd.replaceAll("-newline-", "\n");
                         newmotd = newmotd.replaceAll(">>", "▶");
                         newmotd = newmotd.replaceAll("<<", "◀");
                         newmotd = newmotd.replaceAll("-check-", "✔");
                         newmotd = newmotd.replaceAll("-x-", "✖");
                         newmotd = newmotd.replaceAll("-vbar-", "▃");
                     
                     
                         sender.sendMessage(Prefix + IngameSET + newmotd);
                         return true;
                         
                         
                        }
                        // Reached only without motd.set, because the granted branch always
                        // returns.
                        if(!sender.hasPermission("motd.set")){
                            sender.sendMessage(Prefix + NoPermission);
                        }
                        
                    }else{
                        System.out.println(ConsoleCMD);
                    }
		 
                               
		}
		
				
		// /rmotd: the console may always reload, with no permission check, and gets its
		// confirmation on standard output.
		if(cmd.getName().equalsIgnoreCase("rmotd")){
                    if( !(sender instanceof Player) ){
                        // reloadConfig re-reads the file and refreshes the fields; saveConfig then
                        // writes the loaded configuration back.
                        reloadConfig();
                        saveConfig();
                        System.out.println("[MOTD] Config reloaded!");
                        return true;
                    }else{
                        
                    // A player without motd.reload gets no reply and falls through to the final
                    // return.
                    if (sender.hasPermission("motd.reload")){
                        reloadConfig();
                        saveConfig();
                        sender.sendMessage(Prefix + ReloadConfig);
                        return true;
			
                    }
		
		
                    }
                }
		
		// resetmotd and showmsg match the typed label rather than cmd.getName(), so they react
		// only when the label itself is resetmotd or showmsg.
		if(commandLabel.equalsIgnoreCase("resetmotd")){
                    if(sender instanceof Player){
                    // Needs both motd.reset and a motd section in the config; with the permission
                    // but no section, nothing is sent.
                    if (sender.hasPermission("motd.reset") && config.contains("motd")){
			// getKeys(true) lists nested paths too, so every key at every depth is set to null
			// before saving.
			for (String key : getConfig().getKeys(true)) {
			    getConfig().set(key, null);
			}
			saveConfig();
			// Reloading afterwards refreshes the message fields from the saved file.
			reloadConfig();
                        sender.sendMessage(Prefix  + ConfigReset);
		}
                    if(!sender.hasPermission("motd.reset")){
                        sender.sendMessage(Prefix + NoPermission);
                    }
		
                    }else{
                        System.out.println(ConsoleCMD);
                    }
		
		}
                
                if(commandLabel.equalsIgnoreCase("showmsg")){
                        // The preview inserts a red "Player" followed by a reset code, then
                        // converts &, e.g. "&e-name- joined" gives "§e§cPlayer§r joined".
                        String joinMessage = JoinMSG.replaceAll("-name-", ChatColor.RED + "Player" + ChatColor.RESET);
                        String quitMessage = QuitMSG.replaceAll("-name-", ChatColor.RED + "Player" + ChatColor.RESET);
                        quitMessage = quitMessage.replaceAll("&", "§");
                        joinMessage = joinMessage.replaceAll("&", "§");
                    if(sender instanceof Player){
                        
                        if(sender.hasPermission("motd.showmsg")){
                            // Both branches send the same preview, so any arguments are ignored.
                            if(args.length == 0){
                                sender.sendMessage(ChatColor.GREEN + "JoinMSG: " + joinMessage);
                                sender.sendMessage("");
                                sender.sendMessage(ChatColor.GREEN + "QuitMSG: " + quitMessage);
                            
                            }else{
                                
                         
                                sender.sendMessage(ChatColor.GREEN + "JoinMSG: " + joinMessage);
                                sender.sendMessage("");
                                sender.sendMessage(ChatColor.GREEN + "QuitMSG: " + quitMessage);

                            }
                        }
                        // Reached with the permission only after the preview was sent, so a
                        // permitted player never sees this message.
                        if(!sender.hasPermission("motd.showmsg")){
                            sender.sendMessage(Prefix + NoPermission);
                        }
                        
                    }else{
                        // Console senders get the notice on standard output instead of the
                        // preview.
                        System.out.println(ConsoleCMD);
                    }
		 
                               
		}
                                
		
		return true;
				
			}
	
	}
