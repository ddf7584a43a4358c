/*
 * Checks the launcher screen online and offline, and that the application restores a cart saved to
 * its cache when onCreate runs again.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.MainActivity;
import se.caldafen.byggvaror.common.Product;

public class StartTest extends AppTest {

	@Test
	public void launcherListsTheMainCategoriesOfTheActiveStore() throws Exception {
		MainActivity main = untold(MainActivity.class, new Intent(), R.id.main_category_listview).get();
		final ViewFlipper loader = (ViewFlipper) main.findViewById(R.id.store_loader);
		ListView list = (ListView) main.findViewById(R.id.main_category_listview);
		// Child 0 of the store loader is the loaded category list; offline it must reach child 2,
		// the error view.
		waitFor(() -> loader.getDisplayedChild() == 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Bygg & trä", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.field1)).getText().toString());
	}

	@Test
	public void launcherOfflineShowsTheErrorView() throws Exception {
		server.stop();
		final ViewFlipper loader = (ViewFlipper) start(MainActivity.class, new Intent()).findViewById(R.id.store_loader);
		waitFor(() -> loader.getDisplayedChild() == 2);
	}

	@Test
	public void applicationRestoresTheSavedCart() {
		Product p = new Product();
		p.Id = "variant_10002_sv-se_sverige";
		ShoppingCart cart = app().cart;
		cart.addToCart(p, 3);
		// saveCart is called directly, so there is no delay before onCreate builds a new cart
		// holding the product and its 3 items.
		cart.saveCart();
		app().onCreate();
		// assertNotSame shows that onCreate replaced the cart object rather than keeping the old
		// one.
		assertNotSame(cart, app().cart);
		assertEquals(1, app().cart.numProducts());
		assertEquals(3, app().cart.getItem(0).getItemsInCart());
	}
}
