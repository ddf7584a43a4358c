package se.caldafen.byggvaror.common;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

/**
 * List of categories that carries its own cache age, separate from the age held by each Category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryArray extends ArrayList<Category> implements CachedSerializable {

	private static final long serialVersionUID = 1L;
	private int secondsoldCache;

	@Override
	public void setCacheAgeInSeconds(int secondsold) {
		this.secondsoldCache = secondsold;
	}

	@Override
	public int getCacheAgeInSeconds() {
		return secondsoldCache;
	}

}
