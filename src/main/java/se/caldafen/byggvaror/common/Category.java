/*
 * Holds one category as Jackson maps it from JSON and as Java serialization keeps it in the cache.
 * The public fields carry the JSON property names, and unknown properties are ignored. The cache
 * age comes from the file age that CacheHelper sets when it reads the category back.
 */
package se.caldafen.byggvaror.common;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

/**
 * A category holds either child categories or products; the one it lacks stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements CachedSerializable {

	/**
	 * A fixed id lets cached files written before a compatible class change still be read.
	 */
	private static final long serialVersionUID = 1L;
	public String CategoryName;
	public String DisplayName;
	public int ProductCount;
	public String Thumbnail;
	public ProductArray Products;
	public CategoryArray ChildCategories;
	private int secondsold;

	public Category() {
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public ProductArray getProducts() {
		return Products;
	}

	public CategoryArray getChildCategories() {
		return ChildCategories;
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
