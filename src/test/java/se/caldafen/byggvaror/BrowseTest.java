/*
 * Walks the catalogue as a user would, from the main categories through a category's child
 * categories to its products, checking each row as shown. list waits until the loader flipper
 * shows child 0. row renders a row with the adapter's getView and joins its texts. go starts
 * whatever screen the previous one asked for, after checking its class.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.MainActivity;
import se.caldafen.byggvaror.Activities.ProductInfoActivity;
import se.caldafen.byggvaror.Activities.ProductListViewActivity;
import se.caldafen.byggvaror.Activities.SubListViewActivity;

public class BrowseTest extends AppTest {

	/** The list of the screen once its loader is done. */
	static ListView list(Activity a, int id) throws Exception {
		ViewFlipper f = (ViewFlipper) a.findViewById(R.id.store_loader);
		waitFor(() -> f.getDisplayedChild() == 0);
		return (ListView) a.findViewById(id);
	}

	/** Name, text and price of a row, as shown. */
	static String row(ListView l, int i) {
		View r = l.getAdapter().getView(i, null, l);
		String s = "";
		for (int id : new int[] { R.id.field1, R.id.field2, R.id.tvCount })
			if (r.findViewById(id) != null)
				s += ((TextView) r.findViewById(id)).getText() + "|";
		return s;
	}

	/** Starts the screen the activity asked for, checking it is the expected one. */
	static <T extends Activity> T go(Activity from, Class<T> c) {
		Intent i = next(from);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	@Test
	public void categoriesLeadThroughChildCategoriesToProducts() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView l = list(main, R.id.main_category_listview);
		shadowOf(l).performItemClick(0);
		ProductListViewActivity bygg = go(main, ProductListViewActivity.class);
		assertEquals("bygg & trä", bygg.getIntent().getStringExtra("categoryName"));
		// The product list of a category that has child categories finishes itself and asks for
		// the child category screen instead.
		waitFor(bygg::isFinishing);
		SubListViewActivity sub = go(bygg, SubListViewActivity.class);
		ListView s = list(sub, R.id.sub_category_listview);
		assertEquals(2, s.getCount());
		assertEquals("Virke|2|", row(s, 0));
		shadowOf(s).performItemClick(0);
		// Here the screen's creation and its background request are split apart, so any change to
		// the adapter's data before the list is notified would fail the count check.
		ProductListViewActivity virke = untold(ProductListViewActivity.class, next(sub), R.id.sub_product_listview).get();
		ListView p = list(virke, R.id.sub_product_listview);
		assertEquals(2, p.getCount());
		assertEquals("Regel|Gran 3 m|89 kr/st|", row(p, 0));
		assertEquals("Läkt|Impregnerad|14.90 kr/m|", row(p, 1));
		shadowOf(l).performItemClick(1);
		// The price is shown with a thousands separator and two decimals, as 1,249.50.
		assertEquals("Laminatgolv|Paket om 2,5 m2|1,249.50 kr/m2|",
				row(list(go(main, ProductListViewActivity.class), R.id.sub_product_listview), 0));
		// A category with neither leads to a product list whose loader ends on its third child.
		shadowOf(s).performItemClick(1); // neither products nor child categories
		ViewFlipper empty = (ViewFlipper) go(sub, ProductListViewActivity.class).findViewById(R.id.store_loader);
		waitFor(() -> empty.getDisplayedChild() == 2);
	}
}
