package se.caldafen.byggvaror.common;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Map marker that remembers the store it stands for.
 */
public class StoreOverlayItem extends OverlayItem {
	private Store store;

	public StoreOverlayItem(Store store, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
		this.store = store;
	}

	public Store getStore() {
		return store;
	}
}
