/*
 * Runs searches that arrive as ACTION_SEARCH intents and shows the results in one list that
 * switches between categories and products. The first search builds a SearchAdapter for the search
 * API with the active store, plus an action-bar list carrying the query. Later searches reuse both
 * and only fetch again. Two tab buttons and the action-bar list both switch the adapter's list
 * type. A data-set observer rewrites the counts on the tabs and moves to products when only
 * products were found, and tapping a row opens a category's product list or a product's info
 * screen.
 */
package se.caldafen.byggvaror.Activities;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;

import java.util.Arrays;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.adapters.SearchAdapter;
import se.caldafen.byggvaror.adapters.SimpleNavigateAdapter;
import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.Product;

public class SearchableActivity extends ReusableActivity {

	
	private SearchAdapter adapter;
	private SimpleNavigateAdapter navAdapter;
	private ListView search_list_view;
	private ViewFlipper vf;
	
	/**
	 * tab1 selects categories and tab2 products; the tab for the list on show is disabled, so it
	 * reads as the current one.
	 */
	private Button tab1;
	private Button tab2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		search_list_view = (ListView) findViewById(R.id.search_list_view);
		vf = (ViewFlipper) findViewById(R.id.listloader);
		
		tab1 = (Button) findViewById(R.id.tabBtn1);
		tab1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				adapter.setCurrentType(SearchAdapter.ListType.CATEGORIES);
				tab1.setEnabled(false);
				tab2.setEnabled(true);
			}
		});
		
		tab2 = (Button) findViewById(R.id.tabBtn2);
		tab2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				adapter.setCurrentType(SearchAdapter.ListType.PRODUCTS);
				tab1.setEnabled(true);
				tab2.setEnabled(false);
			}
		});
		
		
		// Categories start as the marked list.
		tab1.setEnabled(false);
		tab1.setText("Kategorier");
		tab2.setText("Produkter");

		
		handleIntent(getIntent());		
	}
	

	/**
	 * A later search delivered to the running activity replaces the stored intent, so getIntent
	 * matches what is on screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	    handleIntent(intent);
	}
	
	private void handleIntent(Intent intent) {
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	      String query = intent.getStringExtra(SearchManager.QUERY);
	      doMySearch(query);
	    }
	  }

	private void doMySearch(String query) {
		
		if (adapter == null) {
			// %2$s is the URL-encoded query and %1$s is the store id. For example, query "spik" with
			// store "1101" gives searchterm=spik&storeid=1101.
			adapter = new SearchAdapter(this, String.format("https://www.caldafen.se/api/search?searchterm=%2$s&storeid=%1$s", getActiveStore(), Uri.encode(query)), vf);
			adapter.registerDataSetObserver(observer);
			// A cached result was already shown by the constructor, before the observer was there.
			observer.onChanged();
			// The action bar's list shows the query and switches between the two lists.
			navAdapter = new SimpleNavigateAdapter(this, query, R.layout.search_navlist_item, Arrays.asList("Kategorier", "Produkter"));
			navAdapter.setSearchAdapter(adapter);
			getSupportActionBar().setListNavigationCallbacks(navAdapter, new onNav());
		}
		else {
			navAdapter.setQuery(query);
			adapter.doSearch(String.format("https://www.caldafen.se/api/search?searchterm=%2$s&storeid=%1$s", getActiveStore(), Uri.encode(query)));
		}
        // The counts reflect whatever result the adapter holds right now; the observer rewrites
        // them when new data arrives.
        tab1.setText("Kategorier (" + adapter.getSearchResult().Categories.size() + ")");
        tab2.setText("Produkter (" + adapter.getSearchResult().Products.size() + ")");

		search_list_view.setAdapter(adapter);
		// Rows are told apart by type: a Category opens its product list by name, a Product opens
		// its info screen by id, and any other row does nothing.
		search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aView, View view, int aPosition, long aId) {
				Object item = adapter.getItem(aPosition);
				if (item instanceof Category) {
					Category catItem = (Category) item;
					Intent intent = new Intent(SearchableActivity.this, ProductListViewActivity.class);
					intent.putExtra("categoryName", catItem.getCategoryName());
					startActivity(intent);
				} else if (item instanceof Product) {
					Product prodItem = (Product) item;
					Intent intent = new Intent(SearchableActivity.this, ProductInfoActivity.class);
					intent.putExtra("productId", prodItem.getId());
					startActivity(intent);
				}
			}
		});
	}
	class onNav implements ActionBar.OnNavigationListener {

		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			
			if (itemPosition == 0){
				// Tabs first: with only products the observer switches back and marks the tabs.
				tab1.setEnabled(false);
				tab2.setEnabled(true);
				adapter.setCurrentType(SearchAdapter.ListType.CATEGORIES);
			}else {
				adapter.setCurrentType(SearchAdapter.ListType.PRODUCTS);
				tab1.setEnabled(true);
				tab2.setEnabled(false);
			}
			return false;
		}
	}
	
	
    /**
     * Created along with the activity object, so it exists before onCreate first calls doMySearch
     * and registers it.
     */
    SearchObserver observer = new SearchObserver();

    class SearchObserver extends DataSetObserver {
        @Override
        public void onChanged() {
        	tab1.setText("Kategorier (" + adapter.getSearchResult().Categories.size() + ")");
            tab2.setText("Produkter (" + adapter.getSearchResult().Products.size() + ")");

            // Switch to the products tab when the search found only products
            if (adapter.getSearchResult().Categories.size() == 0 && adapter.getSearchResult().Products.size() > 0) {
            	adapter.setCurrentType(SearchAdapter.ListType.PRODUCTS);
            	tab1.setEnabled(true);
				tab2.setEnabled(false);
            }
            
            super.onChanged();
        }
        
    }
}
