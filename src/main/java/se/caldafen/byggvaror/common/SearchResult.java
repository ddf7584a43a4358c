package se.caldafen.byggvaror.common;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

/**
 * Categories and products found by one search. Both lists start empty, never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult implements CachedSerializable {

	private static final long serialVersionUID = 1L;
	public CategoryArray Categories = new CategoryArray();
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
}
