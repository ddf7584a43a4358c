/*
 * Fills the checkout screen from the application's shared cart. After the base class is created
 * and the layout is set, it writes the product count and the total into two text views through
 * formatted string resources.
 */
package se.caldafen.byggvaror.Activities;

import android.os.Bundle;
import android.widget.TextView;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.ShoppingCart;

/**
 * Shows the number of products and the total of the cart.
 */
public class CheckoutActivity extends ReusableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		spinnerAdapter.setHeader(getString(R.string.shoppingcart));
		getSupportActionBar().setSelectedNavigationItem(4);

		// The cart is read only here in onCreate, so the texts show the state the cart had when
		// the screen was created.
		ShoppingCart cart = ((Caldafen) getApplication()).cart;
		((TextView) findViewById(R.id.checkout_count)).setText(String.format(getString(R.string.checkout_count), cart.numProducts()));
		((TextView) findViewById(R.id.checkout_sum)).setText(String.format(getString(R.string.sum_kr), cart.getTotalCost()));
	}
}
