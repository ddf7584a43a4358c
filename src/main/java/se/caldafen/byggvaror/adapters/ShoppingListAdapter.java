/*
 * Fetches a shopping list from a URL and shows its products with quantity, line price, stock
 * warning and thumbnail. A ViewFlipper switches between the list (child 0), a loading child (1)
 * and child 2, shown on failure. RetreiveShoppingList, started once from the constructor, first
 * shows any cached copy keyed by the URL and skips the network if that copy is under an hour old.
 * Otherwise it fetches, caches and shows the fresh list. After a list is shown,
 * calculateAndSendPrice sums its line prices and passes the total to onPrice.
 */
package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.restlet.engine.Engine;
import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Product;
import se.caldafen.byggvaror.common.ShoppingList;
import se.caldafen.byggvaror.common.resources.ShoppingListResource;

public class ShoppingListAdapter extends BaseAdapter
{
  private Activity activity;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions options;
  private ViewFlipper vf;
  private String serviceURL;
  /**
   * Empty until the task replaces it as a whole, from the cache or the network, on the UI thread.
   */
  private ShoppingList shoppingList = new ShoppingList();

  public ShoppingListAdapter(Activity a, String shoppingListURL, ViewFlipper parentViewFlipper)
  {
    activity = a;
    vf = parentViewFlipper;
    serviceURL = shoppingListURL;

    options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.nopic).showImageForEmptyUri(R.drawable.nopic).cacheOnDisc().build();

    new RetreiveShoppingList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Receives the formatted total from calculateAndSendPrice; the body is empty, so the total goes
   * nowhere unless a subclass overrides this method.
   */
  public void onPrice(String price) {
  }
  
  private void calculateAndSendPrice(){
    // Sums main price times list quantity over every product; two items at 49.90 and one at 10
    // give 109.80, sent as "109.80 SEK".
    float price = 0f;
    for(Product p : shoppingList.getProducts()){
      price += p.getFloatMainPrice() * Integer.valueOf(p.getShoppinglistQuantity());
    }
    onPrice(String.format("%1$.2f SEK", price));
  }

  @Override
  public int getCount()
  {
    return shoppingList.getProducts().size();
  }

  @Override
  public Product getItem(int pos)
  {
    return shoppingList.getProducts().get(pos);
  }

  @Override
  public long getItemId(int pos)
  {
    return pos;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    View vi = convertView;
    ViewHolder holder;
    if (convertView == null)
    {
      vi = activity.getLayoutInflater().inflate(R.layout.listview_item_shopping_layout, null);
      holder = new ViewHolder();
      holder.text = (TextView) vi.findViewById(R.id.field1);
      holder.description = (TextView) vi.findViewById(R.id.field2);
      holder.count = (TextView) vi.findViewById(R.id.field3);
      holder.stock = (TextView) vi.findViewById(R.id.field4);
      holder.price = (TextView) vi.findViewById(R.id.tvCount);      
      holder.image = (ImageView) vi.findViewById(R.id.productThumbnail);
      vi.setTag(holder);
    }
    else
      holder = (ViewHolder) vi.getTag();

    Product prod = getItem(pos);

    holder.text.setText(prod.getName());
    holder.description.setText(prod.getDescription());
    holder.count.setText(activity.getString(R.string.quantity) + prod.getShoppinglistQuantity() + " " + prod.getQuantityUnit());

    // The line total is main price times quantity; below 1000 it shows two decimals, so 3 × 120.5
    // gives "361.50 kr", otherwise it is rounded to whole kronor.
    if (prod.getFloatMainPrice() * Integer.valueOf(prod.getShoppinglistQuantity()) < 1000)
      holder.price.setText(String.format("%1$.2f kr", (prod.getFloatMainPrice() * Integer.valueOf(prod.getShoppinglistQuantity()))));
    else
      holder.price.setText(String.format("%d kr", Math.round(prod.getFloatMainPrice() * Integer.valueOf(prod.getShoppinglistQuantity()))));

    // No-stock text when the quantity is below one, a shortage note when there is stock but
    // hasStockForShoppingListQuantity is false, else blank so a recycled row loses an old warning.
    if(prod.getQuantity() < 1)
      holder.stock.setText(activity.getString(R.string.shopping_list_no_stock));
    else if (prod.getQuantity() > 0 && !prod.hasStockForShoppingListQuantity())
      holder.stock.setText(activity.getString(R.string.shopping_list_not_enough));
    else
      holder.stock.setText("");
    
    imageLoader.displayImage(prod.getThumbnail(), holder.image, options);

    return vi;
  }

  private class ViewHolder
  {
    public TextView text;
    public TextView count;
    public TextView description;
    public ImageView image;
    public TextView stock;
    public TextView price;
  }

  class RetreiveShoppingList extends AsyncTask<Void, Void, ShoppingList>
  {

    @Override
    protected void onPreExecute(){
      vf.setDisplayedChild(1);
      // A cached list for the same URL is shown first, and the flipper moves to the list whenever
      // it has a product list, even an empty one.
      ShoppingList savedObj = (ShoppingList) CacheHelper.getObject(activity, activity.getCacheDir(), serviceURL);
      if(savedObj != null){
        shoppingList = savedObj;
        notifyDataSetChanged();
        calculateAndSendPrice();
        if(shoppingList != null && shoppingList.getProducts() != null){
          vf.setDisplayedChild(0);          
        }
        // A cached list younger than an hour is used as is
        if(savedObj.getCacheAgeInSeconds() < 3600){
          // Cancelling before doInBackground starts means neither the fetch nor onPostExecute
          // runs, so the cached list stays.
          this.cancel(true);
        }
      }
      
      super.onPreExecute();
    }
    
    @Override
    protected ShoppingList doInBackground(Void... params)
    {

      // Resets the process-wide Restlet registries so Jackson is the only converter and
      // HttpClientHelper the only client; SearchAdapter's task performs the same reset.
      Engine.getInstance().getRegisteredConverters().clear();
      Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());
      Engine.getInstance().getRegisteredClients().clear();
      Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));

      ClientResource clientResource = new ClientResource(serviceURL);
      ShoppingListResource resource = clientResource.wrap(ShoppingListResource.class);

      ShoppingList result;
      try {
        result = resource.retreive();
      } catch (Exception e) {
        // No network or an error reply: the error view is shown.
        e.printStackTrace();
        return null;
      }
      // Only a successful reply reaches the cache, because the failure path has already returned.
      CacheHelper.saveObject(result, activity.getCacheDir(), serviceURL);
      return result;
    }

    @Override
    protected void onPostExecute(ShoppingList result)
    {
      if(result != null){
        // Replaced on the UI thread, right before the list view is told.
        shoppingList = result;
        notifyDataSetChanged();
        // A reply without a product list goes to child 2 and sends no new total.
        if(result == null || result.getProducts() == null){
          vf.setDisplayedChild(2);
        }else{
          vf.setDisplayedChild(0);
          calculateAndSendPrice();
        }
      }else{
        // On failure child 2 replaces the view, even when a cached list was shown in onPreExecute;
        // that cached list stays as the adapter's data.
        vf.setDisplayedChild(2);
      }
      
      super.onPostExecute(result);
    }
  }

}
