/*
 * Lists the products of one category and opens the detail screen for the one tapped. The category
 * name comes from the "categoryName" extra, and CategoryProductAdapter loads the list for the
 * active store. A tap passes that product's id to ProductInfoActivity as "productId".
 */
package se.caldafen.byggvaror.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.adapters.CategoryProductAdapter;
import se.caldafen.byggvaror.common.Product;

public class ProductListViewActivity extends ReusableActivity {
	private CategoryProductAdapter adapter;
	private ListView main_categories;
	private ViewFlipper product_vf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);

		// Marks item 2 of the action bar's navigation list as the current section.
		this.getSupportActionBar().setSelectedNavigationItem(2);

		Intent i = getIntent();
		String cateogryName = i.getExtras().getString("categoryName");

		main_categories = (ListView) findViewById(R.id.sub_product_listview);
		product_vf = (ViewFlipper) findViewById(R.id.store_loader);

		// The store id fills %1$s and the URL-encoded category name fills %2$s. The adapter also
		// receives the ViewFlipper used while loading.
		adapter = new CategoryProductAdapter(
				ProductListViewActivity.this,
				String.format(
						"https://www.store.example/api/category?categoryname=%2$s&storeid=%1$s",
						this.getActiveStore(), Uri.encode(cateogryName)), product_vf);
		main_categories.setAdapter(adapter);
		main_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, int position,
					long id) {
				// The adapter's item at the tapped position supplies the id.
				Product c = adapter.getItem(position);

				Intent i = new Intent(ProductListViewActivity.this,
						ProductInfoActivity.class);
				i.putExtra("productId", c.getId());
				startActivity(i);

			}
		});
	}
}
