/*
 * Checks the search screen: the counts on its category and product tabs, the action-bar spinner
 * that mirrors the query and the current tab, which screen a row opens on each tab, and that a new
 * search intent refills the same list. spinner walks the view tree depth first to find the first
 * Spinner. q builds a search intent with the query extra.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.caldafen.byggvaror.CartTest.*;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import se.caldafen.byggvaror.Activities.*;

public class SearchTest extends AppTest {
	static Spinner spinner(View v) {
		if (v instanceof Spinner)
			return (Spinner) v;
		// Children are searched depth first and the first match is returned; the matching child is
		// searched a second time to return it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (spinner(((ViewGroup) v).getChildAt(i)) != null)
				return spinner(((ViewGroup) v).getChildAt(i));
		return null;
	}

	static Intent q(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	@Test
	public void searchShowsCategoriesAndProductsAndANewSearchReusesTheList() throws Exception {
		ActivityController<SearchableActivity> c = untold(SearchableActivity.class, q("golv"), R.id.search_list_view);
		SearchableActivity s = c.get();
		final ViewFlipper vf = (ViewFlipper) s.findViewById(R.id.listloader);
		waitFor(() -> vf.getDisplayedChild() == 0);
		TextView t1 = (TextView) s.findViewById(R.id.tabBtn1), t2 = (TextView) s.findViewById(R.id.tabBtn2);
		// The tab of the list on show is disabled, so with results on both tabs the categories tab
		// comes first.
		assertEquals("Kategorier (1) Produkter (1) false", t1.getText() + " " + t2.getText() + " " + t1.isEnabled());
		Spinner nav = spinner(s.getWindow().getDecorView());
		// The spinner's closed view shows the query and the current tab; its drop-down row 1 is
		// the products tab.
		View title = nav.getAdapter().getView(0, null, nav);
		assertEquals("golv Kategorier (1)", t(title, R.id.field1) + " " + t(title, R.id.field2));
		assertEquals("Produkter (1)", t(nav.getAdapter().getDropDownView(1, null, nav), R.id.dropdownfield1));
		ListView l = (ListView) s.findViewById(R.id.search_list_view);
		shadowOf(l).performItemClick(0);
		Intent i = next(s);
		assertEquals(ProductListViewActivity.class.getName() + " golv", cls(i) + " " + i.getStringExtra("categoryName"));
		// Picking item 1 switches to products, and row 0 then opens the product screen with its
		// variant id.
		s.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertFalse(t2.isEnabled());
		shadowOf(l).performItemClick(0);
		i = next(s);
		assertEquals(ProductInfoActivity.class.getName() + " variant_10005_sv-se_sverige", cls(i) + " " + i.getStringExtra("productId"));
		s.getSupportActionBar().setSelectedNavigationItem(0);
		idle();
		assertEquals("Golv", t(row(l, 0), R.id.field1));
		Adapter a = l.getAdapter();
		// The intent goes to the running screen. The list keeps its adapter, and the products tab
		// is chosen, which enables the categories tab.
		c.newIntent(q("regel")); // only products match: product tab
		waitFor(() -> vf.getDisplayedChild() == 0);
		assertSame(a, l.getAdapter());
		assertEquals("Kategorier (0) Produkter (1) true", t1.getText() + " " + t2.getText() + " " + t1.isEnabled());
		assertEquals("Regel", t(row(l, 0), R.id.field1));
		assertEquals("regel", t(nav.getAdapter().getView(0, null, nav), R.id.field1));
		c.newIntent(q("läkt"));
		final ListView found = l;
		// Waits until the list holds only the row Läkt.
		waitFor(() -> found.getCount() == 1 && t(row(found, 0), R.id.field1).equals("Läkt"));
		// A new screen for a query searched before shows its row at once, without waiting for the
		// loader.
		s = start(SearchableActivity.class, q("regel")); // again, from the cache
		l = (ListView) s.findViewById(R.id.search_list_view);
		assertEquals("Regel true", t(row(l, 0), R.id.field1) + " " + s.findViewById(R.id.tabBtn1).isEnabled());
	}
}
