/*
 * A price as mapped from JSON, with whole kronor and öre in separate ints.
 * Product.getFloatMainPrice joins them, so 14 and 90 give 14.90.
 */
package se.caldafen.byggvaror.common;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A price split into whole kronor and öre.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;
	public int PriceInteger;
	public int PriceDecimal;
	public Boolean ShowDecimals;

	public int getPriceInteger() {
		return PriceInteger;
	}

	public int getPriceDecimal() {
		return PriceDecimal;
	}

	public Boolean getShowDecimals() {
		return ShowDecimals;
	}
}
