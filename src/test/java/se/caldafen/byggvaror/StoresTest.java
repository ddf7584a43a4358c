/*
 * Drives the stores screen under Robolectric and checks the bounding-box maths of GeoLocation on
 * its own. The screen helpers come from AppTest: start, waitFor, next, staleCache, fetched and
 * server. stores() starts StoresMapActivity and returns only once the list holds two stores. The
 * first test then feeds a GPS fix, switches the tabs and opens a store from the list and from a
 * map balloon. It ends by restarting the screen with the server stopped. storeId() reads which
 * store an intent for StorInfoActivity carries.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.maps.MapView;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.StorInfoActivity;
import se.caldafen.byggvaror.Activities.StoresMapActivity;
import se.caldafen.byggvaror.common.GeoLocation;
import se.caldafen.byggvaror.common.Store;

public class StoresTest extends AppTest {

	/** The stores screen once both stores are loaded. */
	static StoresMapActivity stores() throws Exception {
		StoresMapActivity a = start(StoresMapActivity.class, new Intent());
		ListView l = a.findViewById(R.id.store_list);
		// The test polls until the adapter reports exactly two rows, because checks made before
		// then would see an unfilled list.
		waitFor(() -> l.getAdapter().getCount() == 2);
		return a;
	}

	static String storeId(Intent i) {
		// Fails the test unless the intent targets StorInfoActivity, then returns the id of the
		// Store passed as the serializable extra named store.
		assertEquals(StorInfoActivity.class.getName(), i.getComponent().getClassName());
		return ((Store) i.getSerializableExtra("store")).getId();
	}

	@Test
	public void listsMarksZoomsOnFirstFixSwitchesAndOpensStores() throws Exception {
		StoresMapActivity a = stores();
		MapView map = a.findViewById(R.id.map);
		// The cast depends on the markers being the map's second overlay (index 1) and fails if
		// the activity adds its overlays in another order.
		SimpleItemizedOverlay markers = (SimpleItemizedOverlay) map.getOverlays().get(1);
		assertEquals("Åsala", markers.getItem(1).getTitle());
		// There is no centre before a fix, since the stub MapView reports null until setCenter is
		// called.
		assertNull(map.getMapCenter());
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(59.3326);
		l.setLongitude(18.0649);
		shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(l);
		// Idling the main looper lets anything posted in response to the fix run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		// 59.3326 degrees times 1e6 gives 59332600 microdegrees, the centre in GeoPoint units.
		assertEquals(59332600, map.getMapCenter().getLatitudeE6());
		// User at Stenby: the span reaches Åsala, the second nearest (7867 m + 50 m each way)
		assertEquals(142401, map.getLatitudeSpan(), 100);
		// Worked: 2 × (7867 + 50) m = 15834 m, at 111.195 km per degree of latitude on a 6371.01
		// km sphere, is 0.1424°, about 142401 microdegrees. At latitude 59.33 a degree of
		// longitude is shorter by cos 59.33° ≈ 0.510, giving about 279189.
		assertEquals(279189, map.getLongitudeSpan(), 200);

		ViewFlipper vf = a.findViewById(R.id.viewFlipper01);
		Button map1 = a.findViewById(R.id.tabBtn1), list2 = a.findViewById(R.id.tabBtn2);
		// Tab 2 shows the list (child 1) and tab 1 the map (child 0), and the button of the shown
		// view is the one disabled.
		list2.performClick();
		assertEquals(1, vf.getDisplayedChild());
		assertTrue(map1.isEnabled() && !list2.isEnabled());
		map1.performClick();
		assertEquals(0, vf.getDisplayedChild());
		assertTrue(!map1.isEnabled() && list2.isEnabled());

		shadowOf((ListView) a.findViewById(R.id.store_list)).performItemClick(1);
		assertEquals("1102", storeId(next(a)));
		// tap focuses marker 0 and adds the stub's balloon TextView as the map's only child, so
		// child 0 is the balloon, and clicking it opens store 1101.
		markers.tap(0);
		map.getChildAt(0).performClick();
		assertEquals("1101", storeId(next(a)));
		staleCache();
		server.stop(); // offline, the cached stores stay
		// With the server stopped, a fresh screen must still end up with both stores once
		// fetched() returns and the looper is idled.
		ListView offline = start(StoresMapActivity.class, new Intent()).findViewById(R.id.store_list);
		fetched();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, offline.getAdapter().getCount());
	}

	@Test
	public void boundingBoxHoldsThePointsWithinTheDistance() {
		// 1 km on a 6371.01 km sphere is 1/6371.01 rad = 0.008993°. At 59.33° latitude the
		// longitude offset widens by 1/cos 59.33° ≈ 1.960, giving 0.017631°.
		GeoLocation[] b = GeoLocation.fromDegrees(59.33, 18.06).boundingCoordinates(1, 6371.01);
		assertEquals(59.33 - 0.008993, b[0].getLatitudeInDegrees(), 1e-6);
		assertEquals(59.33 + 0.008993, b[1].getLatitudeInDegrees(), 1e-6);
		assertEquals(18.06 - 0.017631, b[0].getLongitudeInDegrees(), 1e-6);
		assertEquals(18.06 + 0.017631, b[1].getLongitudeInDegrees(), 1e-6);
		// Over the pole: every longitude, latitude capped
		b = GeoLocation.fromDegrees(89.995, 10).boundingCoordinates(1, 6371.01);
		// At 89.995° the max latitude of 90.004° passes the pole, so it is capped at 90 and the
		// longitude takes the full −180 to 180. The min latitude is 89.995 − 0.008993 = 89.986007.
		assertArrayEquals(new double[] { 89.986007, -180, 90, 180 }, new double[] { b[0].getLatitudeInDegrees(),
				b[0].getLongitudeInDegrees(), b[1].getLatitudeInDegrees(), b[1].getLongitudeInDegrees() }, 1e-6);
		// Across the 180th meridian the min longitude is greater than the max
		b = GeoLocation.fromDegrees(0, 179.995).boundingCoordinates(1, 6371.01);
		// At latitude 0 the offset is 0.008993° either way. The max longitude is 179.995 +
		// 0.008993 = 180.003993, which wraps by −360 to −179.996007 and so falls below the min of
		// 179.986007.
		assertEquals(179.986007, b[0].getLongitudeInDegrees(), 1e-6);
		assertEquals(-179.996007, b[1].getLongitudeInDegrees(), 1e-6);
	}
}
