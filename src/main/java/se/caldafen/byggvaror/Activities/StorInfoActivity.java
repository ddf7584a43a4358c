/*
 * Shows the store passed as the serializable "store" extra: name, address, opening hours, contact
 * numbers, HTML information text and a map image, plus a button that makes it the active store.
 * The Store from the intent is shown at once. onPostCreate then starts RetreiveStore, which first
 * shows any cached copy keyed by the service URL and skips the network when that copy is under an
 * hour old. Otherwise it fetches the store through a Restlet proxy, caches it and shows it. Each
 * refresh replaces the field stor and calls updateView, so updateView is the one place that maps a
 * Store onto the views.
 */
package se.caldafen.byggvaror.Activities;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.restlet.engine.Engine;
import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;

import se.caldafen.byggvaror.ImageView;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Store;
import se.caldafen.byggvaror.common.resources.StoreResource;

public class StorInfoActivity extends ReusableActivity {
	
	private TextView store_name;
	private ImageView mapImage;
	private Button buttonAdd;
	private TextView store_adres, store_openhour, store_contact;
	private TextView htmlStoreInfo;
	private String serviceURL;

	private ImageLoader imageLoader;
	private Store stor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);
		// Selects navigation entry 1 for the store screens.
		getSupportActionBar().setSelectedNavigationItem(1);
		
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/BYGGEL__.TTF");
		UIUtils.applyFonts(findViewById(R.id.store_name), myTypeface);

		imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader singleton is initialised with a default configuration on each
        // creation of this activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        
        stor = (Store) getIntent().getSerializableExtra("store");
        // The same URL is both the request target and the cache key in RetreiveStore.
        serviceURL = String.format("https://www.shop.example/api/store?storeid=%1$s", stor.getId());
        
		store_name = (TextView) findViewById(R.id.store_name);		
		mapImage = (ImageView) findViewById(R.id.mapImage);
		buttonAdd = (Button) findViewById(R.id.buttonAdd);
		
		store_adres = (TextView) findViewById(R.id.store_adres);
		store_openhour = (TextView) findViewById(R.id.store_openhour);
		store_contact = (TextView) findViewById(R.id.store_contact);
		htmlStoreInfo = (TextView) findViewById(R.id.htmlStoreInfo);

        String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + stor.getCoordinates() +
				 "&zoom=13&size=%1$sx%2$s&maptype=roadmap&markers=%3$s" + stor.getCoordinates() + "&sensor=false";
        mapImage.seturl(url);

        // If this store is already the active one, the button is disabled. Otherwise choosing it
        // saves getStoreId and the name, then disables the button in place.
        if (stor.getId().equals(getActiveStore())) {
        	buttonAdd.setEnabled(false);
        	buttonAdd.setText(R.string.denna_butik_r_vald);
		} else {
			buttonAdd.setEnabled(true);
			buttonAdd.setText(getString(R.string.pick_store));
			buttonAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setActiveStore(stor.getStoreId(), stor.getName());	
					buttonAdd.setEnabled(false);
		        	buttonAdd.setText(R.string.denna_butik_r_vald);
				}
			});
		}

        updateView();
	
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Starts after onCreate, so the views and the first updateView exist before a cached or
		// fetched Store replaces what is shown.
		new RetreiveStore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		super.onPostCreate(savedInstanceState);
	}

	class RetreiveStore extends AsyncTask<Void, Void, Store> {

		@Override
		protected void onPreExecute() {
			Store dataObject = (Store) CacheHelper.getObject(StorInfoActivity.this, getCacheDir(), serviceURL);
			if (dataObject != null) {
				stor = dataObject;
				updateView();
				// cached data younger than an hour is used without reloading
				if (dataObject.getCacheAgeInSeconds() < 3600) {
					// Cancelling from onPreExecute means doInBackground is not run, so a fresh
					// cached copy avoids the request.
					this.cancel(true);
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Store doInBackground(Void... params) {
			// Clears and resets the process-wide Restlet engine registries so the proxy uses the
			// Jackson converter and the HTTP client helper.
			Engine.getInstance().getRegisteredConverters().clear();
			Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());

			Engine.getInstance().getRegisteredClients().clear();
			Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));

			ClientResource cr = new ClientResource(serviceURL);

			// wrap returns a proxy implementing StoreResource. Calling retreive on it performs the
			// request.
			StoreResource resource = cr.wrap(StoreResource.class);

			Store result;
			try {
				result = resource.retreive();
			} catch (Exception e) {
				// Offline or an error reply: the store already shown stays.
				e.printStackTrace();
				return null;
			}
			
			// Saves to the cache only after a successful fetch.
			CacheHelper.saveObject(result, getCacheDir(), serviceURL);

			return result;
		}

		@Override
		protected void onPostExecute(Store result) {

			if (result != null) {
				stor = result;
				updateView();

			}
			super.onPostExecute(result);
		}

	}

	public void updateView() {
		
		if (stor != null) {
			
			store_name.setText(stor.getName());
			// Street and postal address are put on two lines.
			store_adres.setText(stor.getStreet() + "\n" + stor.getPostalAddress());
			
			// Opening hours and information text are optional. Their views are hidden when the
			// fetched Store lacks them.
			if (stor.getOpeningHours() != null) {
				store_openhour.setVisibility(View.VISIBLE);
				store_openhour.setText(String.format(getString(R.string.open_hours),
						                             stor.getOpeningHours().getMondayFriday(),
						                             stor.getOpeningHours().getSaturday(),
						                             stor.getOpeningHours().getSunday()));
			} else {
				store_openhour.setVisibility(View.GONE);
			}
			
			store_contact.setText(String.format(getString(R.string.telephone), stor.getTelephone(), stor.getFax()));
			
			if (stor.getInformationText() != null) {
				htmlStoreInfo.setVisibility(View.VISIBLE);
				// Image tags are stripped with a lazy match before rendering, so "<img src=a>" is
				// removed but the text after it stays. LinkMovementMethod then makes links in the
				// text clickable.
				htmlStoreInfo.setText(Html.fromHtml("<h1>Mer information</h1><br />" +
			    			stor.getInformationText().replaceAll("<img.+?>","")));
				htmlStoreInfo.setMovementMethod(LinkMovementMethod.getInstance());	
			}	else {
				htmlStoreInfo.setVisibility(View.GONE);
			}
			
		}
		
	}
	
}
