/*
 * Shows the stores held by MapStoresAdapter both as markers on a Google map and as a list, and
 * overlays the user's position. A ViewFlipper switches between the map (child 0) and the list
 * (child 1), driven by two tab buttons and, before Honeycomb, an options-menu toggle. Each change
 * in the adapter's data rebuilds every marker and re-zooms the map. The zoom is centred on the
 * user and sized to reach the second-nearest store, so it needs a location fix; the first fix
 * triggers it again. Location updates are on only between onResume and onPause.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.SimpleItemizedOverlay;
import se.caldafen.byggvaror.UIUtils;
import se.caldafen.byggvaror.adapters.MapStoresAdapter;
import se.caldafen.byggvaror.common.GeoLocation;
import se.caldafen.byggvaror.common.Store;
import se.caldafen.byggvaror.common.StoreOverlayItem;

public class StoresMapActivity extends ReusableMapActivity {
    Drawable drawable, drawable2;
    MapView mapView;
    List<Overlay> mapOverlays;
    /**
     * Holds one marker per store in the adapter; setMarkers rebuilds it and setRegionForGeoPoint
     * reads its points to measure distances.
     */
    SimpleItemizedOverlay itemizedOverlay;
    private MyLocationOverlay me;
    private TextView tab1;
    private TextView tab2;
    /**
     * Child 0 holds the map and child 1 the list; the tab buttons and the menu toggle both switch
     * it.
     */
    private ViewFlipper VF;
    private Menu menu;

    private ListView store_list;
    private MapStoresAdapter storeadapter;
    private MapController mapController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        getSupportActionBar().setSelectedNavigationItem(1);
        VF = (ViewFlipper)findViewById(R.id.viewFlipper01);
        store_list = (ListView) findViewById(R.id.store_list);

        mapView = (MapView) findViewById(R.id.map);
        // Reports a position only while enableMyLocation is on, so getMyLocation can be null, and
        // is null before the first fix.
        me = new MyLocationOverlay(this, mapView);
        storeadapter = new MapStoresAdapter(this);
        this.store_list.setAdapter(this.storeadapter);
        /* Defining click listener for list */
        this.store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sends the tapped Store as the "store" extra, which compiles only because Store
                // is Serializable or Parcelable.
                Store c = storeadapter.getItem(i);
                Intent intent = new Intent(StoresMapActivity.this, StorInfoActivity.class);
                intent.putExtra("store", c);
                startActivity(intent);
            }
        });


        mapView.setBuiltInZoomControls(true);
        // This is the map's own overlay list, so adding to it installs the overlays on the map.
        mapOverlays = mapView.getOverlays();
        mapOverlays.add(me);

        drawable = getResources().getDrawable(R.drawable.marker);

        itemizedOverlay = new SimpleItemizedOverlay(drawable, mapView);
        mapOverlays.add(itemizedOverlay);


        mapController = mapView.getController();



        // Draws markers for whatever the adapter holds now; later loads reach the map through the
        // observer below, which calls setMarkers on every change.
        setMarkers();

        this.storeadapter.registerDataSetObserver(
            new DataSetObserver() {
                @Override
                public void onChanged() {
                    setMarkers();
                    super.onChanged();
                }
            });

        // The zoom needs a location, so it is run again once the first fix arrives. The fix may
        // come on another thread, so the map is moved on the UI thread.
        this.me.runOnFirstFix(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRegionForGeoPoint();
                    }
                });
            }
        });

        // The field is a TextView but the view is cast to Button. The tab of the view on screen is
        // kept disabled, and tab1 starts disabled because the flipper starts on child 0, the map.
        tab1 = (Button) findViewById(R.id.tabBtn1);
        tab1.setEnabled(false);


        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables the list tab and disables this one, so the pair always marks which view
                // is visible.
                tab2.setEnabled(true);
                tab1.setEnabled(false);
                VF.setDisplayedChild(0);

            }
        });

        tab2 =  (Button) findViewById(R.id.tabBtn2);



        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of tab1: shows the list and leaves only the map tab clickable.
                tab2.setEnabled(false);
                tab1.setEnabled(true);
                VF.setDisplayedChild(1);

            }
        });

        tab1.setText(R.string.map);
        tab2.setText(R.string.list);



    }


    @Override
    protected void onResume() {
        super.onResume();
        // when our activity resumes, we want to register for location updates
        this.me.enableMyLocation();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stop receiving location updates whenever we are paused
        this.me.disableMyLocation();
    }


    /**
     * Clears and re-creates every marker from the adapter's current stores, passing each Store
     * with its point, name and postal address. It then re-zooms, since the nearest stores may have
     * changed.
     */
    private void setMarkers() {
        itemizedOverlay.clearOverlays();


            for(int j=0;j<storeadapter.getCount();j++) {
                Store store = storeadapter.getItem(j);
                StoreOverlayItem overlayItem =  new StoreOverlayItem(store,store.getGeoPoint(), store.getName(), store.getPostalAddress());
                this.itemizedOverlay.addOverlay(overlayItem);
            }



        setRegionForGeoPoint();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }


    @Override
    protected void onSaveInstanceState (Bundle outState){
        // The last focused marker index is saved under "focused_1" only while some marker has
        // focus.
        if (itemizedOverlay.getFocus() != null){
            outState.putInt("focused_1", itemizedOverlay.getLastFocusedIndex());
        }
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Before Honeycomb a toggle item is added; the menu is kept so onOptionsItemSelected can
        // retitle that item.
        if (!UIUtils.isHoneycombOrGreater()) {
            menu.add(0, R.id.toggle_list_map, 1, R.string.visa_som_lista);
        }
        this.menu = menu;
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        switch (item.getItemId()) {

            case R.id.toggle_list_map:
                // The title doubles as state. While it reads visa_som_lista the map is showing, so
                // a tap flips to the list and retitles the item to visa_som_karta; a tap on the
                // other title does the reverse.
                if (item.getTitle().equals(getString(R.string.visa_som_lista)))
                {
                    menu.findItem(R.id.toggle_list_map).setTitle(R.string.visa_som_karta);
                    VF.setDisplayedChild(1);
                }
                else
                {
                    menu.findItem(R.id.toggle_list_map).setTitle(R.string.visa_som_lista);
                    VF.setDisplayedChild(0);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Does nothing without a fix; onCreate's first-fix callback runs it again once a fix exists.
     */
    public void setRegionForGeoPoint() {

        if (this.me.getMyLocation() != null) {

            List<Double> distancesList = new ArrayList<Double>();
            double mylatitude = this.me.getMyLocation().getLatitudeE6() / 1E6;
            double mylongitude = this.me.getMyLocation().getLongitudeE6() / 1E6;
            Location myloc = new Location("myloc");
            myloc.setLatitude(mylatitude);
            myloc.setLongitude(mylongitude);
            GeoLocation currentGeoLocation = GeoLocation.fromDegrees(mylatitude, mylongitude);
            for (int i=0;i<itemizedOverlay.size();i++){
                OverlayItem item = itemizedOverlay.getItem(i);
                Location aLoc = new Location("aloc");
                double latitude = item.getPoint().getLatitudeE6() / 1E6;
                double longitude = item.getPoint().getLongitudeE6() / 1E6;
                aLoc.setLatitude(latitude);
                aLoc.setLongitude(longitude);
                // Straight-line distance in metres from the user to each marker, from
                // Location.distanceTo.
                distancesList.add(Double.valueOf(myloc.distanceTo(aLoc)));
            }

            Collections.sort(distancesList); //Sort distances to find two smallest
            float spanWidth = 100; //Default span for zoom
            // Example: sorted distances 300, 1200 and 5000 m give 50 + 1200 = 1250 m, so
            // spanWidthInKM is 1.25 and the box reaches past the two nearest stores; a single
            // store at 800 m gives 850 m.
            if (distancesList.size() > 0) {
                if (distancesList.size() > 1)
                    spanWidth = (float) (50 + distancesList.get(1).doubleValue()); //Find second smallest
                else if (distancesList.size() == 1) {
                    spanWidth = (float) (50 + distancesList.get(0).doubleValue());
                }
                double spanWidthInKM = spanWidth / 1000;
                // Calculate the lat/long span from the bounding box around the current location

                GeoLocation[] boundingBoxSpan = currentGeoLocation.boundingCoordinates(spanWidthInKM, 6371.01);
                // boundingCoordinates takes the distance and the sphere radius in kilometres
                // (6371.01, the Earth's mean radius). The two corners are turned into microdegrees
                // truncated to int, the units MapController uses, and Math.abs keeps the spans
                // positive whichever corner holds the larger value.
                int minLatSpan = (int) (boundingBoxSpan[0].getLatitudeInDegrees() * 1E6);
                int maxLatSpan = (int) (boundingBoxSpan[1].getLatitudeInDegrees() * 1E6);
                int minLongSpan = (int) (boundingBoxSpan[0].getLongitudeInDegrees() * 1E6);
                int maxLongSpan = (int) (boundingBoxSpan[1].getLongitudeInDegrees() * 1E6);
                int latSpanE6 = Math.abs(minLatSpan - maxLatSpan);
                int lonSpanE6 = Math.abs(minLongSpan - maxLongSpan);
                // Centres on the user, then asks the controller to zoom so that span fits.
                mapController.setCenter(this.me.getMyLocation());
                mapController.zoomToSpan(latSpanE6, lonSpanE6);
            } else {
                mapController.setCenter(this.me.getMyLocation());
                mapController.zoomToSpan(this.me
                        .getMyLocation().getLatitudeE6(), this
                        .me.getMyLocation().getLongitudeE6());
            }
        }
    }
}
