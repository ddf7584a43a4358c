/*
 * Loads one category from a web service and lists its products with name, description, price per
 * unit and thumbnail. The constructor starts a RetreiveCategory task at once on the thread-pool
 * executor. Its onPreExecute shows any cached copy on the UI thread, doInBackground fetches and
 * caches a fresh copy, and onPostExecute swaps it in. The ViewFlipper uses child 0 for the list, 1
 * while loading and 2 for empty or failed results. A reply with child categories instead finishes
 * the host activity and opens SubListViewActivity for that category.
 */
package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;

import se.caldafen.byggvaror.Activities.SubListViewActivity;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.Product;
import se.caldafen.byggvaror.common.resources.MainCategoryResource;

public class CategoryProductAdapter extends BaseAdapter {

	/**
	 * Starts as an empty Category so getCount works before any load; it is replaced only on the UI
	 * thread.
	 */
	private Category category = new Category();
	private Activity activity;
    private static final String LOG = CategoryProductAdapter.class.getSimpleName();
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	
	private ViewFlipper vf;
	private String serviceURL;//ServiceURL
	
	private DisplayImageOptions options;

	public CategoryProductAdapter(Activity act,String _serviceURL, ViewFlipper product_vf) {

		activity = act;
		
		this.serviceURL = _serviceURL;
		vf = product_vf;
		
		
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.nopic)
		.showImageForEmptyUri(R.drawable.nopic)
		.cacheOnDisc()
		.build();
		
		
		new RetreiveCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	public int getCount() {
		// A category without a product list counts as empty rather than throwing.
		return category.getProducts() != null ? category.getProducts().size() : 0;
	}
	

	public Product getItem(int position) {
		// Assumes a product list exists; the list view asks only for positions below getCount.
		return category.getProducts().get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;

		if (row == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			
			row = inflater.inflate(R.layout.listview_item_main_product_layout, null);
			holder = new ViewHolder();
			
			holder.text = (TextView) row.findViewById(R.id.field1);
			holder.description  = (TextView) row.findViewById(R.id.field2);
			holder.count = (TextView) row.findViewById(R.id.tvCount);
			holder.image = (ImageView)row.findViewById(R.id.productThumbnail);
			
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}


		Product p = getItem(position);
		holder.text.setText(p.getName());
		holder.description.setText(p.getDescription());
		// With decimals, the price is grouped and given two places, so 1234.5 becomes "1,234.50
		// kr/<unit>" in an English locale. Otherwise it is rounded, so 19.6 becomes "20
		// kr/<unit>". Both formats take the unit as argument 2.
		if (p.getMainPrice().getShowDecimals())
        {
            holder.count.setText(String.format("%1$,.2f kr/%2$s",  p.getFloatMainPrice(), p.getUnit()));
        }
		else
            holder.count.setText(String.format("%d kr/%2$s", Math.round(p.getFloatMainPrice()), p.getUnit()));
		
		imageLoader.displayImage(p.getThumbnail(),holder.image,options);
		
		return row;
	}
	
	private class ViewHolder {
		public TextView text, count;
		public TextView description;
		public ImageView image;
				
	}


	
	class RetreiveCategory extends AsyncTask<Void,Void,Category> {
		
		
	    @Override
	    protected void onPreExecute() {
	    	
	    	// Shows the loader first. A cache hit for this URL then shows its data at once, and
	    	// the fetch in doInBackground still runs afterwards.
	    	vf.setDisplayedChild(1);
	    	//Check cache for content
	    	
	        Category dataObject = (Category) CacheHelper.getObject(activity,activity.getCacheDir(), serviceURL);
	        
	       if (dataObject != null) //Cache hit!
	       {
	    	   	category = dataObject;
	   		    notifyDataSetChanged();
	   	        if (category.getChildCategories() != null)
	   	        {
	   	            if (category.getChildCategories().size() > 0)
	   	                vf.setDisplayedChild(1);
	   	            else
	   	            	vf.setDisplayedChild(2);
	   	        }
	   	        else if (category.getProducts() != null)
	   	        {
	   	            if (category.getProducts().size() > 0)
	   	                vf.setDisplayedChild(0);
	   	            else
	   	            	vf.setDisplayedChild(2);
	   	        }
	   	        else
	   	        	vf.setDisplayedChild(2);
	   		    
	   		 if (dataObject.getCacheAgeInSeconds() < 3600) {
             }
	       }
	    	
	        super.onPreExecute();
	    }
		
		@Override
		protected Category doInBackground(Void... params) {
			

			// The Restlet engine registries belong to one process-wide instance; before every
			// request they are emptied and set to Jackson for JSON and to the HTTP client helper.
			org.restlet.engine.Engine.getInstance().getRegisteredConverters().clear();
			// Register the supported converters
			org.restlet.engine.Engine.getInstance().getRegisteredConverters()
					.add(new JacksonConverter());
			org.restlet.engine.Engine.getInstance().getRegisteredClients().clear();
			org.restlet.engine.Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));
			// Retrieve the category
			ClientResource cr = new ClientResource(serviceURL
					);
			
			
			MainCategoryResource resource = cr.wrap(MainCategoryResource.class);


			Category result = null;
            try {
                // The cache is written only after a successful call, keyed by the same URL that
                // onPreExecute reads. Any Throwable, from the network or from the mapping, ends as
                // null and shows child 2.
                result = resource.retreive();
                //Now we have the search result, store it in cache
                CacheHelper.saveObject(result, activity.getCacheDir(),serviceURL);
            } catch(Throwable t) {
            	//If there is a change in Restlet-framework the following code can generate an exception
            	//if the JSON does not match the defined properties in model
                Log.e(LOG, "Probably mismatch between received JSON and defined properties in model object", t);
                result = null;
            }




			
			return result;
		}
		
		@Override
		protected void onPostExecute(Category result) {
		
			if (result != null) {
				// Replaced on the UI thread, right before the list view is told.
				category = result;
				notifyDataSetChanged();
				// A category with children is not shown as a product list. The host is replaced by
				// SubListViewActivity, passing the category's name, and finish ends the host
				// activity.
				if (result.getChildCategories() != null && result.getChildCategories().size() >0)
				{
					Intent i = new Intent(activity,SubListViewActivity.class);	
					i.putExtra("categoryName",result.CategoryName);	
					activity.startActivity(i);
					activity.finish();
				}
				else if (result.getProducts() != null)
				{
					if (result.getProducts().size() > 0)
						vf.setDisplayedChild(0);
					else
						vf.setDisplayedChild(2);
				}
				else
					vf.setDisplayedChild(2);
				
				
			}
			else
				vf.setDisplayedChild(2);
			
			super.onPostExecute(result);
		}
		

		    @Override
			protected void onCancelled(Category result) {
				super.onCancelled(result);
			}
		    

	}
	
}
