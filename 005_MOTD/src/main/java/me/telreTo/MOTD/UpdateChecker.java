package me.telreTo.MOTD;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

public class UpdateChecker
{
	private JavaPlugin plugin;
	private String feedUrl;
	private String version;
	private String link;
	
	public UpdateChecker(JavaPlugin plugin, String feedUrl)
	{
		this.plugin = plugin;
		this.feedUrl = feedUrl;
	}
	
	// Reads the newest file of the feed (its first item): true when its version is not this plug-in's own
	public boolean updateNeeded()
	{
		try(InputStream input = new URL(feedUrl).openStream())
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); // a feed has no DTD, so no entities to resolve
			Element newest = (Element) factory.newDocumentBuilder().parse(input).getElementsByTagName("item").item(0);
			
			// Letters and spaces are stripped, so a title 'MOTD v1.1' gives '1.1'.
			version = newest.getElementsByTagName("title").item(0).getTextContent().replaceAll("[a-zA-Z ]", "");
			link = newest.getElementsByTagName("link").item(0).getTextContent();
			
			return !version.equals(plugin.getDescription().getVersion());
		}
		catch(Exception e)
		{
			// Any failure, including a feed without item, title or link, only logs and means no
			// update.
			plugin.getLogger().warning("Could not read the update feed " + feedUrl + ": " + e);
			return false;
		}
	}
	
	/**
	 * Null until updateNeeded has read a title.
	 */
	public String getVersion()
	{
		return version;
	}
	
	public String getLink()
	{
		return link;
	}
}
