// Test harness for the plug-ins' tests: starts the stand-in server in the working folder (target/work) with the plug-in
// of the module under test, loaded from target/classes as the server loads a jar, and the stand-in feed for its update check.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.bukkit.dev.FeedServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

public abstract class ServerHarness {

	private static HttpServer feed;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	protected Server server;

	@BeforeClass
	public static void startFeed() throws IOException {
		feed = FeedServer.start(Path.of("feed.rss"), 0);
	}

	@AfterClass
	public static void stopFeed() {
		feed.stop(0);
	}

	/** The update check reads the stand-in feed, through Java's proxy settings, with the plug-ins' own version. */
	@Before
	public void pointAtFeed() throws IOException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
		feed("1.0");
	}

	/** Writes the feed with the given version as its newest file. */
	protected static void feed(String version) throws IOException {
		Files.writeString(Path.of("feed.rss"), "<rss><channel><item><title>MOTD v" + version + "</title><link>"
				+ "http://dev.bukkit.org/bukkit-plugins/ingamemotd/files/motd-v" + version + "/</link></item>"
				+ "<item><title>MOTD v0.9</title><link>old</link></item></channel></rss>");
	}

	/** Starts a server with the given files (path, text, ...) written first; returns what it printed. */
	protected String start(String... files) throws Exception {
		stop();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		if (new File("plugins").exists()) {
			Files.walk(Path.of("plugins")).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		new File("config.yml").delete();
		for (int i = 0; i < files.length; i += 2) {
			write(files[i], files[i + 1]);
		}
		server = new Server();
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("../classes")));
		return type();
	}

	/** Types the lines at the server; returns what it printed since the last call. */
	protected String type(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return text;
	}

	/** Lets the given number of ticks pass; returns what was printed. */
	protected String ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.getScheduler().heartbeat();
		}
		return type();
	}

	protected static String read(String path) throws IOException {
		return Files.readString(Path.of(path));
	}

	protected static void write(String path, String text) throws IOException {
		Files.createDirectories(Path.of(path).toAbsolutePath().getParent());
		Files.writeString(Path.of(path), text);
	}

	@After
	public void stop() {
		if (server != null) {
			server.handle("stop");
		}
		System.setOut(stdout);
	}
}
