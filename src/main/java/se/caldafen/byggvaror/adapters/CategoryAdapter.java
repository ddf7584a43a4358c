package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.os.AsyncTask;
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

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.CategoryArray;
import se.caldafen.byggvaror.common.resources.MainCategoryResource;

/**
 * Shows the category list, loading cached data first and then the service. Flipper children: 0 is
 * the list, 1 the loader, 2 the empty or error view.
 */
public class CategoryAdapter extends BaseAdapter {

	private CategoryArray categories = new CategoryArray();
	
	private Activity activity;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private RetreiveCategories task;
	
	private ViewFlipper vf;
	private String serviceURL;//ServiceURL
	
	private DisplayImageOptions options;

	public CategoryAdapter(Activity act,String _serviceURL, ViewFlipper category_flipper) {

		activity = act;
		vf = category_flipper;
		
		vf.setDisplayedChild(1);
		// This task is never executed. It exists so that setServiceURL can always cancel the
		// previous task.
		task = new RetreiveCategories();
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.nopic)
		.showImageForEmptyUri(R.drawable.nopic)
		.cacheOnDisc()
		.build();
		
		setServiceURL(_serviceURL);
		
	}

	public int getCount() {
		return categories.size();
	}
	

	public Category getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;

		if (row == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			
			row = inflater.inflate(R.layout.listview_item_main_category_layout, null);
			holder = new ViewHolder();
			
			holder.text = (TextView) row.findViewById(R.id.field1);
			holder.count = (TextView) row.findViewById(R.id.tvCount);
			holder.image = (ImageView)row.findViewById(R.id.productThumbnail);
			
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}


		holder.text.setText(String.valueOf(categories.get(position).getDisplayName()));
		holder.count.setText(String.valueOf(categories.get(position).getProductCount()));
		
		imageLoader.displayImage(categories.get(position).getThumbnail(),holder.image,options);
		
		return row;
	}

	private class ViewHolder {
		public TextView text;
		public TextView count;
		public ImageView image;
				
	}


	public String getServiceURL() {
		return serviceURL;
	}

	/* Restarts loading only when the URL changes */
	public void setServiceURL(String _serviceURL) {
		
		// A new load starts only for a different URL, and the running task is cancelled first.
		if ((this.serviceURL == null) || (!this.serviceURL.equals(_serviceURL)))
		{
			this.serviceURL = _serviceURL;
			task.cancel(true);
			task = new RetreiveCategories();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * The main categories; SubCategoryAdapter lists the child categories of one category instead.
	 */
	protected CategoryArray retreive(MainCategoryResource resource) {
		return resource.retreiveArray();
	}

	class RetreiveCategories extends AsyncTask<Void,Void,CategoryArray> {
		// The URL this task was started for; setServiceURL may change the adapter's meanwhile.
		private final String url = getServiceURL();
		
	    @Override
	    protected void onPreExecute() {
	    	
	    	//Check cache for content
	    	
	        CategoryArray dataObject = (CategoryArray) CacheHelper.getObject(activity,activity.getCacheDir(), url);
	        
	       if (dataObject != null) //Cache hit!
	       {
	    	   	categories = dataObject;
	   	        if (categories.size() > 0)
	   	        	vf.setDisplayedChild(0);
	   	        else
	   	        	vf.setDisplayedChild(2);
	   		    notifyDataSetChanged();
	   		    
	   		 // A cache younger than an hour cancels the task before it starts. doInBackground and
	   		 // onPostExecute then never run, and the cached list shown above stays.
	   		 if (dataObject.getCacheAgeInSeconds() < 3600) cancel(true); //Do nothing and dont execute task
	       }
	    	
	        super.onPreExecute();
	    }
		
		@Override
		protected CategoryArray doInBackground(Void... params) {
			

			// The Restlet engine registry is process-wide. Every run resets it to the Jackson
			// converter and the HTTP client.
			org.restlet.engine.Engine.getInstance().getRegisteredConverters().clear();
			// Register the supported converters
			org.restlet.engine.Engine.getInstance().getRegisteredConverters()
					.add(new JacksonConverter());
			org.restlet.engine.Engine.getInstance().getRegisteredClients().clear();
			org.restlet.engine.Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));
			// Retrieve the category list
			ClientResource cr = new ClientResource(url
					);
			cr.setRequestEntityBuffering(true);
			
			MainCategoryResource resource = cr.wrap(MainCategoryResource.class);


			CategoryArray result;
			try {
				result = retreive(resource);
			} catch (Exception e) {
				// No network, an error reply or unexpected JSON: the error view is shown.
				e.printStackTrace();
				return null;
			}
			
			//Now we have the search result, store it in cache
			CacheHelper.saveObject(result, activity.getCacheDir(),url);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(CategoryArray result) {
		
			// A null result means the load failed and shows the error view. The list is replaced
			// here, on the UI thread, right before the list view is told.
			if (result != null) {
				categories = result;
				if (result.size() > 0)
					vf.setDisplayedChild(0);
				else
					vf.setDisplayedChild(2);
				
				notifyDataSetChanged();
			}
			else
				vf.setDisplayedChild(2);
			
			super.onPostExecute(result);
		}
	}
	
}
