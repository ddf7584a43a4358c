/*
 * Map overlay of store markers whose items live in a list. Each add or clear calls populate, so
 * the base overlay re-reads the items through createItem and size. Tapping a marker's balloon
 * opens StorInfoActivity with that item's store passed as the "store" extra.
 */
package se.caldafen.byggvaror;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

import se.caldafen.byggvaror.Activities.StorInfoActivity;
import se.caldafen.byggvaror.common.StoreOverlayItem;
import se.caldafen.byggvaror.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

public class SimpleItemizedOverlay extends BalloonItemizedOverlay<StoreOverlayItem> {
  private ArrayList<StoreOverlayItem> m_overlays = new ArrayList<StoreOverlayItem>();
  private Context context;

  public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView) {
     // boundCenter sets the marker drawable's bounds so it is centred on each point.
     super(boundCenter(defaultMarker), mapView);
     context = mapView.getContext();
     // Populating with the still-empty list gives the overlay a consistent item count before any
     // marker is added.
     populate();
  }
  
  public void clearOverlays() {
	  m_overlays.clear();
	  populate();
  }

  public void addOverlay(StoreOverlayItem overlay) {
      m_overlays.add(overlay);
      populate();
  }

  @Override
  protected StoreOverlayItem createItem(int i) {
    return m_overlays.get(i);
  }
  
  public int size() {
   return m_overlays.size();
  }
  
  @Override
  protected boolean onBalloonTap(int index, StoreOverlayItem item) {
  
  	Intent i = new Intent(context, StorInfoActivity.class);
  	
  	i.putExtra("store", item.getStore());
  	
 	context.startActivity(i);
  	
  	// Returning true reports the tap as handled.
  	return true;
  }
  
}
