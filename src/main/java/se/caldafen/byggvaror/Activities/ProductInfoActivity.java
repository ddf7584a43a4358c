/*
 * Shows one product's details and lets the user change how many of it are in the shared cart.
 * onCreate builds the product id and service URL, wires the views and the cart buttons, and shows
 * the loading child of the ViewFlipper. onPostCreate starts RetreiveProduct, which first shows any
 * cached product and then, unless that copy is fresh, fetches it over REST and caches it. Each
 * load ends in updateView, which fills the screen and switches the flipper to its content child.
 * The cart buttons and the quantity field all go through the application's cart, then refresh the
 * badge and the quantity and price views.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;

import org.restlet.engine.Engine;
import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.Product;
import se.caldafen.byggvaror.common.resources.ProductResource;
import se.caldafen.byggvaror.views.ProductImageView;
import se.caldafen.byggvaror.views.ProductVideoView;

public class ProductInfoActivity extends ReusableActivity {
	String serviceURL;
	/**
	 * Null until RetreiveProduct delivers a product; updateView does nothing while it is null.
	 */
	Product prod;

	// UI components regarding product
	private Context mContext;

	private ViewFlipper VF;
	private TextView total_display_price_unit;
	private TextView total_display_price;
	private TextView quantity_unit;
	private TextView weight_per_unit;

	private TextView stock_status_label;
	private TextView stock_status;
	private TextView art_nr;
	private TextView productName;
	private TextView productShortInfo;
	private EditText quantity;
	private TextView htmlProductInfo;
	private Button buttonAddToBasket;
	private ImageButton buttonAdd;
	private LinearLayout basketButtonsHolder;
	private ImageButton buttonRemove;
	private ImageButton btnTrash;
	private ProductImageView productImageView;
	private ProductVideoView productVideoView;

	private ScrollView productScrollView;
	private ViewPager viewPager;
	private ViewPageAdapter mPageAdapter;
	/**
	 * Number of pager pages: 1 for the image only, 2 once the product has a movie id.
	 */
	private int viewPagerCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinfo);

		mContext = this;

		this.getSupportActionBar().setSelectedNavigationItem(2);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BYGGEL__.TTF");
		UIUtils.applyFonts(findViewById(R.id.total_display_price), myTypeface);
		UIUtils.applyFonts(findViewById(R.id.total_display_price_sek),
				myTypeface);

		productImageView = new ProductImageView(this);
		productVideoView = new ProductVideoView(this);
		productScrollView = (ScrollView) findViewById(R.id.productScrollView);

		mPageAdapter = new ViewPageAdapter();

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(mPageAdapter);

		// keep the parent views from intercepting touches on the pager
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the pager, so swiping still works; the call
				// only stops the enclosing scroll view from taking the gesture.
				return false;
			}
		});

		viewPagerCount = 1;

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		VF = (ViewFlipper) findViewById(R.id.viewFlipper01);
		// Child 1 is shown while loading; updateView switches to child 0 once a product is shown.
		VF.setDisplayedChild(1);

		Intent i = getIntent();
		String productId = i.getExtras().getString("productId");

		// Ids shorter than 7 characters or not starting with "variant" are wrapped, so "12345"
		// becomes "variant_12345_sv-se_sverige", while an id already starting with "variant" is
		// used as is.
		if (productId.length() < 7)
			productId = "variant_" + productId + "_sv-se_sverige";
		else if (productId.substring(0, 7).equals("variant") == false)
			productId = "variant_" + productId + "_sv-se_sverige";

		// The active store id fills %1$s and the product id fills %2$s; the URL is also the cache
		// key that RetreiveProduct reads and writes.
		serviceURL = String.format(
				"https://www.store.example/api/productinfo?productid=%2$s&storeid=%1$s",
				this.getActiveStore(), productId);

		mPageAdapter.notifyDataSetChanged();

		productName = (TextView) findViewById(R.id.productName);
		UIUtils.applyFonts(productName, myTypeface);
		productShortInfo = (TextView) findViewById(R.id.productShortInfo);
		quantity = (EditText) findViewById(R.id.quantity);
		total_display_price_unit = (TextView) findViewById(R.id.total_display_price_unit);
		total_display_price = (TextView) findViewById(R.id.total_display_price);

		stock_status_label = (TextView) findViewById(R.id.stock_status_label);
		stock_status = (TextView) findViewById(R.id.stock_status);

		art_nr = (TextView) findViewById(R.id.art_nr);

		htmlProductInfo = (TextView) findViewById(R.id.htmlProductInfo);
		weight_per_unit = (TextView) findViewById(R.id.weight_per_unit);
		quantity_unit = (TextView) findViewById(R.id.quantity_unit);

		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));

		buttonAddToBasket = (Button) findViewById(R.id.buttonAddToBasket);
		UIUtils.applyFonts(buttonAddToBasket, myTypeface);
		basketButtonsHolder = (LinearLayout) findViewById(R.id.basketButtonsHolder);
		btnTrash = (ImageButton) findViewById(R.id.btnTrash);
		buttonAdd = (ImageButton) findViewById(R.id.buttonAdd);
		buttonRemove = (ImageButton) findViewById(R.id.buttonRemove);

		quantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit, including the ones updateCountOfType makes, rechecks the typed
				// quantity against the cart.
				validateItemsInCart();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {/* Not used */
			}

			@Override
			public void afterTextChanged(Editable s) {/* Not used */
			}
		});

		btnTrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Caldafen) getApplication()).cart.trashFromCart(prod);
				// After trashing the product none is left, so removing one more has no meaning
				// until something is added.
				buttonRemove.setEnabled(false);

				updateCartCount();
				updateCountOfType();
			}
		});

		buttonAddToBasket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Caldafen) getApplication()).cart.addToCart(prod);
				buttonRemove.setEnabled(true);

				updateCartCount();
				updateCountOfType();
			}
		});

		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Caldafen) getApplication()).cart.addToCart(prod);
				buttonRemove.setEnabled(true);

				updateCartCount();
				updateCountOfType();
			}
		});

		buttonRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int productsLeft = ((Caldafen) getApplication()).cart
						.removeFromCart(prod);

				// The cart returns how many remain; only at zero is the remove button turned off.
				if (productsLeft == 0)
					buttonRemove.setEnabled(false);

				updateCartCount();
				updateCountOfType();
			}
		});
	}

	/**
	 * Brings the cart in line with the quantity field: empty text changes nothing, negative
	 * numbers count as 0, and text that won't parse as an int becomes Integer.MAX_VALUE with a
	 * toast. The cart is only touched when the number differs from its count, e.g. "3" with 1 in
	 * the cart passes 3 to addToCart.
	 */
	private void validateItemsInCart() {
		int x;
		try {
			if (quantity.getText().toString().length() == 0)
				return;

			x = Integer.valueOf(quantity.getText().toString());
			if (x < 0)
				x = 0;
		} catch (NumberFormatException e) {
			x = Integer.MAX_VALUE;

			Toast toast = Toast.makeText(
					this,
					"you are most likely too poor to buy that much",
					Toast.LENGTH_SHORT);
			toast.show();

			// This setText fires the watcher again, and the new text then parses as
			// Integer.MAX_VALUE.
			quantity.setText(String.valueOf(x));
		}

		if (x != ((Caldafen) getApplication()).cart.numProductsOf(this.prod)) {
			((Caldafen) getApplication()).cart.addToCart(this.prod, x);
			updateCartCount();
			updateCountOfType();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		RetreiveProduct rc = new RetreiveProduct();
		// The thread pool lets this load run alongside other AsyncTasks instead of queuing behind
		// them.
		rc.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

		super.onPostCreate(savedInstanceState);
	}

	public void updateView() {
		if (prod != null) {
			productImageView.updateView(prod);
			mPageAdapter.notifyDataSetChanged();

			productVideoView.updateView(prod);
			mPageAdapter.notifyDataSetChanged();
			
			// Layout params are in pixels, so the pager is 360 px tall regardless of screen
			// density.
			viewPager.getLayoutParams().height = 360;

			mPageAdapter.notifyDataSetChanged();
			viewPager.requestLayout();
			productScrollView.requestLayout();
			mPageAdapter.notifyDataSetChanged();

			if (prod.getMovieId() != null && prod.getMovieId().equals("") == false) {
				viewPagerCount = 2;
				mPageAdapter.notifyDataSetChanged();

			}

			buttonAdd.setEnabled(true);

			int counter = ((Caldafen) getApplication()).cart.numProductsOf(prod);
			if (counter > 0) {
				buttonRemove.setEnabled(true);
			}

			quantity_unit.setText(prod.getDisplayUnit());
			productName.setText(prod.getName());
			productShortInfo.setText(prod.getDescription());
			total_display_price_unit.setVisibility(prod.getHasComparePrice() ? View.VISIBLE
					: View.INVISIBLE);
			String activeStoreName = getActiveStoreName();

			// A null flag is stored as false so the Boolean test below can't fail on unboxing.
			if (prod.getIsWebPart() == null)
				prod.setIsWebPart(false);

			// Web-only products and products with a negative stock quantity show the order label,
			// an unset store name shows the no-store label, and only then is the store name and
			// quantity shown.
			if (prod.getIsWebPart()) {
				stock_status_label.setText(getString(R.string.stock_order));
				stock_status.setText("");
			} else if (activeStoreName.trim().length() == 0) {
				stock_status_label.setText(R.string.no_store_picked);
				stock_status.setText("");
			} else if (prod.getQuantity() < 0) {
				stock_status_label.setText(getString(R.string.stock_order));
				stock_status.setText("");
			} else {
				stock_status_label.setText(String.format(
						getString(R.string.stock_status_label),
						activeStoreName));
				stock_status.setText(String.format(
						getString(R.string.stock_status), prod.getQuantity()));
			}

			((Caldafen) getApplication()).cart.updateProductIfInCart(prod);

			art_nr.setText(prod.getTrimmedID());

			if (prod.getInfoText() != null) {
				htmlProductInfo.setVisibility(View.VISIBLE);

				// Image tags are removed before Html.fromHtml, and on Jelly Bean strong tags too;
				// a fixed heading is put in front and links are made tappable.
				String text = prod.getInfoText().replaceAll("<img.+?>", "");
				if (UIUtils.isJellyBean()) {
					text = text.replaceAll("<[^<>]*strong>", "");
				}

				htmlProductInfo.setText(Html.fromHtml(
						"<h1>Varuinformation</h1><br />" + text));
				htmlProductInfo.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else
				htmlProductInfo.setVisibility(View.GONE);

			weight_per_unit.setText(String.format(
					getString(R.string.weight_per_unit), prod.getWeight(),
					prod.getWeightUnit()));
			updateCartCount();

			updateCountOfType();
			// Runs last so the quantity field, just set from the cart by updateCountOfType, is
			// checked against the refreshed product.
			validateItemsInCart();

			VF.setDisplayedChild(0);
			mPageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Switches between the single add button (empty cart for this product) and the
	 * plus/minus/trash group, copies the count into the product and the field, and recomputes both
	 * totals.
	 */
	private void updateCountOfType() {
		int prods = ((Caldafen) getApplication()).cart.numProductsOf(prod);

		if (prods == 0) {
			buttonAddToBasket.setVisibility(View.VISIBLE);
			basketButtonsHolder.setVisibility(View.GONE);
		} else {
			buttonAddToBasket.setVisibility(View.GONE);
			basketButtonsHolder.setVisibility(View.VISIBLE);
		}

		prod.setItemsInCart(prods);

		// Setting the text only when it differs avoids firing the watcher on every refresh; when
		// it does fire, validateItemsInCart finds the count equal and stops.
		if (!quantity.getText().toString().equals(String.valueOf(prods)))
			quantity.setText(String.valueOf(prods));

		float compareDisplayUnit = 0;

		if (prod.getCompareQuantity() != null) {
			// The compare quantity may use a decimal comma, e.g. "2,5" with 3 in the cart gives
			// 7.5.
			compareDisplayUnit = Float.valueOf(prod.getCompareQuantity()
					.replace(",", ".")) * prods;
		}

		// For products sold by "m2" the product's own unit labels the total, otherwise the compare
		// unit does.
		total_display_price_unit.setText(String
				.format(getString(R.string.total_price_unit),
						compareDisplayUnit,
						prod.getUnit().equalsIgnoreCase("m2") ? prod.getUnit()
								: prod.getCompareUnit()));
		// Shows two decimals or none, e.g. 199.5 prints as "199.50" or, rounded, "200".
		total_display_price.setText(String.format(prod.getMainPrice()
				.getShowDecimals() ? "%1$.2f" : "%1$.0f", prod
				.getFloatCartPrice()));

	}

	class RetreiveProduct extends AsyncTask<Void, Void, Product> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch; the cache is keyed by serviceURL.
			Product dataObject = (Product) CacheHelper.getObject(
					ProductInfoActivity.this, getCacheDir(), serviceURL);
			if (dataObject != null) {
				prod = dataObject;
				updateView();
				// cancel(true) here keeps doInBackground and onPostExecute from running, so a
				// cached copy under an hour old is shown without a network call.
				if (dataObject.getCacheAgeInSeconds() < 3600)
					cancel(true);
			}

			super.onPreExecute();
		}

		@Override
		protected Product doInBackground(Void... params) {
			// The Restlet engine is process-wide; each fetch resets it to Jackson for JSON and the
			// HTTP client helper as its only connector.
			Engine.getInstance().getRegisteredConverters().clear();
			Engine.getInstance().getRegisteredConverters()
					.add(new JacksonConverter());
			Engine.getInstance().getRegisteredClients().clear();
			Engine.getInstance().getRegisteredClients()
					.add(new HttpClientHelper(null));

			ClientResource cr = new ClientResource(serviceURL);
			// The proxy maps ProductResource calls onto requests to serviceURL.
			ProductResource resource = cr.wrap(ProductResource.class);
			Product result;
			try {
				result = resource.retreive();
			} catch (Exception e) {
				// No network or an error reply: the cached view, if any, stays.
				e.printStackTrace();
				return null;
			}

			// Saved under the same key onPreExecute reads, so the next visit can start from this
			// copy.
			CacheHelper.saveObject(result, getCacheDir(), serviceURL);
			return result;
		}

		@Override
		protected void onPostExecute(Product result) {
			// A null result leaves whatever was last shown. The product is replaced here, on the
			// UI thread that shows it.
			if (result != null) {
				prod = result;
				updateView();
			}
			super.onPostExecute(result);
		}

	}

	class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Read on each notifyDataSetChanged, so raising viewPagerCount in updateView adds the
			// video page.
			return viewPagerCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves are returned as the page keys, so identity is the test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Position 0 is the image view and any other position the video view; both are the
			// single instances made in onCreate.
			if (position == 0) {
				collection.addView(productImageView);
				return productImageView;
			} else {
				collection.addView(productVideoView);
				return productVideoView;
			}

		}

	}

}
