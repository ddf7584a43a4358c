/*
 * A relative layout that shows a product's main image with its price split into integer and
 * decimal parts, a per-unit label and an optional comparison price. The constructor inflates the
 * layout into this view and caches the child views. updateView then fills them from one Product
 * and can be called again to show another one. The image is fetched asynchronously by the shared
 * ImageLoader, so it may appear after the texts.
 */
package se.caldafen.byggvaror.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.common.Product;

public class ProductImageView extends RelativeLayout {	
	private Context mContext;
	private ImageView productImage;
	
	private TextView mainPriceInteger;
	private TextView mainPriceDecimal;
	private TextView priceUnit;
	
	private TextView compare_price;
	
	Product prod;

	public ProductImageView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_product_image, this, true);

		// The typeface is read from assets on each construction and applied to every view under
		// the price parent.
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BYGGEL__.TTF");
		
		productImage = (ImageView)findViewById(R.id.productImage);		
		mainPriceInteger = (TextView)findViewById(R.id.mainPriceInteger);
		mainPriceDecimal = (TextView)findViewById(R.id.mainPriceDecimal);
		priceUnit = (TextView)findViewById(R.id.priceUnit);
		UIUtils.applyFonts(findViewById(R.id.priceParent),myTypeface);		
		compare_price = (TextView)findViewById(R.id.compare_price);
	}
	
	public void updateView(Product prod) {
		this.prod = prod;
		
		ImageLoader.getInstance().displayImage(prod.getMainImageUrl(), productImage);
		
		mainPriceInteger.setText(String.format(mContext.getString(R.string.defaultPriceInteger), prod.getMainPrice().getPriceInteger()));				
		mainPriceDecimal.setText(String.format(mContext.getString(R.string.defaultPriceDecimal), prod.getMainPrice().getPriceDecimal()));
		// Decimals show only when showDecimals is true, and null counts as false. INVISIBLE keeps
		// their space in the layout, so the integer part does not shift.
		mainPriceDecimal.setVisibility(prod.getMainPrice().getShowDecimals()==null || !prod.getMainPrice().getShowDecimals() ? View.INVISIBLE : View.VISIBLE);
		priceUnit.setText(String.format(mContext.getString(R.string.kr_per_unit), prod.getUnit()));
		
		compare_price.setText(String.format(mContext.getString(R.string.compare_price), prod.getComparePrice(), prod.getCompareUnit()));
		compare_price.setVisibility(!prod.getHasComparePrice() ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * This is 0 until the view has been laid out.
	 */
	public int getImageHeight() {
		return productImage.getHeight();
	}
		
}
