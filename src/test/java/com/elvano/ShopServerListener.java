/*
 * JUnit run listener that starts the shop server in its own process before any test and stops it
 * at the end of the run. It runs the server's source file with the current JDK's java launcher and
 * echoes its output until a line contains "ready".
 */
package com.elvano;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in shop server (stubs/ShopServer.java) in its own process for the test run. */
public class ShopServerListener extends RunListener {

	private Process server;

	@Override
	public void testRunStarted(Description description) throws IOException {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		server = new ProcessBuilder(java, "stubs/ShopServer.java").redirectErrorStream(true).start();
		final Process started = server;
		// The hook also stops the process if the run ends without reaching testRunFinished.
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("ready")) {
			System.out.println("[shop] " + line);
		}
		// A null line means the output ended before the server said it was ready.
		if (line == null) {
			throw new IllegalStateException("The stand-in shop server did not start");
		}
		// Keeps reading so the server never blocks on a full output pipe.
		Thread drain = new Thread(() -> {
			try {
				for (String more; (more = out.readLine()) != null;) {
					System.out.println("[shop] " + more);
				}
			} catch (IOException e) {
				// the server has stopped
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	@Override
	public void testRunFinished(Result result) {
		server.destroy();
	}
}
