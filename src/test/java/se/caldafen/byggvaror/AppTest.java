package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopapi.ApiServer;

/**
 * Runs the app under Robolectric against the API server replacement, serving the tests' own
 * catalogue on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;
	/** Exceptions that escaped a background thread; on a phone each one closes the app. */
	private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(AppTest.class.getResourceAsStream("catalogue.json"));
		System.setProperty("byggvaror.server", "http://127.0.0.1:" + server.start(0));
		// The article database lives on external storage, which a fresh phone has.
		Environment.getExternalStorageDirectory().mkdirs();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void stopServer() {
		server.stop();
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	protected static Caldafen app() {
		return (Caldafen) RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Runs the main looper, while background requests finish, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** Makes every cached answer older than an hour, so the screens ask again. */
	protected static void staleCache() {
		for (File f : app().getCacheDir().listFiles())
			f.setLastModified(System.currentTimeMillis() - 7200 * 1000);
	}

	/** Waits, without running the main looper, until the background requests are done. */
	protected static void fetched() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do
			Thread.sleep(50);
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
	}

	/**
	 * Starts the screen, checking on the way that its list's adapter has not changed, once the
	 * answer is in, before the list is told.
	 */
	protected static <T extends Activity> ActivityController<T> untold(Class<T> screen, Intent intent, int list)
			throws InterruptedException {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).create();
		fetched();
		ListView l = (ListView) c.get().findViewById(list);
		assertEquals(l.getCount(), l.getAdapter().getCount());
		return c.start().postCreate(null).resume().visible();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
