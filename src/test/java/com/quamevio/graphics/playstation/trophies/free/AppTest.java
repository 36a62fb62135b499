package com.quamevio.graphics.playstation.trophies.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayDeque;

import standin.PsnServiceStandIn;

/**
 * Runs the app's screens against the PSN stand-in on the sample data in stubs/data, with storage
 * mounted. AsyncTasks wait in a queue until settle() runs them, so a test sees a screen both before
 * and after its background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static HttpServer server;
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();

	@Before
	public void startStandIn() throws IOException {
		if (server == null)
			server = PsnServiceStandIn.start(new File("stubs/data"), 0);
		String port = "" + server.getAddress().getPort();
		System.setProperty("psn.service.url", "http://127.0.0.1:" + port + "/psn/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** Runs queued background work and the main looper until both are empty. */
	void settle() {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Runnable task = tasks.poll();
			if (task == null)
				return;
			task.run();
		}
	}

	/** Starts a screen with string extras given as name, value pairs. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static GamesActivity openGames() {
		return open(GamesActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_PLAYER_AVATAR_URL", "",
				"EXTRA_PLAYER_LEVEL", "12", "EXTRA_PLAYER_OVERALL_PROGRESS", "45", "EXTRA_PLAYER_PLUS", "true",
				"EXTRA_PLAYER_SAVED_PROFILE", "false");
	}

	/** Opens the games screen of alice and presses the trophies button for the shown game. */
	TrophiesActivity openTrophies() {
		GamesActivity games = openGames();
		settle();
		return Robolectric.buildActivity(TrophiesActivity.class, click(games, R.id.bt_trophies)).setup().get();
	}

	/** Waits up to 5 s for a screen to start another from a thread of its own. */
	static Intent awaitNext(Activity screen) throws InterruptedException {
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				return next;
		}
		return null;
	}

	/**
	 * A URL on this machine whose downloads break off after ten bytes, as a dropped connection
	 * does. It answers at most ten requests within ten seconds.
	 */
	static String brokenDownload() throws IOException {
		final ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(10000);
		Thread server = new Thread() {
			public void run() {
				for (int i = 0; i < 10; i++) {
					try (Socket client = socket.accept()) {
						client.getInputStream().read(new byte[4096]);
						client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
								+ "Transfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789").getBytes("UTF-8"));
					} catch (IOException e) {
						break;
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		};
		server.setDaemon(true);
		server.start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/broken.png";
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.quamevio.graphics/" + path);
	}

	static void write(String path, String text) throws IOException {
		storage(path).getParentFile().mkdirs();
		Files.write(storage(path).toPath(), text.getBytes("UTF-8"));
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(storage(path).toPath()), "UTF-8");
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}
}
