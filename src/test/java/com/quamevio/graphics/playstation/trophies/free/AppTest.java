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
		for (Runnable task; ; task.run()) {
			shadowOf(Looper.getMainLooper()).idle();
			if ((task = tasks.poll()) == null)
				return;
		}
	}

	/** Starts a screen with string extras given as name, value pairs. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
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
