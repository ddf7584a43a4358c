/*
 * Loads a shopping list named by the scanned data in the intent extra "shoppingListData" and shows
 * its products, with one button that puts the stocked items into the shared cart. onCreate turns
 * the scanned data into a service URL for the active store and hands it, together with the
 * ViewFlipper, to ShoppingListAdapter. The adapter's onPrice callback relabels the button with the
 * price and announces that the list was found. addShoppingList walks the adapter rows, adds each
 * stocked product in its listed quantity, and reports by toast what was and was not added.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.adapters.ShoppingListAdapter;
import se.caldafen.byggvaror.common.Product;

public class ShoppingListActivity extends ReusableActivity {

	private ListView shoppinglist;
	private Button addAllButton;
	private ViewFlipper shopping_vf;
	
	private ShoppingListAdapter adapter;
	Typeface myTypeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppinglist);
        
        spinnerAdapter.setHeader(getString(R.string.shoppinglist));
        getSupportActionBar().setSelectedNavigationItem(4);
		
		myTypeface = Typeface.createFromAsset(getAssets(), "fonts/BYGGEL__.TTF");
		
		shoppinglist = (ListView) findViewById(R.id.shopping_listview);
		shopping_vf = (ViewFlipper) findViewById(R.id.shoppingloader);

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line would then throw.
		String shoppingListURL = generateShoppingListURL(intent.getExtras().getString("shoppingListData"));

        addAllButton = (Button) findViewById(R.id.buttonAddAllToBasket);
        
        addAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addShoppingList();				
			}
		});

		
        //apply fonts
		UIUtils.applyFonts(findViewById(R.id.buttonAddAllToBasket), myTypeface);

		// This is an anonymous subclass. When the adapter calls onPrice, the price is put in front
		// of the button label with four spaces and a toast says the list was found.
		adapter = new ShoppingListAdapter(this, shoppingListURL, shopping_vf) {
			@Override
			public void onPrice(String price) {
				SpannableString buttonLabel = new SpannableString(price + "    " + getString(R.string.add_all_to_basket));
				
				addAllButton.setText(buttonLabel);
				Toast.makeText(ShoppingListActivity.this, getString(R.string.found_shopping_list), Toast.LENGTH_LONG).show();
			}
		};
		
		shoppinglist.setAdapter(adapter);
		
		// A tapped row opens ProductInfoActivity with that product's id, as in the cart screen.
		shoppinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = adapter.getItem(position);
                
                Intent intent = new Intent(ShoppingListActivity.this, ProductInfoActivity.class);
                intent.putExtra("productId", product.getId());
                startActivity(intent);
            }
		});
	}

	/**
	 * Only the scanned "id" query parameter is kept, URL-encoded, and the active store is appended
	 * to it. For example, "...?id=42&x=1" gives ".../shoppinglist?id=42&store=<active store>". An
	 * absent id is appended as the text "null".
	 */
	private String generateShoppingListURL(String scannedData) {
		String id = Uri.parse(scannedData).getQueryParameter("id");

		StringBuilder sb = new StringBuilder();
		sb.append("https://www.shop.example/shoppinglist");
		sb.append("?id=" + Uri.encode(id));
		sb.append("&store=" + getActiveStore());
		
		return sb.toString();
	}

	/**
	 * Products without enough stock for their listed quantity are skipped and only named in the
	 * toast.
	 */
	private void addShoppingList() {

		List<String> notInStock = new ArrayList<String>();
		for (int j = 0; j < adapter.getCount(); j++) {
			Product product = adapter.getItem(j);
			if (product.hasStockForShoppingListQuantity()) {
				((Caldafen) getApplication()).cart.addProductsToCart(product,Integer.parseInt(product.getShoppinglistQuantity()));
			}
			else {
				notInStock.add(product.getName());
			}
		}

		// Refreshes the menu's cart count after all additions.
		updateCartCount();
		String toastMessage = getString(R.string.shopping_list_added);
		if (notInStock.size() > 0) {
			String productNames = "";
			for(String name : notInStock) {
				productNames += name + ", ";
			}
			// Drops the trailing ", ". For example, "Spik, Skruv, " becomes "Spik, Skruv".
			productNames = productNames.substring(0, productNames.length() - 2);
			toastMessage += " " + getString(R.string.shopping_list_not_added) + " " + productNames;
		}
		// Nothing was added when every row lacks stock, or when the list has no items at all.
		if (adapter.getCount() == notInStock.size()) {
			toastMessage = getString(R.string.shopping_list_nothing_added);
		}
		
		Toast.makeText(ShoppingListActivity.this, toastMessage, Toast.LENGTH_LONG).show();
	}
}
