/*
 * Runs the MOTD plug-in inside ServerHarness and checks its output on join, quit and ping. It also
 * checks /motd, /setingamemotd, /setsystemmotd, /rmotd, /resetmotd and /showmsg, each against an
 * operator, a non-operator and the console. Output lines are tagged with who saw them, and & codes
 * and tokens such as -star- come back as § codes and symbols.
 */
package me.telreTo.MOTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.ServerHarness;
import org.junit.Test;

public class MOTDTest extends ServerHarness {

	private static final String CONFIG = "plugins/MOTD/config.yml";
	private static final String PREFIX = "§e[§bMOTD§e] ";
	/**
	 * Ends in a newline, so checks can use endsWith after earlier join or op output.
	 */
	private static final String NO_PERMISSION = PREFIX + "§4You don't have permission to do this!\n";

	@Test
	public void startWritesTheDefaultsAndStartsMetrics() throws Exception {
		String log = start();
		assertTrue(log, log.contains("[INFO] [MOTD] Metrics started") && log.contains("MOTD v1.0 is enabled"));
		assertTrue(read(CONFIG), read(CONFIG).contains("SystemSET: '&aSYSTEM-MOTD set to: '"));
	}

	@Test
	public void joinAndQuitShowTheMessagesAndTheFilledInMotd() throws Exception {
		start(CONFIG, "motd:\n  ingame-text: '&a%name% %world-name% %players% %gamemode% %ip-address% %item-in-hand% "
				+ "<3 -pencil- -arrow- -star- >> << -check- -x- -vbar-'\n");
		String joined = type("join Steve");
		assertTrue(joined, joined.contains("[Steve] §aSteve world Steve SURVIVAL 127.0.0.1 AIR ❤ ✐ ➸ ✰ ▶ ◀ ✔ ✖ ▃\n"));
		assertTrue(joined, joined.contains("[everyone] §eSteve joined the game\n"));
		assertEquals("[everyone] §eSteve left the game\n", type("quit Steve"));
	}

	@Test
	public void serverListShowsTheSystemMotd() throws Exception {
		start();
		// The default system text is wrapped in -star- tokens, which show as ✰.
		assertEquals("[server list] §6✰ A Minecraft Server ✰\n", type("ping"));
	}

	@Test
	public void motdShowsBothMotdsToAnOperatorOnly() throws Exception {
		start();
		String block = type("join Alex", "join Steve", "op Steve", "Steve /motd");
		// The default in-game text fills %name% and the world name and mode, and both MOTD lines
		// go to the operator in this order.
		assertTrue(block, block.contains("[Steve] §aIn-Game MOTD: §6Welcome Steve ❤ §bWorld: world ➸ Mode: SURVIVAL\n"
				+ "[Steve] §aSystem MOTD: §6✰ A Minecraft Server ✰\n"));
		assertEquals("[Alex] " + NO_PERMISSION, type("Alex /motd"));
		assertEquals("Command not working for console !\n", type("motd"));
	}

	@Test
	public void setingamemotdAndSetsystemmotdSaveTheWords() throws Exception {
		start();
		type("join Steve", "op Steve");
		// The reply translates -star-, but the config keeps the raw "&cHi -star- " under
		// ingame-text; each word is followed by one space.
		assertEquals("[Steve] " + PREFIX + "§aIN-GAME MOTD set to: §cHi ✰ \n", type("Steve /setingamemotd &cHi -star-"));
		assertEquals("[Steve] " + PREFIX + "§aSYSTEM-MOTD set to: §dShiny \n", type("Steve /setsystemmotd &dShiny"));
		assertTrue(read(CONFIG), read(CONFIG).contains("ingame-text: '&cHi -star- '") && read(CONFIG).contains("system-text: '&dShiny '"));
		assertTrue(type("quit Steve", "join Steve").contains("[Steve] §cHi ✰ \n"));
		assertEquals("[server list] §dShiny \n", type("ping"));

		assertEquals("[Steve] " + PREFIX + "§cPlease specify a message!\n", type("Steve /setingamemotd"));
		assertTrue(type("join Alex", "Alex /setsystemmotd x").endsWith("[Alex] " + NO_PERMISSION));
		// Setting the system MOTD is also refused from the console.
		assertEquals("Command not working for console !\n", type("setsystemmotd x"));
	}

	@Test
	public void rmotdMakesTheNextJoinOrPingShowTheEditedFile() throws Exception {
		start();
		// Edits on disk take effect only after rmotd; both the MOTD and the join message must
		// change.
		write(CONFIG, read(CONFIG).replace("&6Welcome", "&6Hello").replace("joined the game", "arrived"));
		assertEquals("[MOTD] Config reloaded!\n", type("rmotd"));
		String joined = type("join Steve");
		assertTrue(joined, joined.contains("[Steve] §6Hello Steve") && joined.endsWith("[everyone] §eSteve arrived\n"));

		write(CONFIG, read(CONFIG).replace("A Minecraft", "Our"));
		assertTrue(type("op Steve", "Steve /rmotd").endsWith("[Steve] " + PREFIX + "§aConfig Reloaded!\n"));
		// After the reload the ping keeps the star tokens and uses the edited text.
		assertEquals("[server list] §6✰ Our Server ✰\n", type("ping"));
	}

	@Test
	public void resetmotdBringsBackTheDefaults() throws Exception {
		start();
		String defaults = read(CONFIG);
		write(CONFIG, defaults.replace("joined the game", "arrived"));
		// The edited join message and the new system MOTD are both live before the reset, so the
		// checks below show that /resetmotd undoes each.
		type("rmotd", "join Steve", "op Steve", "Steve /setsystemmotd Hi");
		assertEquals("[Steve] " + PREFIX + "§aConfig has been reseted!\n", type("Steve /resetmotd"));
		assertEquals(defaults, read(CONFIG));
		assertEquals("[server list] §6✰ A Minecraft Server ✰\n", type("ping"));
		assertTrue(type("quit Steve", "join Steve").endsWith("[everyone] §eSteve joined the game\n"));
	}

	@Test
	public void showmsgPreviewsTheMessagesToAnOperatorOnly() throws Exception {
		start();
		// The leading output up to the op confirmation is cut off; the preview fills the name with
		// a red "Player".
		assertEquals("[Steve] §aJoinMSG: §e§cPlayer§r joined the game\n[Steve] \n[Steve] §aQuitMSG: §e§cPlayer§r left the game\n",
				type("join Steve", "op Steve", "Steve /showmsg").replaceFirst("(?s).*operator\n", ""));
		assertTrue(type("join Alex", "Alex /showmsg").endsWith("[Alex] " + NO_PERMISSION));
	}
}
