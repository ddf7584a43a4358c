/*
 * Checks the product screen: the fields it shows for the active store, the order of its
 * stock-status cases, how it takes plain and variant ids, and how its cart buttons and quantity
 * field keep the cart and the cart icon in step. Helpers open the screen either by id or through a
 * row of a category list. They wait until the loader flipper shows child 0 before any assert reads
 * the views. The active store is set in the shared preferences file and committed, so the next
 * screen started sees it.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import se.caldafen.byggvaror.Activities.ProductInfoActivity;
import se.caldafen.byggvaror.Activities.ProductListViewActivity;

public class ProductTest extends AppTest {

	/** The texts of the views, joined by "|". */
	static String t(Activity a, int... ids) {
		// The separator goes only between texts, so one id gives its text alone, and an empty text
		// still keeps its slot, as in "Beställningsvara|".
		String s = "";
		for (int id : ids)
			s += (s.isEmpty() ? "" : "|") + ((TextView) a.findViewById(id)).getText();
		return s;
	}

	static ProductInfoActivity loaded(ProductInfoActivity a) throws Exception {
		ViewFlipper f = (ViewFlipper) a.findViewById(R.id.viewFlipper01);
		// Child 0 of the flipper is the loaded content; the screen counts as loaded only once that
		// child is displayed.
		waitFor(() -> f.getDisplayedChild() == 0);
		return a;
	}

	/** The product screen as opened with this id, once loaded. */
	static ProductInfoActivity open(String id) throws Exception {
		return loaded(start(ProductInfoActivity.class, new Intent().putExtra("productId", id)));
	}

	/** The product screen opened from a row of the category's product list. */
	static ProductInfoActivity fromList(String category, int row) throws Exception {
		Activity list = start(ProductListViewActivity.class, new Intent().putExtra("categoryName", category));
		shadowOf(BrowseTest.list(list, R.id.sub_product_listview)).performItemClick(row);
		return loaded(BrowseTest.go(list, ProductInfoActivity.class));
	}

	static void store(String id, String name) {
		// commit writes synchronously, so a screen started right after reads the new store.
		app().getSharedPreferences("MyPrefsFile", 0).edit().putString("selectedStore", id)
				.putString("selectedStoreName", name).commit();
	}

	static int pages(Activity a) {
		return ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount();
	}

	@Test
	public void productScreenShowsTheProductAtTheActiveStore() throws Exception {
		store("1101", "Stenby");
		ProductInfoActivity p = fromList("virke", 0);
		// For the first virke product at Stenby: a whole price of 89 kr/st, five in stock, and
		// total fields that read 0 and 0.0 m.
		assertEquals("Regel|Gran 3 m|Stenby|5 st|10001|6,5 kg|89|kr/st|Jfr-pris 29,67 kr/m|0|0.0 m",
				t(p, R.id.productName, R.id.productShortInfo, R.id.stock_status_label, R.id.stock_status, R.id.art_nr,
						R.id.weight_per_unit, R.id.mainPriceInteger, R.id.priceUnit, R.id.compare_price,
						R.id.total_display_price, R.id.total_display_price_unit));
		// A whole price hides the decimal part, and this product shows its comparison price.
		assertEquals(View.INVISIBLE, p.findViewById(R.id.mainPriceDecimal).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.compare_price).getVisibility());
		String html = t(p, R.id.htmlProductInfo);
		assertEquals("Varuinformation", html.split("\n")[0]);
		// The last line of the trimmed HTML text must be the product's closing sentence.
		assertEquals("Torkad gran.", html.trim().substring(html.trim().lastIndexOf('\n') + 1));
		assertEquals(1, pages(p));
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set to JELLY_BEAN for a single updateView call, then restored at once so that
		// later code sees the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		p.updateView(); // only the strong tags go
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertTrue(t(p, R.id.htmlProductInfo).contains("Torkad gran."));

		p = fromList("verktyg", 0);
		// Arbetsbock costs 349,50, so its decimal part shows. It has no comparison price and no
		// total unit, and it has two pager pages where the virke product had one.
		assertEquals("Arbetsbock|349|50", t(p, R.id.productName, R.id.mainPriceInteger, R.id.mainPriceDecimal));
		assertEquals(View.VISIBLE, p.findViewById(R.id.mainPriceDecimal).getVisibility());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.compare_price).getVisibility());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.total_display_price_unit).getVisibility());
		assertEquals(2, pages(p));
		p.findViewById(R.id.playButton).performClick();
		// The play button starts an intent whose data is the video's web address.
		assertEquals("http://www.youtube.com/watch?v=bock42", next(p).getDataString());
	}

	@Test
	public void stockStatusChecksWebPartThenStoreNameThenNegativeStock() throws Exception {
		int[] stock = { R.id.stock_status_label, R.id.stock_status };
		// Cases in order: 10009 reads "Beställningsvara" even with no store picked; 10005 without
		// a store reads "Ingen butik vald"; at Stenby it reads "Beställningsvara"; at Åsala it
		// shows the store name and its stock.
		assertEquals("Beställningsvara|", t(open("10009"), stock));
		assertEquals("Ingen butik vald|", t(open("10005"), stock));
		store("1101", "Stenby");
		assertEquals("Beställningsvara|", t(open("10005"), stock));
		store("1102", "Åsala");
		assertEquals("Åsala|7 st", t(open("10005"), stock));
	}

	@Test
	public void productIdIsWrappedUnlessItIsAlreadyAVariantId() throws Exception {
		// An id with a suffix still finds Regel, and a full variant id is used as it stands.
		assertEquals("Regel", t(open("10001_x"), R.id.productName));
		assertEquals("Läkt", t(open("variant_10002_sv-se_sverige"), R.id.productName));
		// With the cache stale and the server stopped, the screen is started without waiting for
		// its loader. After fetched() and an idle, the cached name must still show.
		staleCache();
		server.stop(); // offline, the cached product stays
		ProductInfoActivity p = start(ProductInfoActivity.class, new Intent().putExtra("productId", "10002"));
		fetched();
		CartTest.idle();
		assertEquals("Läkt", t(p, R.id.productName));
	}

	@Test
	public void cartButtonsAndTypedQuantityKeepScreenAndCartCountInStep() throws Exception {
		ProductInfoActivity p = open("variant_10005_sv-se_sverige");
		int[] ids = { R.id.shoppingCartIcon, R.id.quantity, R.id.total_display_price, R.id.total_display_price_unit };
		// The icon counts the distinct products in the cart.
		assertEquals("0", t(p, R.id.shoppingCartIcon));
		p.findViewById(R.id.buttonAddToBasket).performClick();
		// One unit is 1249.50 kr and 2.5 m2, so two give 2499.00 and 5.0 m2, and four give 4998.00
		// and 10.0 m2. Once the product is added, the add-to-basket button is gone.
		assertEquals("1|1|1249.50|2.5 m2", t(p, ids));
		assertEquals(View.GONE, p.findViewById(R.id.buttonAddToBasket).getVisibility());
		p.findViewById(R.id.buttonAdd).performClick();
		assertEquals("1|2|2499.00|5.0 m2", t(p, ids));
		p.findViewById(R.id.buttonRemove).performClick();
		assertEquals("1|1|1249.50|2.5 m2", t(p, ids));
		EditText q = (EditText) p.findViewById(R.id.quantity);
		// An empty field leaves the cart's count at 1.
		q.setText("");
		assertEquals(1, app().cart.getItem(0).getItemsInCart());
		q.setText("x");
		// Text that is not a number shows a toast, and the field is set to Integer.MAX_VALUE,
		// 2147483647.
		assertEquals("you are most likely too poor to buy that much", ShadowToast.getTextOfLatestToast());
		assertEquals("2147483647", t(p, R.id.quantity));
		// A negative number drops the product: the icon and the field read 0, and the
		// add-to-basket button returns.
		q.setText("-3");
		assertEquals("0|0", t(p, R.id.shoppingCartIcon, R.id.quantity));
		assertEquals(View.VISIBLE, p.findViewById(R.id.buttonAddToBasket).getVisibility());
		p.findViewById(R.id.buttonAddToBasket).performClick();
		q.setText("4");
		assertEquals("1|4|4998.00|10.0 m2", t(p, ids));
		// Trash removes the product from the cart outright, whatever its count.
		p.findViewById(R.id.btnTrash).performClick();
		assertEquals("0", t(p, R.id.shoppingCartIcon));
		assertEquals(0, app().cart.numProducts());
	}

	@Test
	@Config(qualifiers = "w320dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedQuantityShowsWholeOnANarrowScreen() throws Exception {
		ProductInfoActivity p = open("variant_10005_sv-se_sverige");
		p.findViewById(R.id.buttonAddToBasket).performClick();
		EditText q = (EditText) p.findViewById(R.id.quantity);
		q.setText("12");
		waitFor(() -> !q.isLayoutRequested());
		assertTrue(q.getWidth() >= q.getPaint().measureText("12") + q.getTotalPaddingLeft() + q.getTotalPaddingRight());
	}
}
