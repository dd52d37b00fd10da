/*
 * Builds a throwaway server folder under target holding the packaged plug-in and runs the server
 * jar as a child process. It gives tests that process's console: send writes a line, while expect
 * and rest consume output lines that a background thread collects.
 */
package tk.renneto.www;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

import standin.ChatServices;

// target/ChatterBot.jar in plugins/ of a new server folder, run on the stand-in server, with the chat services stand-in as proxy
class ServerRun implements AutoCloseable {
	/**
	 * Started once per test JVM on a free port and shared by every run and by GetMessageTest.
	 */
	static final int PROXY = proxy();
	final Path data;
	private final Process process;
	private final PrintWriter in;
	/**
	 * The reader thread appends here while tests read, hence a copy-on-write list. seen is the
	 * index of the first unread line.
	 */
	private final List<String> out = new CopyOnWriteArrayList<>();
	private int seen;

	private static int proxy() {
		try {
			return ChatServices.start(0).getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	ServerRun() throws Exception {
		Path dir = Files.createTempDirectory(Paths.get("target"), "server");
		data = dir.resolve("plugins/ChatterBot");
		Files.createDirectories(data);
		Files.copy(Paths.get("target/ChatterBot.jar"), dir.resolve("plugins/ChatterBot.jar"));
		// The server jar is whichever jar holds org.bukkit.Bukkit on the test classpath.
		String server = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-Dhttp.proxyHost=127.0.0.1",
				"-Dhttp.proxyPort=" + PROXY, "-jar", server).directory(dir.toFile()).redirectErrorStream(true).start();
		in = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), UTF_8), true);
		Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8)).lines().forEach(out::add));
		reader.setDaemon(true);
		reader.start();
		// Returning only after both load lines means tests start with the dictionaries read.
		expect("Load KeyWord.yml Succeed!");
		expect("Load SpecificReply.yml Succeed!");
	}

	void send(String line) {
		in.println(line);
	}

	// the next line holding one of these texts
	String expect(String... any) throws InterruptedException {
		// Polls every 20 ms for up to 10 s. Lines matching none of the texts are skipped for good,
		// and seen moves past the match.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
			for (; seen < out.size(); seen++)
				for (String part : any)
					if (out.get(seen).contains(part))
						return out.get(seen++);
		throw new AssertionError("no line with " + Arrays.toString(any) + " in " + out);
	}

	// the lines printed from now until millis have passed
	String rest(long millis) throws InterruptedException {
		Thread.sleep(millis);
		// The unread lines are consumed, so a later expect starts after them.
		List<String> lines = new ArrayList<>(out.subList(seen, out.size()));
		seen += lines.size();
		return lines.toString();
	}

	void edit(String file, String from, String to) throws IOException {
		Path path = data.resolve(file);
		Files.write(path, new String(Files.readAllBytes(path), UTF_8).replace(from, to).getBytes(UTF_8));
	}

	int stop() throws InterruptedException {
		send("stop");
		// A server not gone within 20 s is killed, and its exit code is returned.
		if (!process.waitFor(20, TimeUnit.SECONDS))
			process.destroyForcibly();
		return process.waitFor();
	}

	public void close() throws InterruptedException {
		// Only a live process is stopped, so a test that already called stop does not stop it
		// twice.
		if (process.isAlive())
			stop();
	}
}
