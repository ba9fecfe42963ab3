package com.sun.shoppingmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.shoppingmall.tools.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server of stubs/ once per test JVM on a free port, points the app's
 * server setting at it, and waits for the app's replies on the main looper.
 */
public final class StubServer {
	private StubServer() {
	}

	public static void use() throws Exception {
		String port = System.getProperty("stub.port");
		if (port == null) {
			File script = new File(System.getProperty("stub.dir", "stubs"), "server.py");
			final Process process = new ProcessBuilder("python3", script.getPath(), "--port", "0")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			if (line == null || !line.startsWith("listening on ")) {
				throw new IllegalStateException("stand-in server did not start: " + line);
			}
			port = line.substring("listening on ".length()).trim();
			System.setProperty("stub.port", port);
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		}
		AppConstants.SERVER = "http://127.0.0.1:" + port + "/tdt_api/";
	}

	/** Runs the main looper until the condition holds (replies come from Volley's threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
