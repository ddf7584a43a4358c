/*
 * Checks the action-bar navigation shared by the screens: the list items, the home and search menu
 * items and the cart icon each lead to the expected screen. Contact subclasses ContactActivity
 * only to record that search was requested. idle() runs after each list selection so that the
 * posted navigation happens before the started intent is read.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.caldafen.byggvaror.CartTest.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import se.caldafen.byggvaror.Activities.*;

public class NavigationTest extends AppTest {
	/**
	 * onSearchRequested does not call super: it only sets searched and returns true, so the test
	 * sees that the search menu item reached it.
	 */
	public static class Contact extends ContactActivity {
		boolean searched;

		@Override
		public boolean onSearchRequested() {
			return searched = true;
		}
	}

	@Test
	public void actionBarListHomeSearchAndCartIconNavigate() throws Exception {
		app().cart.addToCart(p("10001", 89, 0));
		Contact c = start(Contact.class, new Intent());
		assertNull(next(c)); // setup's own selection does not navigate
		ViewGroup texts = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		// The content's first child holds the texts in this order: the question text, the phone
		// number, then the e-mail address.
		assertEquals("0771-00 00 00", ((TextView) texts.getChildAt(1)).getText().toString());
		assertTrue(((TextView) texts.getChildAt(0)).getText().toString().startsWith("Har du frågor"));
		assertEquals("kundservice@example.se", ((TextView) texts.getChildAt(2)).getText().toString());
		// Positions 0 to 3 of the navigation list map to these screens in order.
		Class<?>[] to = { ScannerActivity.class, StoresMapActivity.class, MainActivity.class, ContactActivity.class };
		for (int i = 0; i < 4; i++) {
			c.getSupportActionBar().setSelectedNavigationItem(i);
			idle();
			assertEquals(to[i].getName(), cls(next(c)));
		}
		shadowOf(c).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), cls(next(c)));
		shadowOf(c).clickMenuItem(R.id.menu_search);
		assertTrue(c.searched);
		TextView icon = (TextView) c.findViewById(R.id.shoppingCartIcon);
		assertEquals("1", icon.getText().toString());
		icon.performClick();
		assertEquals(ShoppingCartActivity.class.getName(), cls(next(c)));
		// The first pick by the user navigates on every screen.
		for (Class<? extends ReusableActivity> k : Arrays.asList(MainActivity.class, ShoppingCartActivity.class, CheckoutActivity.class,
				ProductListViewActivity.class, SubListViewActivity.class, ProductInfoActivity.class, ShoppingListActivity.class)) {
			// One intent carries the extras that any of these screens may read. Each screen must
			// start without navigating away, then go to the scanner when item 0 is picked.
			ReusableActivity a = start(k, new Intent().putExtra("categoryName", "golv").putExtra("productId", "10001")
					.putExtra("shoppingListData", "http://byggmaxmobileapi.example/list?id=42"));
			assertNull(next(a));
			a.getSupportActionBar().setSelectedNavigationItem(0);
			idle();
			assertEquals(ScannerActivity.class.getName(), cls(next(a)));
		}
	}
}
