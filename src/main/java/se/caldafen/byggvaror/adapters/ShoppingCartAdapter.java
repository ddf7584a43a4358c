/*
 * Shows the shopping cart held by the Caldafen application object as a list, one row per product
 * with name, description, quantity, cart price and thumbnail. deleteItem and deleteAll change that
 * cart and then redraw the list.
 */
package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.common.Product;

/**
 * Keeps no copy of the cart. The count and items are read from the cart on the Caldafen Application
 * object on every call, so changes made elsewhere show up after notifyDataSetChanged.
 */
public class ShoppingCartAdapter extends BaseAdapter
{
	private Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions options;
	
	public ShoppingCartAdapter(Activity a)
	{
		activity = a;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.nopic)
		.showImageForEmptyUri(R.drawable.nopic)
		.cacheOnDisc()
		.build();
	}
	
	/**
	 * Looks up the product at pos through getItem and removes it from the cart; pos must be a
	 * valid row index for the cart as it is now.
	 */
	public void deleteItem(int pos)
	{
		((Caldafen)activity.getApplication()).cart.trashFromCart(getItem(pos));
		notifyDataSetChanged();
	}

  public void deleteAll()
  {
    ((Caldafen)activity.getApplication()).cart.trashAllFromCart();
    notifyDataSetChanged();
  }
	
	@Override
	public int getCount() {
		return ((Caldafen)activity.getApplication()).cart.numProducts();
	}

	@Override
	public Product getItem(int pos) {
		return ((Caldafen)activity.getApplication()).cart.getItem(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null)
		{
			vi = activity.getLayoutInflater().inflate(R.layout.listview_item_cart_layout, null);
			holder = new ViewHolder();
			holder.text = (TextView)vi.findViewById(R.id.field1);
			holder.description = (TextView) vi.findViewById(R.id.field2);						
			holder.quantity = (TextView) vi.findViewById(R.id.field3);
			holder.count = (TextView) vi.findViewById(R.id.tvCount);
			holder.image = (ImageView)vi.findViewById(R.id.productThumbnail);
			vi.setTag(holder);
		}
		else
			holder = (ViewHolder) vi.getTag();
			
		Product prod = getItem(pos);
		
		holder.text.setText(prod.getName());
		holder.description.setText(prod.getDescription());
		// The string resource takes the number of items in the cart and the display unit as its
		// two arguments.
		holder.quantity.setText(String.format(activity.getString(R.string.cart_list_quantity), prod.getItemsInCart(), prod.getDisplayUnit()));

		// Totals below 1000 show two decimals, so 249.5 becomes "249.50 kr"; from 1000 up the
		// total is rounded, so 1234.6 becomes "1235 kr".
		if (prod.getFloatCartPrice() < 1000)
			holder.count.setText(String.format("%1$.2f kr", prod.getFloatCartPrice()));
		else
			holder.count.setText(String.format("%d kr", Math.round(prod.getFloatCartPrice())));
	
		// The options show the nopic drawable while loading and for an empty thumbnail URI, and
		// keep images in memory and on disc.
		imageLoader.displayImage(prod.getThumbnail(), holder.image, options);
			
		return vi;
	}
	
	private class ViewHolder
	{
		public TextView text;
		public TextView count;
		public TextView description;
		public ImageView image;		
		public TextView quantity;
	}
}
