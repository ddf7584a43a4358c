/*
 * Shows the shared cart held on the Caldafen application object as a list, with a running total, a
 * footer button that empties the cart, a checkout button and a plain-text share.
 * ShoppingCartAdapter feeds the list. A data-set observer registered on the adapter recomputes the
 * total and hides the list when the adapter's data changes, and onCreate also does this once at
 * start. Removals go through confirmation dialogs and then refresh the inherited cart count.
 * Tapping a row opens ProductInfoActivity for that product's id, and long-pressing a row offers to
 * remove it.
 */
package se.caldafen.byggvaror.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.adapters.ShoppingCartAdapter;
import se.caldafen.byggvaror.common.Product;

public class ShoppingCartActivity extends ReusableActivity {
	
	private Button btnCheckout, btnClear;
	private ImageButton btnShare;

	private ShoppingCartAdapter adapter;
    Typeface myTypeface;
    
    private ListView main_categories;
    private TextView cart_sum;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/BYGGEL__.TTF");

        spinnerAdapter.setHeader(getString(R.string.shoppingcart));
        // Index 4 is also selected by ShoppingListActivity, so both screens sit under the same
        // navigation entry.
        getSupportActionBar().setSelectedNavigationItem(4);

        main_categories = (ListView) findViewById(R.id.sub_product_listview);
        
        //buttons, the clear button is added as list footer
        btnCheckout = (Button) findViewById(R.id.btnCheckout);
        // The clear button is built in code so it can be a footer. addFooterView runs before
        // setAdapter further down, which older Android versions require.
        btnClear = new Button(this);
        btnClear.setTextColor(getApplication().getResources().getColor(R.color.bm_white));
        btnClear.setText(R.string.clear_basket);
        btnClear.setBackgroundResource(R.drawable.button_red);
        main_categories.addFooterView(btnClear);
        
        btnShare = (ImageButton) findViewById(R.id.btnShare);

        //fonts
		UIUtils.applyFonts(btnClear, myTypeface);
		
		//events
        btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
        
        btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check uses the cart's own count, not the adapter's, so an empty cart shows a
				// toast instead of opening checkout.
				int prods = ((Caldafen) getApplication()).cart.numProducts();
				if (prods > 0) {
					Intent intent = new Intent(ShoppingCartActivity.this, CheckoutActivity.class);
					// With CLEAR_TOP, if a CheckoutActivity is already in the back stack, the
					// activities above it are closed and that one is reused instead of a second
					// copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Toast.makeText(ShoppingCartActivity.this, "Du har inga produkter i varukorgen", Toast.LENGTH_LONG).show();
				}
			}
		});
        
        adapter = new ShoppingCartAdapter(this);
        
        btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int numprods = ((Caldafen) getApplication()).cart.numProducts();
				if (numprods > 0) {
					StringBuilder prods = new StringBuilder();
					
					prods.append("Varukorg\n");
					prods.append("\n");
					prods.append("Beskrivning - Art.nr\n");
					prods.append("Antal Totalpris SEK inkl. moms\n");
					prods.append("-------------------------------------\n");

					Product prod;
					// The text is built from the adapter rows, so it matches what the list shows.
					// Each product adds two lines, for example "name - id" and then "3 st <cart
					// price>".
					for (int i = 0; i < adapter.getCount(); i++) {
						prod = adapter.getItem(i);
						prods.append(String.format("%1$s - %2$s\n", prod.getName(), prod.getId()));
						prods.append(String.format("%1$d st %2$s\n", prod.getItemsInCart(), prod.getFloatCartPrice()));
					}
					prods.append("-------------------------------------\n");
					
					// The total is rounded to two decimals, so a cost of 1234.5 prints as "1234.50
					// SEK".
					prods.append(String.format("Summa varor inkl. moms: %1$.2f SEK\n", ((Caldafen) getApplication()).cart.getTotalCost()));
					prods.append("\n");
					prods.append("-------------------------------------\n");
					prods.append("\n");
					prods.append("Exempelbolaget AB\n");
					prods.append("Box 1234\n");
					prods.append("123 45 Exempelstad\n");
					prods.append("\n");
					prods.append("Org. nr: 000000-0000");
					
					// ACTION_SEND with text/plain reaches any app that accepts text. createChooser
					// shows the picker every time rather than reusing a default app.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, prods.toString());
	
					startActivity(Intent.createChooser(share, "Dela via..."));
				} else {
					Toast.makeText(ShoppingCartActivity.this, "Du har inga produkter i varukorgen", Toast.LENGTH_LONG).show();
				}
			}
		});
        
        main_categories.setAdapter(adapter);
         
        
        cart_sum = (TextView) findViewById(R.id.cart_sum);
        
        main_categories.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row position is captured as final so the dialog's callback removes the row
				// that was pressed.
				new AlertDialog.Builder(ShoppingCartActivity.this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle("Ta bort vara")
		        .setMessage("Vill du ta bort denna vara?")
		        .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int which) {
		                adapter.deleteItem(position);
		                // updateCartCount is inherited and refreshes the cart count shown in the
		                // options menu.
		                updateCartCount();
		            }

		        })
		        .setNegativeButton("Nej", null)
		        .show();
				// Consumed, so the row's click does not open the product as well.
				return true;
			}
		});
        
        main_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = adapter.getItem(position);
                
                Intent intent = new Intent(ShoppingCartActivity.this, ProductInfoActivity.class);
                intent.putExtra("productId", product.getId());
                startActivity(intent);
            }
		});
        
        // Keeps the sum text and the list visibility in step with every change the adapter
        // reports.
        adapter.registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged() {
				calculateTotalCost();
				super.onChanged();
			}
		});
        
        // Sets the first total and visibility, since the observer only fires on later changes.
        calculateTotalCost();
    }
    
    /**
     * Emptying the cart is confirmed first. After deleteAll the list is hidden at once through
     * showHideList.
     */
    private void confirmDelete()
	{
		new AlertDialog.Builder(ShoppingCartActivity.this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(getString(R.string.empty_cart))
	    .setMessage(getString(R.string.sure_to_empty_cart))
	    .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	            adapter.deleteAll();
	            updateCartCount();
	            showHideList();
	        }

	    })
	    .setNegativeButton("Nej", null)
	    .show();
	}
    
    /**
     * Hides the whole ListView when the cart has no products, footer clear button included, so an
     * empty cart shows no list. The decision reads the cart count, not the adapter.
     */
    private void showHideList()
    {
        int prods = ((Caldafen) getApplication()).cart.numProducts();
        if (prods > 0) {
            main_categories.setVisibility(View.VISIBLE);
        } else {
            main_categories.setVisibility(View.GONE);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.activity_basket, menu);
	    // The menu is kept in the inherited field so updateCartCount can reach its items. The call
	    // right after fills in the count as soon as the menu exists.
	    this.menu = menu;
	    updateCartCount();
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}
	
	/**
	 * Reads the total from the cart and formats the float through the sum_kr string resource. It
	 * then re-decides list visibility, so every total refresh also hides or shows the list.
	 */
	private void calculateTotalCost()
	{
		float cost = ((Caldafen) getApplication()).cart.getTotalCost();
        
		cart_sum.setText(String.format(getString(R.string.sum_kr), cost));
		
        showHideList();
	}
}
