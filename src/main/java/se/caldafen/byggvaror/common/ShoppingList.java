/*
 * A shopping list tied to one store, holding its products and the cache age required by
 * CachedSerializable; Jackson skips unknown JSON properties when reading it.
 */
package se.caldafen.byggvaror.common;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

@JsonIgnoreProperties(ignoreUnknown = true) 
public class ShoppingList implements CachedSerializable {
	
	private static final long serialVersionUID = 1L;
	private int ListId;
	private String StoreId;
	/**
	 * This field is public and is also returned by getProducts, so both give out the same list
	 * object. It starts as an empty ProductArray rather than null.
	 */
	public ProductArray Products = new ProductArray();
	private int secondsold;
	
	@Override
	public void setCacheAgeInSeconds(int secondsold) {
		this.secondsold = secondsold;
	}
	
	@Override
	public int getCacheAgeInSeconds() {
		return this.secondsold;
	}
	
	public int getListId() {
		return ListId;
	}
	public void setListId(int listId) {
		ListId = listId;
	}
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public ProductArray getProducts() {
		return Products;
	}
	public void setProducts(ProductArray products) {
		Products = products;
	}
	

}
