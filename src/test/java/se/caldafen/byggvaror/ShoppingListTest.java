/*
 * Checks the shopping-list screen. It loads a list by the id in its data address and marks each
 * row by the stock of the active store. Its add-all button adds only the rows in stock and names
 * the rest in a toast. load waits for child 0 of the loader flipper, and row joins a row's name,
 * count, price and stock note with "|".
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static se.caldafen.byggvaror.CartTest.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import se.caldafen.byggvaror.Activities.ShoppingListActivity;

public class ShoppingListTest extends AppTest {
	static ListView load(int id) throws Exception {
		ShoppingListActivity a = untold(ShoppingListActivity.class,
				new Intent().putExtra("shoppingListData", "http://byggmaxmobileapi.example/list?id=" + id), R.id.shopping_listview).get();
		final ViewFlipper vf = (ViewFlipper) a.findViewById(R.id.shoppingloader);
		waitFor(() -> vf.getDisplayedChild() == 0);
		return (ListView) a.findViewById(R.id.shopping_listview);
	}

	static String row(ListView l, int i) {
		View r = CartTest.row(l, i);
		// A row in stock has an empty note, which leaves a trailing separator.
		return t(r, R.id.field1) + "|" + t(r, R.id.field3) + "|" + t(r, R.id.tvCount) + "|" + t(r, R.id.field4);
	}

	@Test
	public void listOfTheActiveStoreAddsTheInStockRowsAndNamesTheOthers() throws Exception {
		ListView l = load(42);
		View a = l.getRootView();
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("Regel|Antal: 3 st|267.00 kr|", row(l, 0));
		assertEquals("Läkt|Antal: 400 m|5960 kr|Inte tillräckligt många i lager", row(l, 1));
		assertEquals("Laminatgolv|Antal: 1 paket|1250 kr|Finns inte i lager", row(l, 2));
		Button add = (Button) a.findViewById(R.id.buttonAddAllToBasket);
		// The button sums every row, in stock or not: 267.00 + 5960 + 1249.50 = 7476.50 SEK.
		assertEquals("7476.50 SEK    Lägg allt i varukorgen", add.getText().toString());
		add.performClick();
		assertEquals("Varorna har lagts i varukorgen. Dessa finns inte i lager och lades inte till: Läkt, Laminatgolv", ShadowToast.getTextOfLatestToast());
		// Only Regel is added, with its 3 items, so the icon counts one product.
		assertEquals(1, app().cart.numProducts());
		assertEquals(3, app().cart.numProductsOf(app().cart.getItem(0)));
		assertEquals("Regel 1", app().cart.getItem(0).getName() + " " + t(a, R.id.shoppingCartIcon));
		// At store 1102 the stock turns around: Regel is out of stock and Laminatgolv is in stock.
		app().getSharedPreferences("MyPrefsFile", 0).edit().putString("selectedStore", "1102").commit();
		l = load(42);
		assertEquals("Regel|Antal: 3 st|267.00 kr|Finns inte i lager", row(l, 0));
		assertEquals("Laminatgolv|Antal: 1 paket|1250 kr|", row(l, 2));
		// Everything in stock, then an empty list
		load(43).getRootView().findViewById(R.id.buttonAddAllToBasket).performClick();
		assertEquals("Varorna har lagts i varukorgen.", ShadowToast.getTextOfLatestToast());
		load(44).getRootView().findViewById(R.id.buttonAddAllToBasket).performClick();
		// An empty list adds nothing and shows its own message.
		assertEquals(app().getString(R.string.shopping_list_nothing_added), ShadowToast.getTextOfLatestToast());
		server.stop();
		final ViewFlipper offline = (ViewFlipper) start(ShoppingListActivity.class, new Intent().putExtra("shoppingListData",
				"http://byggmaxmobileapi.example/list?id=46")).findViewById(R.id.shoppingloader);
		// With the server stopped, the loader shows child 2, its error view.
		waitFor(() -> offline.getDisplayedChild() == 2);
	}
}
