/*
 * Runs the MOTD plug-in inside ServerHarness and checks what each action prints. Each test calls
 * start, sometimes with the config path and YAML text for it. It then types lines such as join
 * NAME, quit NAME, op NAME, ping, NAME /COMMAND or a bare console command, and compares the
 * output. Output lines are tagged with who saw them, such as [Steve], [everyone] or [server list].
 * Colour codes written with & in the config come back as § codes.
 */
package me.telreTo.MOTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ServerHarness;
import org.junit.Test;

public class MOTDTest extends ServerHarness {

	private static final String CONFIG = "plugins/MOTD/config.yml";
	/**
	 * Compared whole, colour codes included, so changing the plug-in's prefix or colours breaks
	 * the /motd and /resetmotd checks.
	 */
	private static final String NO_PERMISSION = "§e[§bMOTD§e] §4You don't have permission to do this!";

	@Test
	public void startWritesTheDefaultsAndStartsMetrics() throws Exception {
		String log = start();
		assertTrue(log, log.contains("[INFO] [MOTD] Metrics started"));
		assertTrue(log, log.contains("MOTD v1.0 is enabled"));
		// The default config is written at start and keeps the -name- placeholder unfilled in the
		// quit message.
		assertTrue(read(CONFIG), read(CONFIG).contains("Version: '1'") && read(CONFIG).contains("QuitMSG: '&e-name- left the game'"));
	}

	@Test
	public void anotherVersionLeavesThePluginDisabled() throws Exception {
		// A Version other than '1' must leave the plug-in loaded but disabled, with a SEVERE log
		// line.
		String log = start(CONFIG, "Version: '2'\n");
		assertTrue(log, log.contains("[SEVERE] [MOTD] Version string from config.yml isn't set to <1>"));
		assertFalse(server.getPluginManager().getPlugin("MOTD").isEnabled());
	}

	@Test
	public void joinAndQuitShowTheMessagesAndTheFilledInMotd() throws Exception {
		start(CONFIG, "motd:\n  ingame-text: '&a%name% %world-name% %players% %gamemode% %ip-address% %item-in-hand%"
				+ "-newline-<3 -pencil- -arrow- -star- >> << -check- -x- -vbar-'\n");
		// The MOTD comes before the join broadcast, and only its first line is tagged because the
		// whole text, newline included, is one message.
		assertEquals("[Steve] §aSteve world Steve SURVIVAL 127.0.0.1 AIR\n❤ ✐ ➸ ✰ ▶ ◀ ✔ ✖ ▃\n"
				+ "[everyone] §eSteve joined the game\n", type("join Steve"));
		assertEquals("[everyone] §eSteve left the game\n", type("quit Steve"));
	}

	@Test
	public void joinAndQuitShowNothingWhenSwitchedOff() throws Exception {
		start(CONFIG, "InGameMotdActive: false\nmessages:\n  joinANDquitMSG: false\n");
		// With both switches off, nothing at all is printed for join or quit, not even the
		// broadcasts.
		assertEquals("", type("join Steve", "quit Steve"));
	}

	@Test
	public void serverListShowsTheSystemMotdsInTurnOrAtRandom() throws Exception {
		start();
		// The first ping shows the list's second entry, "Welcome back" (the list order is shown by
		// /motd below), and later pings alternate between the two entries.
		String first = type("ping");
		assertEquals("[server list] §b▶ Welcome back ◀\n", first);
		assertEquals("[server list] §6✰ A Minecraft Server ✰\n", type("ping"));
		assertEquals(first, type("ping"));

		// With random on, 40 pings must show exactly both entries; if each draw takes either entry
		// with even odds, missing one has a chance of 2 × 0.5^40.
		start(CONFIG, "motd:\n  random: true\n");
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			seen.add(type("ping"));
		}
		assertEquals(Set.of(first, "[server list] §6✰ A Minecraft Server ✰\n"), seen);

		start(CONFIG, "SystemMotdActive: false\n");
		// With SystemMotdActive off, the server's own text passes through uncoloured.
		assertEquals("[server list] A Minecraft Server\n", type("ping"));
	}

	@Test
	public void motdShowsBothMotdsToAnOperatorOnly() throws Exception {
		start();
		// Alex is online and not an operator, so the /motd check below tests the refusal and not
		// an unknown player.
		String block = type("join Alex", "join Steve", "op Steve", "Steve /motd");
		assertTrue(block, block.contains("[Steve] §aIn-Game MOTD: §6Welcome Steve ❤\n§bWorld: world ➸ Mode: SURVIVAL\n"));
		// The System MOTD line prints the raw configured list, with & codes and tokens
		// untranslated.
		assertTrue(block, block.contains("[Steve] §aSystem MOTD: [&6-star- A Minecraft Server -star-, &b>> Welcome back <<]\n"));
		assertEquals("[Alex] " + NO_PERMISSION + "\n", type("Alex /motd"));
		// A bare line runs as the console, which this command refuses.
		assertEquals("Command not working for console !\n", type("motd"));
	}

	@Test
	public void setingamemotdSavesTheWordsForTheNextJoin() throws Exception {
		start();
		type("join Steve", "op Steve");
		// Each word is saved followed by one space, so "&cHi", "-star-" and "%name%" give "&cHi
		// -star- %name% ". The reply translates colours and symbols but leaves %name% unfilled.
		assertEquals("[Steve] §e[§bMOTD§e] §aIN-GAME MOTD set to: §cHi ✰ %name% \n", type("Steve /setingamemotd &cHi -star- %name%"));
		assertTrue(read(CONFIG), read(CONFIG).contains("&cHi -star- %name% "));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §cHi ✰ Steve \n"));

		// With no words the command is refused, and the stored text must stay as it was.
		assertEquals("[Steve] §e[§bMOTD§e] §cPlease specify a message!\n", type("Steve /setingamemotd"));
		assertTrue(read(CONFIG).contains("&cHi -star- %name% "));
	}

	@Test
	public void rmotdMakesTheNextJoinShowTheEditedFile() throws Exception {
		start();
		// Edits on disk take effect only after rmotd, so the next join must show both edits.
		write(CONFIG, read(CONFIG).replace("&6Welcome", "&6Hello").replace("joined the game", "arrived"));
		assertEquals("[MOTD] Config reloaded!\n", type("rmotd"));
		String joined = type("join Steve");
		assertTrue(joined, joined.startsWith("[Steve] §6Hello Steve") && joined.endsWith("[everyone] §eSteve arrived\n"));

		write(CONFIG, read(CONFIG).replace("InGameMotdActive: true", "InGameMotdActive: false"));
		// An operator's /rmotd gets a prefixed reply, unlike the console's plain one.
		assertTrue(type("op Steve", "Steve /rmotd").endsWith("[Steve] §e[§bMOTD§e] §aConfig Reloaded!\n"));
		assertEquals("[everyone] §eSteve left the game\n[everyone] §eSteve arrived\n", type("quit Steve", "join Steve"));
	}

	@Test
	public void resetmotdBringsBackTheDefaultsForAnOperatorOnly() throws Exception {
		start();
		String defaults = read(CONFIG);
		write(CONFIG, defaults.replace("joined the game", "arrived"));
		// Loading the edited join message first shows that /resetmotd restores the running
		// settings as well as the file.
		type("rmotd", "join Alex", "join Steve", "op Steve", "Steve /setingamemotd Hi");
		assertEquals("[Alex] " + NO_PERMISSION + "\n", type("Alex /resetmotd"));
		assertEquals("[Steve] §e[§bMOTD§e] §aConfig has been reseted!\n", type("Steve /resetmotd"));
		// The file must match the defaults written at start, character for character.
		assertEquals(defaults, read(CONFIG));
		String joined = type("quit Steve", "join Steve");
		assertTrue(joined, joined.contains("[Steve] §6Welcome Steve") && joined.endsWith("[everyone] §eSteve joined the game\n"));
	}

	@Test
	public void showmsgPreviewsTheJoinAndQuitMessages() throws Exception {
		start();
		// (?s) lets .* cross lines, so everything up to the "…server operator" reply is dropped
		// and only the /showmsg lines are compared.
		assertEquals("[Steve] §aJoinMSG: §e§cPlayer§r joined the game\n[Steve] \n[Steve] §aQuitMSG: §e§cPlayer§r left the game\n",
				type("join Steve", "op Steve", "Steve /showmsg").replaceFirst("(?s).*operator\n", ""));
	}

	@Test
	public void stopSavesTheConfigInTheServersFolder() throws Exception {
		start();
		type("stop");
		// After stop the test expects a config.yml in the server's working folder, not under
		// plugins/MOTD.
		assertTrue(read("config.yml").contains("Version: '1'"));
	}
}
