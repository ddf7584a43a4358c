/*
 * Serves as a base for map screens whose action bar holds a drop-down list of four destinations, a
 * cart counter, and home and search items. onCreate builds the list in setUpMenu, and a flag
 * swallows the first navigation callback. Later picks start the matching activity. The cart count
 * is written in both onResume and onCreateOptionsMenu, because either may run first. The chosen
 * store id and name are kept in a private shared-preferences file, and analytics tracking is
 * started and stopped with the activity's start and stop.
 */
package se.caldafen.byggvaror.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import se.caldafen.byggvaror.Activities.spinner.BMMenuItem;
import se.caldafen.byggvaror.Activities.spinner.BMMenuItemAdapter;
import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;

public class ReusableMapActivity extends SherlockMapActivity implements ActionBar.OnNavigationListener {

	/**
	 * Cart count view. It is taken from the menu's cart item once the menu exists, otherwise
	 * looked up in the layout, and stays null until one of them is found.
	 */
	private TextView tv;

	// The first navigation callback comes from setting up the list, not from the user
	private boolean ignoreNextNavigation = true;
	public static final String PREFS_NAME = "MyPrefsFile";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setUpMenu();
	}
	/**
	 * Fills the list with scanner, stores, merchandise and customer-service rows, each with two
	 * icon resources, a label and its BMMenuItem constant. The adapter must exist before the
	 * callbacks are set, since setting them hands it to the action bar.
	 */
	private void setUpMenu()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		getSupportActionBar().getThemedContext();
		ArrayList<BMMenuItem> data = new ArrayList<BMMenuItem>();
		data.add(new BMMenuItem(R.drawable.scan_icon, R.drawable.scan_icon_black, getString(R.string.scanner), BMMenuItem.SCANNER));
		data.add(new BMMenuItem(R.drawable.hitta_icon, R.drawable.hitta_icon_black, getString(R.string.stores), BMMenuItem.STORES));
		data.add(new BMMenuItem(R.drawable.build_icon_white,R.drawable.build_icon_black, getString(R.string.merchendise), BMMenuItem.MERCHANDISE));
		data.add(new BMMenuItem(R.drawable.customer_service_icon,R.drawable.customer_service_icon_black, getString(R.string.customer_service), BMMenuItem.CUSTOMER_SERVICE));
		spinnerAdapter = new BMMenuItemAdapter(
				getSupportActionBar(),
		    	R.layout.menu_row, 
		      data);
		
		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, this);
	}
	protected BMMenuItemAdapter spinnerAdapter;
	/**
	 * The id the adapter reports for the picked row is compared with the BMMenuItem constants, so
	 * rows and constants must stay in step. Scanner, stores and merchandise use CLEAR_TOP, so an
	 * instance already in the task comes back with the activities above it closed. Customer
	 * service is only reordered to the front. Every call reports the event as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (ignoreNextNavigation)
			ignoreNextNavigation = false;
		else
		{
			spinnerAdapter.setSelectedItem((int)itemId);
		switch ((int)itemId) {
		case BMMenuItem.SCANNER:
			Intent scanner = new Intent(this, ScannerActivity.class);
			scanner.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(scanner);
			break;
	
		case BMMenuItem.STORES:
			Intent store = new Intent(this, StoresMapActivity.class);
			store.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(store);
			break;

		case BMMenuItem.MERCHANDISE:
			Intent merch = new Intent(this, MainActivity.class);
			merch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(merch);
			break;
		case BMMenuItem.CUSTOMER_SERVICE:
			Intent chat = new Intent(this, ContactActivity.class);				
			chat.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(chat);
			break;
		}
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Enable the home button on devices running Android 4.0 or later
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void enableHomeButton() {
		if (UIUtils.isIceCreamSandwichOrGreater()) {
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	/**
	 * The home button and cart count are refreshed on every resume, so a count changed on another
	 * screen shows on return.
	 */
	@Override
	protected void onResume() {
		enableHomeButton();
		updateCartCount();
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		// The cart count is the action view of the menu's cart item; a tap on it opens the cart.
		tv = (TextView) menu.findItem(R.id.menu_cart).getActionView();
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent chooser = new Intent(ReusableMapActivity.this, ShoppingCartActivity.class);
				chooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(chooser);
			}
		});
		// The menu can be built after onResume, while tv was still null, so the count is written
		// again here.
		updateCartCount();
		return true;
	}

	/**
	 * Home goes to MainActivity with the screens above it cleared, search calls onSearchRequested,
	 * and any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent chooser = new Intent(this, MainActivity.class);
			chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(chooser);

			consumed = true;
			break;
		case R.id.menu_search:
			onSearchRequested();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	   
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	/**
	 * Reads the product count from the application's cart. Before the menu exists, the layout's
	 * shoppingCartIcon view gets the count if it is there. With neither view, nothing is shown.
	 */
	public void updateCartCount() {
		// Requires the application object to be Caldafen, or the cast throws.
		int prods = ((Caldafen)getApplication()).cart.numProducts();
		
		if (tv == null)
			tv = (TextView)findViewById(R.id.shoppingCartIcon);
		if (tv != null)
			tv.setText(String.valueOf(prods));
	}

	/**
	 * commit writes synchronously, so a getActiveStore call right after this already sees the new
	 * id.
	 */
	public void setActiveStore(String store, String storeName) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selectedStore", store);
		editor.putString("selectedStoreName", storeName);

		// Commit the edits!
		editor.commit();
	}
	
	/**
	 * With nothing saved, the fixed default id comes back while getActiveStoreName returns an
	 * empty string, so a valid id can come without a name.
	 */
	public String getActiveStore() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.getString("selectedStore", "1101");	
	}
	
	public String getActiveStoreName() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.getString("selectedStoreName", "");	
	}
	
	/**
	 * The map base class asks this; no route is ever drawn here.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Analytics tracking is paired with the activity's visible lifetime: begun in onStart, ended
	 * in onStop.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }
	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
}
