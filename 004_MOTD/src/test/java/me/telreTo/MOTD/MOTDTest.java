/*
 * Runs the MOTD plug-in inside ServerHarness and checks its optional update check, its two MOTDs
 * and its commands. The update feed is contacted only when UpdateCheck is true in the config; feed
 * sets the version the feed reports. type runs console lines and returns what they printed, so a
 * join or op line typed before a command adds output ahead of the reply.
 */
package me.telreTo.MOTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.ServerHarness;
import org.junit.Test;

public class MOTDTest extends ServerHarness {

	private static final String CONFIG = "plugins/MOTD/config.yml";
	private static final String PREFIX = "§e[§bMOTD§e] ";
	private static final String NO_PERMISSION = PREFIX + "§4You don't have permission to do this!\n";

	@Test
	public void startWithoutUpdateCheckAsksToSetIt() throws Exception {
		// By default UpdateCheck is false, so start logs two WARNING lines asking to turn it on
		// instead of reporting a version.
		String log = start();
		assertTrue(log, log.contains("[WARNING] [MOTD] If want to receive if is a new version of this plugins !\n"
				+ "[WARNING] [MOTD] Set the variable <UpdateCheck> from config.yml to TRUE !\n"));
		assertTrue(log, log.contains("[INFO] [MOTD] Metrics started") && log.contains("MOTD v1.0 is enabled"));
		assertTrue(read(CONFIG), read(CONFIG).contains("UpdateCheck: false"));
	}

	@Test
	public void startWithUpdateCheckReadsTheFeed() throws Exception {
		feed("1.1");
		String log = start(CONFIG, "UpdateCheck: true\n");
		assertTrue(log, log.contains("[WARNING] [MOTD] A new version is available: 1.1\n"
				+ "[WARNING] [MOTD] Get if from: http://dev.bukkit.org/bukkit-plugins/ingamemotd/files/motd-v1.1/\n"));

		// Feed 1.0 equals the plug-in's version, so only the latest-version line appears, with no
		// update notice and no UpdateCheck hint.
		feed("1.0");
		log = start(CONFIG, "UpdateCheck: true\n");
		assertTrue(log, log.contains("[INFO] [MOTD] You have the latest version: 1.0\n"));
		assertFalse(log, log.contains("A new version") || log.contains("<UpdateCheck>"));
	}

	@Test
	public void joinAndServerListShowTheMotds() throws Exception {
		start();
		// The default in-game MOTD fills in the name, world and game mode on join.
		assertEquals("[Steve] §6Welcome Steve! §bWorld: world, Mode: SURVIVAL\n", type("join Steve"));
		assertEquals("[server list] §bA Minecraft Server\n", type("ping"));
	}

	@Test
	public void motdShowsBothMotdsToAnOperatorOrTheConsole() throws Exception {
		start();
		String block = type("join Alex", "join Steve", "op Steve", "Steve /motd");
		assertTrue(block, block.contains("[Steve] §aIn-Game MOTD: §6Welcome Steve! §bWorld: world, Mode: SURVIVAL\n"
				+ "[Steve] §aSystem MOTD: §bA Minecraft Server\n"));
		assertTrue(type("motd").contains("[console] §aSystem MOTD: §bA Minecraft Server\n"));
		assertEquals("[Alex] " + NO_PERMISSION, type("Alex /motd"));
	}

	@Test
	public void setingamemotdAndSetsystemmotdSaveTheWords() throws Exception {
		start();
		type("join Steve", "op Steve");
		// The reply shows the raw placeholders; only the next join fills them, giving Steve and
		// 127.0.0.1.
		assertEquals("[Steve] " + PREFIX + "§aIN-GAME MOTD set to: §cHi %name% %ip-address% \n", type("Steve /setingamemotd &cHi %name% %ip-address%"));
		assertEquals("[Steve] " + PREFIX + "§aSYSTEM-MOTD set to: §dShiny \n", type("Steve /setsystemmotd &dShiny"));
		assertTrue(read(CONFIG), read(CONFIG).contains("ingame-text: '&cHi %name% %ip-address% '") && read(CONFIG).contains("system-text: '&dShiny '"));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §cHi Steve 127.0.0.1 \n"));
		assertEquals("[server list] §dShiny \n", type("ping"));

		assertEquals("[Steve] " + PREFIX + "§cPlease specify a message!\n", type("Steve /setsystemmotd"));
		assertTrue(type("join Alex", "Alex /setingamemotd x").endsWith("[Alex] " + NO_PERMISSION));
	}

	@Test
	public void rmotdAndResetmotd() throws Exception {
		start();
		String defaults = read(CONFIG);
		// The console's rmotd reloads the file, and the next ping must show the edited system
		// text.
		write(CONFIG, read(CONFIG).replace("A Minecraft", "Our"));
		assertTrue(type("rmotd").endsWith("[MOTD] Config reloaded!\n"));
		assertEquals("[server list] §bOur Server\n", type("ping"));

		write(CONFIG, read(CONFIG).replace("&6Welcome", "&6Hello"));
		// The operator's reload reply ends in a space, unlike the console's.
		assertTrue(type("join Steve", "op Steve", "Steve /rmotd").endsWith("[Steve] " + PREFIX + "§aConfig Reloaded! \n"));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §6Hello Steve!"));

		// /resetmotd restores the file and the running system MOTD, so the ping goes back to the
		// default.
		assertEquals("[Steve] " + PREFIX + "§aConfig has been reseted!\n", type("Steve /resetmotd"));
		assertEquals(defaults, read(CONFIG));
		assertEquals("[server list] §bA Minecraft Server\n", type("ping"));
	}
}
