/*
 * Checks the store information screen opened from the store list: its address, hours, contacts and
 * static map, and the button that makes the store the active one. Product screens then use that
 * store, and the offline cache keeps it. open clicks a list row and starts StorInfoActivity with
 * the intent that the click produced.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.ProductInfoActivity;
import se.caldafen.byggvaror.Activities.StorInfoActivity;
import se.caldafen.byggvaror.Activities.StoresMapActivity;

public class StoreInfoTest extends AppTest {

	static StorInfoActivity open(StoresMapActivity s, int row) {
		shadowOf((ListView) s.findViewById(R.id.store_list)).performItemClick(row);
		return start(StorInfoActivity.class, next(s));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoreAndPicksItAsActiveStore() throws Exception {
		StoresMapActivity s = StoresTest.stores();
		StorInfoActivity a = open(s, 0);
		// Row 0 is the store with HTML info, which must include its drive-in line.
		assertTrue(text(a, R.id.htmlStoreInfo).contains("Drive-in."));
		Button pick = (Button) a.findViewById(R.id.buttonAdd);
		assertFalse(pick.isEnabled()); // 1101 is already active

		a = open(s, 1);
		assertEquals("Åsala", text(a, R.id.store_name));
		assertEquals("Lagergatan 12\n123 80 Åsala", text(a, R.id.store_adres));
		assertEquals("Öppettider\nMån-fre: 7-18\nLör: 9-15\nSön: Stängt", text(a, R.id.store_openhour));
		assertEquals("Tel: 010-1121\nFax: 010-1122", text(a, R.id.store_contact));
		// This store has no HTML info, so that view is gone.
		assertEquals(View.GONE, a.findViewById(R.id.htmlStoreInfo).getVisibility());
		ImageView map = (ImageView) a.findViewById(R.id.mapImage);
		String size = map.getWidth() + "x" + map.getHeight(); // the loader keys the URL with the size
		// The map address carries the store's coordinates and the view's measured width and
		// height, which is why the size is read from the view first.
		assertEquals("http://maps.googleapis.com/maps/api/staticmap?center=59.2750,17.9850&zoom=13&size=" + size
				+ "&maptype=roadmap&markers=color:red%7C59.2750,17.9850&sensor=false_" + size,
				ImageLoader.getInstance().getLoadingUriForView(map));
		pick = (Button) a.findViewById(R.id.buttonAdd);
		assertEquals(a.getString(R.string.pick_store), pick.getText().toString());
		// Picking disables the button and makes 1102 the active store.
		pick.performClick();
		assertFalse(pick.isEnabled());
		assertEquals("1102", a.getActiveStore());

		// A product screen then shows stock at Åsala, 7 st, as for store 1102 in ProductTest.
		ProductInfoActivity p = start(ProductInfoActivity.class, new Intent().putExtra("productId", "10005"));
		waitFor(() -> text(p, R.id.stock_status).equals("7 st"));
		assertEquals("Åsala", text(p, R.id.stock_status_label));
		staleCache();
		server.stop(); // offline, the cached store stays
		StorInfoActivity offline = open(s, 1);
		fetched();
		CartTest.idle();
		assertEquals("Åsala", text(offline, R.id.store_name));
	}
}
