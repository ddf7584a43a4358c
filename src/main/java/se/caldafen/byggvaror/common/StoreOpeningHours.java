/*
 * Opening hours of a store as three ready display texts, for weekdays, Saturday and Sunday. They
 * are mapped by Jackson with unknown properties ignored, and are serializable for caching.
 */
package se.caldafen.byggvaror.common;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Opening hours of a store as display texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreOpeningHours implements Serializable {

	private static final long serialVersionUID = 1L;
	public String MondayFriday;
	public String Saturday;
	public String Sunday;

	public String getMondayFriday() {
		return MondayFriday;
	}

	public String getSaturday() {
		return Saturday;
	}

	public String getSunday() {
		return Sunday;
	}
}
