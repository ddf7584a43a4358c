package se.caldafen.byggvaror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ApiServer;

/**
 * Starts the app as its host would: the API server replacement on a free loopback port, the
 * launcher activity of the manifest, then prints the main categories the screen lists.
 * Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(ApiServer.class.getResourceAsStream("/shopapi/catalogue.json"));
		System.setProperty("byggvaror.server", "http://127.0.0.1:" + server.start(0));

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();

		ViewFlipper loader = (ViewFlipper) main.findViewById(R.id.store_loader);
		for (int i = 0; i < 100 && loader.getDisplayedChild() == 1; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = (ListView) main.findViewById(R.id.main_category_listview);
		System.out.println(main.getClass().getSimpleName() + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.field1)).getText());
		}
		server.stop();
	}
}
