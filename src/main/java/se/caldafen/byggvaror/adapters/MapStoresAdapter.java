/*
 * Feeds a list with the stores from the store service, each row showing the name and the street
 * with the postal address. The constructor starts a RetreiveStores task. Its onPreExecute shows
 * any cached list at once and cancels the request when that cache is younger than an hour.
 * Otherwise doInBackground fetches the list and saves it to the cache under the service URL, and
 * onPostExecute swaps it in. The stores field is only ever replaced as a whole, on the main
 * thread.
 */
package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.restlet.engine.Engine;
import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;

import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Store;
import se.caldafen.byggvaror.common.StoreArray;
import se.caldafen.byggvaror.common.resources.StoreResource;

/**
 * Lists every store with name and address. Observers are notified when the stores arrive, from
 * the cache or the service.
 */
public class MapStoresAdapter extends BaseAdapter {
	private static final String serviceURL = "https://www.shop.example/api/store";
	private StoreArray stores = new StoreArray();
	private Activity activity;

	public MapStoresAdapter(Activity act) {
		activity = act;
		// The thread pool executor lets this fetch run alongside other AsyncTasks instead of
		// waiting behind them in the default serial queue.
		new RetreiveStores().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public int getCount() {
		return stores.size();
	}

	public Store getItem(int position) {
		return stores.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
		}
		Store store = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(store.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(store.getStreet() + ", " + store.getPostalAddress());
		return row;
	}

	class RetreiveStores extends AsyncTask<Void, Void, StoreArray> {

		@Override
		protected void onPreExecute() {
			// The cache key is the service URL, the same key that doInBackground saves under.
			StoreArray dataObject = (StoreArray) CacheHelper.getObject(activity, activity.getCacheDir(), serviceURL);
			if (dataObject != null) {
				stores = dataObject;
				notifyDataSetChanged();
				// A cache younger than an hour is used without asking the service.
				if (dataObject.getCacheAgeInSeconds() < 3600)
					cancel(true);
			}
			super.onPreExecute();
		}

		@Override
		protected StoreArray doInBackground(Void... params) {
			// Resets the Restlet engine to the Jackson converter for JSON and a single HTTP client
			// connector before the resource proxy is made.
			Engine.getInstance().getRegisteredConverters().clear();
			Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());
			Engine.getInstance().getRegisteredClients().clear();
			Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));

			ClientResource cr = new ClientResource(serviceURL);
			StoreArray result;
			try {
				result = cr.wrap(StoreResource.class).retreiveArray();
			} catch (Exception e) {
				// Offline or an error reply: the stores already listed stay.
				e.printStackTrace();
				return null;
			}
			CacheHelper.saveObject(result, activity.getCacheDir(), serviceURL);
			return result;
		}

		@Override
		protected void onPostExecute(StoreArray result) {
			if (result != null) {
				stores = result;
				notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}
}
