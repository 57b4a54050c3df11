/*
 * Runs the MOTD plug-in inside ServerHarness, covering its update notice, its timed broadcast of
 * lines from messages.txt, and its commands. feed sets the version the update feed reports.
 * ticks(n) returns what was printed while n scheduler ticks passed. type runs console lines such
 * as join, op, ping or NAME /COMMAND and returns their output. Several checks use contains or
 * endsWith because join and op lines print before the reply being tested.
 */
package me.telreTo.MOTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.ServerHarness;
import org.junit.Test;

public class MOTDTest extends ServerHarness {

	private static final String CONFIG = "plugins/MOTD/config.yml";
	private static final String MESSAGES = "plugins/MOTD/messages.txt";
	private static final String PREFIX = "§e[§bMOTD§e] ";

	@Test
	public void startWarnsOfANewerVersionAndWritesTheDefaults() throws Exception {
		// Feed 1.1 is newer than the plug-in's 1.0, so start must log two WARNING lines naming the
		// version and its download link.
		feed("1.1");
		String log = start();
		assertTrue(log, log.contains("[WARNING] [MOTD] A new version is available: 1.1\n"
				+ "[WARNING] [MOTD] Get if from: http://dev.bukkit.org/bukkit-plugins/ingamemotd/files/motd-v1.1/\n"));
		assertTrue(read(CONFIG), read(CONFIG).contains("title: '&bBroadcast'"));
	}

	@Test
	public void startSaysWhenTheVersionIsTheLatest() throws Exception {
		// No feed call is made, so the latest-version line relies on the feed reporting 1.0 by
		// default.
		String log = start();
		assertTrue(log, log.contains("[INFO] [MOTD] You have the latest version: 1.0\n"));
		assertFalse(log, log.contains("A new version"));
	}

	@Test
	public void broadcastsTheLinesInTurnEveryMinuteFromTheStart() throws Exception {
		// Worked timing: "one" appears on tick 1 and nothing for the next 1199. "two" then appears
		// on tick 1201, so the period is 1200 ticks, one minute at 20 ticks a second. After
		// "three" the lines wrap back to "one".
		start(MESSAGES, "one\ntwo\nthree\n");
		assertEquals("[everyone] §e[§6§bBroadcast§e] §fone\n", ticks(1));
		assertEquals("", ticks(1199));
		assertEquals("[everyone] §e[§6§bBroadcast§e] §ftwo\n", ticks(1));
		assertEquals("[everyone] §e[§6§bBroadcast§e] §fthree\n", ticks(1200));
		assertEquals("[everyone] §e[§6§bBroadcast§e] §fone\n", ticks(1200));
	}

	@Test
	public void startbroadcastWithoutMessagesCreatesTheFileAndBroadcastsIt() throws Exception {
		start();
		// Broadcasting begins at start, so it is stopped first; otherwise /startbroadcast would be
		// refused as still running.
		type("join Steve", "op Steve", "Steve /stopbroadcast");
		String told = type("Steve /startbroadcast");
		// With no messages.txt, /startbroadcast reports the error, creates the file and still
		// starts.
		assertTrue(told, told.contains("[Steve] §cError! No messages.txt file exist! Creating one...\n"));
		assertTrue(told, told.contains("[Steve] §eThe broadcasts started correctly!\n"));
		assertTrue(new File(MESSAGES).exists());
		write(MESSAGES, "hi\n");
		// A line written to the file after the start must be broadcast on the next tick.
		assertEquals("[everyone] §e[§6§bBroadcast§e] §fhi\n", ticks(1));
		assertEquals("[Steve] §cThe broadcasts are still running!\n", type("Steve /startbroadcast"));
	}

	@Test
	public void startbroadcastAndStopbroadcast() throws Exception {
		start(MESSAGES, "one\ntwo\n");
		// One tick sends "one", so the restart below is expected to resume at "two" and not at the
		// first line.
		ticks(1);
		type("join Steve", "op Steve");
		assertEquals("[Steve] §aThe broadcasts has been cancelled!\n", type("Steve /stopbroadcast"));
		// 3000 ticks cover two full periods, so an empty result shows the cancelled task no longer
		// runs.
		assertEquals("", ticks(3000));
		assertEquals("[Steve] §cThe broadcasts aren't running!\n", type("Steve /stopbroadcast"));
		// The console may start and stop broadcasts too; its replies are tagged [console].
		assertEquals("[console] §aThe broadcasts started!\n", type("startbroadcast"));
		assertEquals("[everyone] §e[§6§bBroadcast§e] §ftwo\n", ticks(1200));
		assertEquals("[Steve] §cThe broadcasts are still running!\n", type("Steve /startbroadcast"));
		assertEquals("[console] §aThe broadcasts has been cancelled!\n", type("stopbroadcast"));
		assertEquals("", ticks(3000));
	}

	@Test
	public void joinAndServerListShowTheMotds() throws Exception {
		start();
		assertEquals("[Steve] §6Welcome to the server!\n", type("join Steve"));
		// The default system MOTD shows the server's own text in aqua.
		assertEquals("[server list] §bA Minecraft Server\n", type("ping"));
	}

	@Test
	public void motdShowsBothMotdsToAnOperatorOrTheConsole() throws Exception {
		start();
		String block = type("join Steve", "op Steve", "Steve /motd");
		assertTrue(block, block.contains("[Steve] §aIn-Game MOTD: §6Welcome to the server!\n[Steve] §aSystem MOTD: §bA Minecraft Server\n"));
		// Unlike a non-operator player, the console is shown the System MOTD.
		assertTrue(type("motd").contains("[console] §aSystem MOTD: §bA Minecraft Server\n"));
		assertTrue(type("join Alex", "Alex /motd").endsWith("[Alex] " + PREFIX + "§4You don't have permission to do this!\n"));
	}

	@Test
	public void setingamemotdAndSetsystemmotdSaveTheWords() throws Exception {
		start();
		type("join Steve", "op Steve");
		// Each word is saved followed by one space, so "&cHi there" is stored as "&cHi there ".
		assertEquals("[Steve] " + PREFIX + "§aIN-GAME MOTD set to: §cHi there \n", type("Steve /setingamemotd &cHi there"));
		assertEquals("[Steve] " + PREFIX + "§aSYSTEM-MOTD set to: §dShiny \n", type("Steve /setsystemmotd &dShiny"));
		assertTrue(read(CONFIG), read(CONFIG).contains("ingame: '&cHi there '") && read(CONFIG).contains("system: '&dShiny '"));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §cHi there \n"));
		assertEquals("[server list] §dShiny \n", type("ping"));

		// With no words the command is refused before anything is saved.
		assertEquals("[Steve] " + PREFIX + "§cPlease specify a message!\n", type("Steve /setsystemmotd"));
		assertTrue(type("join Alex", "Alex /setingamemotd x").endsWith("[Alex] " + PREFIX + "§4You don't have permission to do this!\n"));
	}

	@Test
	public void rmotdMakesTheNextJoinOrPingShowTheEditedFile() throws Exception {
		start();
		write(CONFIG, read(CONFIG).replace("Welcome to", "Hello on"));
		assertTrue(type("rmotd").endsWith("[MOTD] Config reloaded!\n"));
		assertEquals("[Steve] §6Hello on the server!\n", type("join Steve"));

		write(CONFIG, read(CONFIG).replace("A Minecraft", "Our"));
		// replaceFirst drops the op confirmation line. The operator's reload reply ends in a
		// space, unlike the console's.
		assertEquals("[Steve] " + PREFIX + "§aConfig Reloaded! \n", type("op Steve", "Steve /rmotd").replaceFirst(".*\n", ""));
		assertEquals("[server list] §bOur Server\n", type("ping"));
	}

	@Test
	public void msShoutsTheMessageToEveryone() throws Exception {
		start();
		type("join Alex", "join Steve", "op Steve");
		// /ms broadcasts the sender's name and the words, each word followed by a space, to
		// everyone under the plug-in prefix.
		assertEquals("[everyone] " + PREFIX + "§4Steve§4 :§a hello there \n", type("Steve /ms hello there"));
		assertEquals("[Alex] " + PREFIX + "§4You don't have permission to do this!\n", type("Alex /ms hi"));
	}

	@Test
	public void resetmotdBringsBackTheDefaults() throws Exception {
		start();
		String defaults = read(CONFIG);
		type("join Steve", "op Steve", "Steve /setingamemotd Hi");
		assertEquals("[Steve] " + PREFIX + "§aConfig has been reseted!\n", type("Steve /resetmotd"));
		// /resetmotd must rewrite the defaults exactly as written at start, and the next join must
		// show the default in-game MOTD again.
		assertEquals(defaults, read(CONFIG));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §6Welcome to the server!\n"));
	}
}
