/*
 * Shows the active store's main categories and opens the product list of a tapped one. onCreate
 * builds the category URL from the active store and gives it to the adapter along with the loader
 * flipper. onResume hands the adapter a newly built URL, so a store chosen elsewhere takes effect.
 * storeServiceURL also writes the URL into the serviceURL field inherited from the base class.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.adapters.CategoryAdapter;

/**
 * The launcher screen: the main categories of the active store.
 */
public class MainActivity extends ReusableActivity {
	private CategoryAdapter adapter;
	private ListView main_categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setSelectedNavigationItem(2);

		main_categories = (ListView) findViewById(R.id.main_category_listview);
		adapter = new CategoryAdapter(this, storeServiceURL(), (ViewFlipper) findViewById(R.id.store_loader));
		main_categories.setAdapter(adapter);
		main_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, int position, long id) {
				Intent i = new Intent(MainActivity.this, ProductListViewActivity.class);
				// The product list screen gets the category by its name, under the extra key
				// categoryName.
				i.putExtra("categoryName", adapter.getItem(position).getCategoryName());
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another store may have been picked meanwhile; the adapter reloads only for a new URL.
		adapter.setServiceURL(storeServiceURL());
	}

	private String storeServiceURL() {
		serviceURL = String.format("https://www.caldafen.se/api/category?storeid=%1$s", getActiveStore());
		return serviceURL;
	}
}
