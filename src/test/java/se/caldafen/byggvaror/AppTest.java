package se.caldafen.byggvaror;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ApiServer;

/**
 * Runs the app under Robolectric against the API server replacement, serving the tests' own
 * catalogue on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(AppTest.class.getResourceAsStream("catalogue.json"));
		System.setProperty("byggvaror.server", "http://127.0.0.1:" + server.start(0));
		// The article database lives on external storage, which a fresh phone has.
		Environment.getExternalStorageDirectory().mkdirs();
	}

	@After
	public void stopServer() {
		server.stop();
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

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
