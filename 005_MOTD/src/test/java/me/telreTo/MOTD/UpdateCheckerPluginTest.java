/*
 * Starts UpdateCheckerPlugin inside ServerHarness with a given feed version and checks its start
 * log. A newer version must give two INFO lines naming the version and its link, and the same
 * version must give none. An unreachable feed must give a warning and no update notice.
 */
package me.telreTo.MOTD;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.bukkit.ServerHarness;
import org.junit.Test;

public class UpdateCheckerPluginTest extends ServerHarness {

	@Test
	public void startNamesANewerVersionAndItsLink() throws Exception {
		feed("1.1");
		String log = start();
		assertTrue(log, log.contains("[INFO] [UpdateCheckerPlugin] A new version is available to download: 1.1\n"
				+ "[INFO] [UpdateCheckerPlugin] Get it from: http://dev.bukkit.org/bukkit-plugins/ingamemotd/files/motd-v1.1/\n"));
		assertTrue(log, log.contains("UpdateCheckerPlugin v1.0 is enabled"));
	}

	@Test
	public void startSaysNothingOfTheSameVersion() throws Exception {
		String log = start();
		assertFalse(log, log.contains("A new version") || log.contains("WARNING"));
	}

	@Test
	public void startWarnsWhenTheFeedCannotBeReached() throws Exception {
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening on it;
		// the JDK uses http.proxyPort when a proxy host is set.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		String log = start();
		assertTrue(log, log.contains("[WARNING] [UpdateCheckerPlugin] Could not read the update feed"));
		assertFalse(log, log.contains("A new version"));
	}
}
