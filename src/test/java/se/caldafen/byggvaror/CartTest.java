/*
 * Checks the shopping cart held by the app: the counting rules of ShoppingCart, its delayed save
 * to a cache file and its restore on start, and the cart screen that lists, shares, checks out,
 * deletes and clears. The static helpers build a product from a whole and a decimal price part,
 * read a view's text, build a list row, drain the main looper and confirm the latest dialog.
 * NavigationTest, SearchTest and ShoppingListTest import these helpers statically. Each test works
 * on app().cart, so every step reads the cart state left by the steps before it.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import se.caldafen.byggvaror.Activities.*;
import se.caldafen.byggvaror.common.*;

public class CartTest extends AppTest {
	/**
	 * Id and Name both get the given id, so two calls with the same id give products the cart
	 * treats as one, which cartRules relies on when it adds fresh copies.
	 */
	public static Product p(String id, int kr, int ore) {
		Product p = new Product();
		p.Id = p.Name = id;
		p.DisplayUnit = "st";
		p.MainPrice = new Price();
		p.MainPrice.PriceInteger = kr;
		p.MainPrice.PriceDecimal = ore;
		return p;
	}

	public static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static View row(ListView l, int i) {
		// Asks the adapter for a row with no view to reuse, so each call builds the row from the
		// adapter's current data.
		return l.getAdapter().getView(i, null, l);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	static void yes() {
		// Presses the positive button of the most recent dialog, then idles so that work posted by
		// its click has run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void cartRules() {
		ShoppingCart c = app().cart;
		Product a = p("a", 10, 0), b = p("b", 2, 50);
		a.setItemsInCart(5);
		c.addToCart(a); // new: starts at 1
		c.addToCart(p("a", 10, 0)); // existing: +1
		assertEquals(2, c.numProductsOf(a));
		c.addToCart(b, 4);
		c.addToCart(p("b", 2, 50), 3); // sets
		c.addProductsToCart(p("b", 2, 50), 2); // adds
		assertEquals(5, c.numProductsOf(b));
		assertEquals(2, c.numProducts());
		// Worked total: a at 10.00 kr twice plus b at 2.50 kr five times gives 20 + 12.50 = 32.50.
		assertEquals(32.5f, c.getTotalCost(), 0.001f);
		// removeFromCart returns the count that is left: 2 becomes 1, then 0, and further calls
		// stay at 0 while a is no longer counted among the products.
		assertEquals(1, c.removeFromCart(a));
		assertEquals(0, c.removeFromCart(a));
		assertEquals(0, c.removeFromCart(a));
		assertEquals(1, c.numProducts());
		c.addToCart(b, 0); // 0 trashes
		// Adding zero of a product that is not in the cart does not bring it back, as the next two
		// asserts show.
		c.addProductsToCart(a, 0);
		assertEquals(0, c.removeFromCart(a)); // never below 0, removed at 0
		assertEquals(0, c.numProducts());
		c.addToCart(b, 7);
		// The copy has id b but a price of 0, and trashing it still removes all seven items, so
		// the match does not depend on the price.
		c.trashFromCart(p("b", 0, 0));
		assertEquals(0, c.getTotalCost(), 0);
	}

	@Test
	public void cartIsSavedTwoSecondsAfterTheLastChangeAndRestoredAtStart() throws Exception {
		File f = new File(app().getCacheDir(), "ShoppingCart");
		app().cart.addToCart(p("a", 10, 0), 2);
		// The two changes are 1500 ms apart. At 3000 ms only 1500 ms have passed since the last
		// change, so no file exists yet, and the next 600 ms pass the two-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		app().cart.addToCart(p("b", 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(f.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Running onCreate again rebuilds the cart from the file: 2 × 10 + 1 × 5 = 25 kr.
		app().onCreate();
		assertEquals(2, app().cart.numProducts());
		assertEquals(25f, app().cart.getTotalCost(), 0.001f);
		new FileOutputStream(f).write(1); // a broken file: start empty
		app().onCreate();
		assertEquals(0, app().cart.numProducts());
	}

	@Test
	public void cartScreenListsSharesChecksOutDeletesAndClears() throws Exception {
		ShoppingCart c = app().cart;
		c.addToCart(p("10001", 89, 0), 3);
		c.addToCart(p("10005", 1249, 50), 1);
		c.addToCart(p("10009", 500, 0), 2);
		ShoppingCartActivity a = start(ShoppingCartActivity.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.sub_product_listview);
		// Row 0 holds 3 × 89 kr = 267.00 kr. Row 1 shows 1249.50 kr as 1250 kr, and row 2 shows 2
		// × 500 kr as 1000 kr. The sum 267 + 1249.50 + 1000 = 2516.50 keeps its decimals.
		assertEquals("3 st", t(row(l, 0), R.id.field3));
		assertEquals("267.00 kr", t(row(l, 0), R.id.tvCount));
		assertEquals("1250 kr", t(row(l, 1), R.id.tvCount));
		assertEquals("1000 kr", t(row(l, 2), R.id.tvCount));
		assertEquals("2516.50 kr", t(a.getWindow().getDecorView(), R.id.cart_sum));
		shadowOf(l).performItemClick(1);
		assertEquals("10005", next(a).getStringExtra("productId"));
		a.findViewById(R.id.btnShare).performClick();
		Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("10001 - 10001\n3 st 267.0\n10005 - 10005\n1 st 1249.5\n"));
		assertTrue(text, text.contains("Summa varor inkl. moms: 2516.50 SEK"));
		a.findViewById(R.id.btnCheckout).performClick();
		CheckoutActivity co = start(CheckoutActivity.class, next(a));
		// The count is of distinct products, three, not of the six items.
		assertEquals("Antal produkter: 3", t(co.getWindow().getDecorView(), R.id.checkout_count));
		assertEquals("2516.50 kr", t(co.getWindow().getDecorView(), R.id.checkout_sum));
		// The long-click listener is called directly and must return true, so the press is
		// consumed. yes() then confirms the delete: row 0 (267 kr) goes, which leaves 2249.50 kr
		// and two products on the cart icon.
		assertTrue(l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0)); // no click too
		yes();
		assertEquals("2249.50 kr", t(a.getWindow().getDecorView(), R.id.cart_sum));
		assertEquals("2", t(a.getWindow().getDecorView(), R.id.shoppingCartIcon));
		// With two product rows left, index 2 is the footer, and its click asks to clear the whole
		// cart.
		row(l, 2).performClick(); // footer: clear all
		yes();
		assertEquals(0, c.numProducts());
		assertEquals(View.GONE, l.getVisibility());
		a.findViewById(R.id.btnCheckout).performClick();
		// On an empty cart, checkout and share only toast, and the final assert finds that no
		// screen was started.
		assertEquals("Du har inga produkter i varukorgen", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.btnShare).performClick();
		assertEquals("Du har inga produkter i varukorgen", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}
}
