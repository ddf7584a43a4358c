// Replacement for the map balloons library's BalloonItemizedOverlay: a tapped marker shows its title and snippet in a balloon.
package se.caldafen.byggvaror.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private TextView balloonView;
	private int currentFocusedIndex;
	private Item currentFocusedItem;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	/** Called when the balloon of the item at index is tapped; true marks the tap as handled. */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	/** Focuses the marker, shows its balloon (a child of the MapView) and centres the map on it. */
	@Override
	protected boolean onTap(int index) {
		super.onTap(index);
		currentFocusedIndex = index;
		currentFocusedItem = getItem(index);
		if (balloonView == null) {
			balloonView = new TextView(mapView.getContext());
			balloonView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentFocusedIndex, currentFocusedItem);
				}
			});
			mapView.addView(balloonView);
		}
		balloonView.setText(currentFocusedItem.getTitle() + "\n" + currentFocusedItem.getSnippet());
		balloonView.setVisibility(View.VISIBLE);
		mapView.getController().setCenter(currentFocusedItem.getPoint());
		return true;
	}
}
