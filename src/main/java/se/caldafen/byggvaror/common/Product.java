/*
 * Holds one product as Jackson maps it from the service's JSON, with a getter for each field. It
 * adds cart state: itemsInCart changes by one per add or remove, and multiplied by the float unit
 * price it gives the row total. The cache age is set from outside after a read from the cache.
 */
package se.caldafen.byggvaror.common;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

/**
 * Product as mapped from JSON. The count in the cart is kept here too, outside the JSON, and is
 * saved with the cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements CachedSerializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;
	public String Description;
	public String MainImageUrl;
	public String Thumbnail;
	public Price MainPrice;
	public String Unit;
	public String DisplayUnit;
	public String QuantityUnit;
	public String ComparePrice;
	public String CompareUnit;
	public String CompareQuantity;
	public boolean HasComparePrice;
	public String MovieId;
	public Boolean IsWebPart;
	/**
	 * Stock at the store asked for; negative means order only.
	 */
	public int Quantity;
	public String InfoText;
	public String Weight;
	public String WeightUnit;
	public String ShoppinglistQuantity;
	private int itemsInCart;
	private int secondsold;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public String getMainImageUrl() {
		return MainImageUrl;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public Price getMainPrice() {
		return MainPrice;
	}

	public float getFloatMainPrice() {
		// Öre are hundredths, so PriceInteger 14 and PriceDecimal 90 give 14.9. A missing
		// MainPrice throws NullPointerException.
		return MainPrice.getPriceInteger() + MainPrice.getPriceDecimal() / 100f;
	}

	public String getUnit() {
		return Unit;
	}

	public String getDisplayUnit() {
		return DisplayUnit;
	}

	public String getQuantityUnit() {
		return QuantityUnit;
	}

	public String getComparePrice() {
		return ComparePrice;
	}

	public String getCompareUnit() {
		return CompareUnit;
	}

	public String getCompareQuantity() {
		return CompareQuantity;
	}

	public boolean getHasComparePrice() {
		return HasComparePrice;
	}

	public String getMovieId() {
		return MovieId;
	}

	public Boolean getIsWebPart() {
		return IsWebPart;
	}

	public void setIsWebPart(Boolean isWebPart) {
		IsWebPart = isWebPart;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantityInt(int quantity) {
		Quantity = quantity;
	}

	/**
	 * The article number inside the id, e.g. "12345" from "variant_12345_sv-se_sverige".
	 */
	public String getTrimmedID() {
		// Takes the second part between underscores. An id with no underscore throws
		// ArrayIndexOutOfBoundsException.
		return Id.split("_")[1];
	}

	public String getInfoText() {
		return InfoText;
	}

	public String getWeight() {
		return Weight;
	}

	public String getWeightUnit() {
		return WeightUnit;
	}

	public String getShoppinglistQuantity() {
		return ShoppinglistQuantity;
	}

	public boolean hasStockForShoppingListQuantity() {
		// ShoppinglistQuantity must hold an integer text, or parseInt throws
		// NumberFormatException. For example, stock 5 against "3" is true and against "6" is
		// false. A negative, order-only stock fails any positive quantity.
		return Quantity >= Integer.parseInt(ShoppinglistQuantity);
	}

	/**
	 * Hidden from Jackson, so the cart count is neither read from nor written to JSON.
	 */
	@JsonIgnore
	public int getItemsInCart() {
		return itemsInCart;
	}

	@JsonIgnore
	public void setItemsInCart(int itemsInCart) {
		this.itemsInCart = itemsInCart;
	}

	public void addItemToCart() {
		itemsInCart++;
	}

	/**
	 * Returns the count left, never below 0.
	 */
	public int removeItemFromCart() {
		if (itemsInCart > 0)
			itemsInCart--;
		return itemsInCart;
	}

	public float getFloatCartPrice() {
		// Unit price times count, so 14.9 per meter times 3 gives about 44.7. Float rounding can
		// leave small errors.
		return getFloatMainPrice() * itemsInCart;
	}

	@Override
	public void setCacheAgeInSeconds(int secondsold) {
		this.secondsold = secondsold;
	}

	@Override
	public int getCacheAgeInSeconds() {
		return this.secondsold;
	}
}
