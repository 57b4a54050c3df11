/*
 * When the plugin is enabled, it builds an UpdateChecker for a release feed and logs the reported
 * version and download link if an update is needed.
 */
package me.telreTo.MOTD;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateCheckerPlugin extends JavaPlugin
{
	protected Logger log;
	protected UpdateChecker updateChecker;
	
	public void onEnable()
	{
		log = this.getLogger();
		
		updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/ingamemotd/files.rss");
		
		// Version and link are read only after updateNeeded returns true.
		if(updateChecker.updateNeeded())
		{
			log.info("A new version is available to download: " + updateChecker.getVersion());
			log.info("Get it from: " + updateChecker.getLink());
		}
	}
}
