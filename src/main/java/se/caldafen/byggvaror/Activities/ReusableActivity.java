/*
 * Base activity for the app's screens. It sets up the action bar's list navigation with four
 * sections and starts the chosen screen, shows the cart count on the menu's cart item, keeps the
 * chosen store in SharedPreferences and reports start and stop to analytics. Subclasses call
 * getActiveStore and getActiveStoreName to build requests and labels, and updateCartCount after
 * changing the cart.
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
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import se.caldafen.byggvaror.Activities.spinner.BMMenuItem;
import se.caldafen.byggvaror.Activities.spinner.BMMenuItemAdapter;
import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;

public abstract class ReusableActivity extends SherlockFragmentActivity implements ActionBar.OnNavigationListener {
	protected Menu menu;
	protected BMMenuItemAdapter spinnerAdapter;
	private TextView tv;
	/**
	 * The first navigation callback is skipped, so it doesn't start another screen; only later
	 * selections navigate.
	 */
	private boolean ignoreNextNavigation = true;

	public static final String PREFS_NAME = "MyPrefsFile";
	public String serviceURL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUpMenu();

		super.onCreate(savedInstanceState);
	}

	private void setUpMenu() {
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		this.getSupportActionBar().getThemedContext();

		ArrayList<BMMenuItem> data = new ArrayList<BMMenuItem>();
		data.add(new BMMenuItem(R.drawable.scan_icon, R.drawable.scan_icon_black, getString(R.string.scanner), BMMenuItem.SCANNER));
		data.add(new BMMenuItem(R.drawable.hitta_icon, R.drawable.hitta_icon_black, getString(R.string.stores), BMMenuItem.STORES));
		data.add(new BMMenuItem(R.drawable.build_icon_white, R.drawable.build_icon_black, getString(R.string.merchendise), BMMenuItem.MERCHANDISE));
		data.add(new BMMenuItem(R.drawable.customer_service_icon, R.drawable.customer_service_icon_black, getString(R.string.customer_service), BMMenuItem.CUSTOMER_SERVICE));

		spinnerAdapter = new BMMenuItemAdapter(getSupportActionBar(), R.layout.menu_row, data);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, this);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (ignoreNextNavigation) {
			ignoreNextNavigation = false;
		} else {
			// The item id, not the list position, picks both the highlighted row and the target
			// screen.
			spinnerAdapter.setSelectedItem((int) itemId);
			switch ((int) itemId) {
				case BMMenuItem.SCANNER:
					Intent intent = new Intent(this, ScannerActivity.class);
					// CLEAR_TOP reuses an instance already in the task by closing the screens
					// above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case BMMenuItem.STORES:
					intent = new Intent(this, StoresMapActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					break;
				case BMMenuItem.MERCHANDISE:
					intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case BMMenuItem.CUSTOMER_SERVICE:
					intent = new Intent(this, ContactActivity.class);
					// REORDER_TO_FRONT brings an existing instance forward without closing the
					// screens above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					startActivity(intent);
					break;
			}
		}

		// The event is reported as handled even when it was skipped.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void enableHomeButton() {
		// Make sure we're running on Ice Cream Sandwich or higher
		if (UIUtils.isIceCreamSandwichOrGreater()) {
			// Enable the home button in the action bar.
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		enableHomeButton();
		updateCartCount();

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		this.menu = menu;
		updateCartCount();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = true;
		Intent intent;
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			case R.id.menu_search:
				onSearchRequested();
				break;

			default:
				// Items other than home and search go to the superclass.
				handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}


	/**
	 * The cart view is the action view of the menu's cart item, so nothing is shown before the
	 * menu exists. The view is kept, and a tap on it opens the cart.
	 */
	public void updateCartCount() {
		int prods = ((Caldafen) getApplication()).cart.numProducts();

		// onResume can run before onCreateOptionsMenu, so the view is looked up once the menu
		// exists; onCreateOptionsMenu calls this again for that case.
		if (tv == null && menu != null) {
			tv = (TextView) menu.findItem(R.id.menu_cart).getActionView();
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReusableActivity.this,
							ShoppingCartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				};
			});
		}

		if (tv != null)
			tv.setText(String.valueOf(prods));
	}

	/**
	 * commit writes the id and name at once, so later getActiveStore calls see them.
	 */
	public void setActiveStore(String storeId, String storeName) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selectedStore", storeId);
		editor.putString("selectedStoreName", storeName);

		// Commit the edits!
		editor.commit();
	}

	public String getActiveStore() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// With no saved choice a fixed default store id is used.
		return settings.getString("selectedStore", "1101");
	}

	public String getActiveStoreName() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// An empty name means no store has been chosen; ProductInfoActivity shows its no-store
		// label then.
		return settings.getString("selectedStoreName", "");

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start is paired with activityStop in onStop so analytics can time the screen.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	

}
