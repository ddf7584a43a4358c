/*
 * Loads a search result from a URL and shows it as a list of either categories or products. It
 * switches a ViewFlipper between the list (child 0), a child shown while loading or after a failed
 * fetch (1) and a child shown when the chosen list is empty (2). Each search, whether from the
 * constructor or from doSearch, starts a RetreiveSearchResult task. That task first shows any
 * cached result for the URL, then fetches a fresh one unless the cache is under an hour old.
 * getCount, getItem and getView read the list picked by currentType, and setCurrentType switches
 * that list and the flipper. The task changes data and flipper only in its pre and post steps,
 * which AsyncTask runs on the UI thread.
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
import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.Product;
import se.caldafen.byggvaror.common.SearchResult;
import se.caldafen.byggvaror.common.resources.SearchResource;

public class SearchAdapter extends BaseAdapter
{
    /**
     * Selects which list of the SearchResult the adapter exposes; for either value the flipper
     * shows child 0 or 2 depending on whether that list is empty.
     */
    public static enum ListType { CATEGORIES, PRODUCTS }

	/**
	 * Replaced as a whole by setSearchResult, from the cache or from a fetch, never merged with an
	 * earlier result.
	 */
	private SearchResult searchResult = new SearchResult();
	private ListType currentType = ListType.CATEGORIES;

	private Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String serviceURL;
	private DisplayImageOptions options;
  private ViewFlipper vf;
    
	public SearchAdapter(Activity a, String searchURL, ViewFlipper parentViewFlipper)
	{
		activity = a;
		serviceURL = searchURL;

		vf = parentViewFlipper;
		// Shows child 1 until the task decides between the list and the empty view.
		vf.setDisplayedChild(1);		
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.nopic)
		.showImageForEmptyUri(R.drawable.nopic)
		.cacheOnDisc()
		.build();

		// The thread pool executor lets this fetch run alongside other AsyncTasks instead of
		// queuing behind them on the serial executor.
		new RetreiveSearchResult().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Starts a new search while keeping the current list type; the new task records this URL, so a
	 * reply to an earlier search that arrives later is dropped in onPostExecute.
	 */
	public void doSearch(String searchURL)
	{  
	  serviceURL = searchURL;
    vf.setDisplayedChild(1);
	  new RetreiveSearchResult().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public int getCount()
	{
    // Counts the list named by currentType; for a result with 3 categories and 5 products this
    // returns 3 in CATEGORIES mode and 5 in PRODUCTS mode.
    return getCurrentType() == ListType.PRODUCTS ? getSearchResult().Products.size() : 
           (getCurrentType() == ListType.CATEGORIES ? getSearchResult().Categories.size() : 0);
	}

	@Override
	public Object getItem(int pos)
	{
	  return getCurrentType() == ListType.PRODUCTS ? getSearchResult().Products.get(pos) :
	         (getCurrentType() == ListType.CATEGORIES ? getSearchResult().Categories.get(pos) : null);
	}

	@Override
	public long getItemId(int pos) { return 0; }

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		SearchResultViewHolder holder;
		if (convertView == null)
		{
			vi = activity.getLayoutInflater().inflate(R.layout.listview_item_search_category_layout, null);
			holder = new SearchResultViewHolder();
			holder.text = (TextView)vi.findViewById(R.id.field1);
			holder.description = (TextView) vi.findViewById(R.id.field2);
			holder.count = (TextView) vi.findViewById(R.id.tvCount);
			holder.image = (ImageView)vi.findViewById(R.id.productThumbnail);
			vi.setTag(holder);
		}
		else
			holder = (SearchResultViewHolder) vi.getTag();

		// Both item kinds share one row layout, so each branch sets again every view it touches,
		// because a recycled row may come from the other kind.
		Object obj = getItem(pos);
		if (obj instanceof Category)
		{
			Category cat = (Category) obj;
			holder.text.setText(cat.getDisplayName());
			holder.description.setText("");
			// Hidden for categories; the product branch makes it visible again when it reuses such
			// a row.
			holder.description.setVisibility(View.GONE);
			holder.count.setText(String.format("%1$d", cat.getProductCount()));
			holder.count.setTextColor(activity.getResources().getColor(R.color.bm_white));
      // Count shows white on a rounded background here; the product branch resets both colour and
      // background.
      holder.count.setBackgroundResource(R.drawable.rounded_textview);
			imageLoader.displayImage(cat.getThumbnail(), holder.image, options);
		}
		else if (obj instanceof Product)
		{
			Product prod = (Product) obj;
			holder.text.setText(prod.getName());
			holder.description.setText(prod.getDescription());
        holder.description.setVisibility(View.VISIBLE);

			// With decimals a price of 12.5 shows as "12.50 kr/" followed by the unit; otherwise
			// the price is rounded to the nearest whole krona.
			if (prod.getMainPrice().getShowDecimals())
				holder.count.setText(String.format("%1$.2f kr/%2$s", prod.getFloatMainPrice(), prod.getUnit()));
			else
				holder.count.setText(String.format("%d kr/%2$s", Math.round(prod.getFloatMainPrice()), prod.getUnit()));
			holder.count.setTextColor(activity.getResources().getColor(R.color.bm_red));
			holder.count.setBackgroundColor(activity.getResources().getColor(R.color.bm_transparent));
			imageLoader.displayImage(prod.getThumbnail(), holder.image, options);
		}

		return vi;
	}

	private class SearchResultViewHolder
	{
		public TextView text;
		public TextView count;
		public TextView description;
		public ImageView image;
	}
	
	public ListType getCurrentType() {
    return currentType;
  }
	
  public void setCurrentType(ListType currentType) {
    // Compared before assignment so the list view is told to redraw only when the type really
    // changes; the flipper is updated either way.
    boolean isChanged = this.currentType != currentType;
    this.currentType = currentType;
    
    if(getCurrentType() == ListType.PRODUCTS){
      if(getSearchResult().Products.size() > 0) {
        vf.setDisplayedChild(0);
      }else{
        vf.setDisplayedChild(2);        
      }
    }else if (getCurrentType() == ListType.CATEGORIES){
      if(getSearchResult().Categories.size() > 0) {
        vf.setDisplayedChild(0);
      }else{
        vf.setDisplayedChild(2);        
      }      
    }
    
    if(isChanged)
      notifyDataSetChanged();
  }

  public SearchResult getSearchResult() {
    return searchResult;
  }

  public void setSearchResult(SearchResult searchResult) {
    this.searchResult = searchResult;
  }

  class RetreiveSearchResult extends AsyncTask<Void, Void, SearchResult> {
    // The URL of the search that started this task; a newer search changes serviceURL.
    private final String url = serviceURL;

    @Override
    protected void onPreExecute(){
      vf.setDisplayedChild(1);
      // The cache is keyed by the URL; a hit is shown at once, before any network call.
      SearchResult savedObj = (SearchResult) CacheHelper.getObject(activity, activity.getCacheDir(), url);
      if(savedObj != null){
        setSearchResult(savedObj);
        if(getCurrentType() == ListType.PRODUCTS){
          if(getSearchResult().Products.size() > 0) {
            vf.setDisplayedChild(0);
          }else{
            vf.setDisplayedChild(2);        
          }
        }else if (getCurrentType() == ListType.CATEGORIES){
          if(getSearchResult().Categories.size() > 0) {
            vf.setDisplayedChild(0);
          }else{
            vf.setDisplayedChild(2);        
          }      
        }
        
        notifyDataSetChanged();
        // A cached result younger than an hour is used as is
        if(savedObj.getCacheAgeInSeconds() < 3600){
          // Cancelling before doInBackground starts means neither the fetch nor onPostExecute
          // runs, so the cached result stays on screen.
          this.cancel(true);
        }
      }
      super.onPreExecute();
    }
    
    @Override
    protected SearchResult doInBackground(Void... params) {
      // Resets the process-wide Restlet engine so Jackson is the only converter and
      // HttpClientHelper the only client connector; anything else using the engine in this process
      // sees the same registry.
      Engine.getInstance().getRegisteredConverters().clear();
      Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());

      Engine.getInstance().getRegisteredClients().clear();
      Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));
      
      ClientResource clientResource = new ClientResource(url);      
      // wrap builds a proxy whose retreive call performs the request and turns the reply into a
      // SearchResult with the registered converter.
      SearchResource resource = clientResource.wrap(SearchResource.class);
      SearchResult result = null;
      try
      {
        result = resource.retreive();
        // Saved under the task's URL only when the fetch succeeds, even if a newer search has
        // started meanwhile.
        CacheHelper.saveObject(result, activity.getCacheDir(), url);
      }catch (Exception e){
        e.printStackTrace();
        result = null;
      }

      return result;
    }

    @Override
    protected void onPostExecute(SearchResult result) {
      // The result of an older search is dropped.
      if (!url.equals(serviceURL))
        return;
      // After a failed fetch the flipper goes back to child 1, even when cached data was shown in
      // onPreExecute. A null result keeps the data already shown, which may come from the cache.
      if (result != null){
        setSearchResult(result);
        notifyDataSetChanged();
        
        
        // Same choice as in setCurrentType: child 0 when the current list has items, child 2 when
        // it is empty.
        if(getCurrentType() == ListType.PRODUCTS){
          if(getSearchResult().Products.size() > 0) {
            vf.setDisplayedChild(0);
          }else{
            vf.setDisplayedChild(2);        
          }
        }else if (getCurrentType() == ListType.CATEGORIES){
          if(getSearchResult().Categories.size() > 0) {
            vf.setDisplayedChild(0);
          }else{
            vf.setDisplayedChild(2);        
          }      
        }

      }else{
        vf.setDisplayedChild(1);
      }
        
      super.onPostExecute(result);
    }
  }

}
