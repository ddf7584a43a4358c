/*
 * A store record read by Jackson, with contact, manager and opening-hour details plus a "lat,lon"
 * Coordinates string. The coordinate methods parse that string on every call, into either a map
 * GeoPoint in microdegrees or an Android Location in degrees. The distance methods measure from
 * that parsed Location to a position the caller supplies. The cache age is a plain field kept for
 * the CachedSerializable contract.
 */
package se.caldafen.byggvaror.common;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import se.caldafen.byggvaror.CachedSerializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store implements CachedSerializable {
	
	private static final long serialVersionUID = 1L;
	public String Area;
	public String StoreId;
	public String Heading;
	public String DisplayManager;
	public String Name;
	public String StoreLink;
	public String Street;
	public String PostalAddress;
	public String Fax;
	public String Telephone;
	public String ManagerName;
	public String ManagerTitle;
	public String ManagerImageUrl;
	public String InformationText;
	public String Coordinates;
	public String IsActiveStore;
	public ArrayList<String> SpecialOpeningHours;
	/**
	 * Starts as an empty StoreOpeningHours, so it is non-null unless the setter or the JSON sets
	 * it to null.
	 */
	public StoreOpeningHours OpeningHours = new StoreOpeningHours();
    private int secondsold;

    /**
     * Returns the same value as getStoreId.
     */
    public String getId() {
    	return this.StoreId;
    }
	
	public String getHeading() {
		return Heading;
	}
	
	public void setHeading(String heading) {
		Heading = heading;
	}
	
	public String getDisplayManager() {
		return DisplayManager;
	}
	
	public void setDisplayManager(String displayManager) {
		DisplayManager = displayManager;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public String getArea() {
		return Area;
	}
	
	public void setArea(String area) {
		Area = area;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	
	public String getStoreLink() {
		return StoreLink;
	}
	
	public void setStoreLink(String storeLink) {
		StoreLink = storeLink;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getPostalAddress() {
		return PostalAddress;
	}

	public void setPostalAddress(String postalAddress) {
		PostalAddress = postalAddress;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getManagerName() {
		return ManagerName;
	}

	public void setManagerName(String managerName) {
		ManagerName = managerName;
	}

	public String getManagerImageUrl() {
		return ManagerImageUrl;
	}

	public void setManagerImageUrl(String managerImageUrl) {
		ManagerImageUrl = managerImageUrl;
	}

	public String getManagerTitle() {
		return ManagerTitle;
	}

	public void setManagerTitle(String managerTitle) {
		ManagerTitle = managerTitle;
	}

	public String getInformationText() {
		return InformationText;
	}

	public void setInformationText(String informationText) {
		InformationText = informationText;
	}

	public String getCoordinates() {
		return Coordinates;
	}
	
	/**
	 * Parses the "lat,lon" coordinates string into a GeoPoint.
	 */
	public GeoPoint getGeoPoint() {
		// A null Coordinates makes split throw a NullPointerException, and text with no comma
		// makes cords[1] throw ArrayIndexOutOfBoundsException.
		String[] cords = this.getCoordinates().split(",");
		// Each value passes through float before widening to double, so it carries only float
		// precision.
		double lat = Float.valueOf(cords[0]).floatValue();
		double lon = Float.valueOf(cords[1]).floatValue();

		// GeoPoint takes integer microdegrees, so "59.5,18.25" becomes (59500000, 18250000); the
		// int cast drops any fraction rather than rounding.
		GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
		return point;
	}

    public Location getLocation() {
    	// Uses the same parsing and failure cases as getGeoPoint, but puts the unscaled degrees
    	// into a Location whose provider name is only a label.
    	String[] cords = this.getCoordinates().split(",");
  	    double lat = Float.valueOf(cords[0]).floatValue();
  	    double lon = Float.valueOf(cords[1]).floatValue();
  	    Location aLoc = new Location("aloc");
  	    aLoc.setLatitude(lat);
  	    aLoc.setLongitude(lon);
  	    return aLoc;
    }
    
    public float getDistanceTo(GeoPoint myLocation) {
    	// Turns microdegrees back into degrees (59500000 becomes 59.5), so both ends are in the
    	// same unit before measuring.
    	double mylatitude = myLocation.getLatitudeE6()/1e6;
    	double mylongitude = myLocation.getLongitudeE6()/1e6;
    	Location myloc = new Location("myloc");
    	myloc.setLatitude(mylatitude);
    	myloc.setLongitude(mylongitude);
    	// Location.distanceTo gives the distance in meters as a float.
    	return getLocation().distanceTo(myloc);
    }

    /**
     * Skips the conversion step because the caller already has a Location.
     */
    public float getDistanceTo(Location myloc) {
    	return getLocation().distanceTo(myloc);
    }
	
	public void setCoordinates(String coordinates) {
		Coordinates = coordinates;
	}

	public String getIsActiveStore() {
		return IsActiveStore;
	}

	public void setIsActiveStore(String isActiveStore) {
		IsActiveStore = isActiveStore;
	}

	public ArrayList<String> getSpecialOpeningHours() {
		return SpecialOpeningHours;
	}

	public void setSpecialOpeningHours(ArrayList<String> specialOpeningHours) {
		SpecialOpeningHours = specialOpeningHours;
	}

	public StoreOpeningHours getOpeningHours() {
		return OpeningHours;
	}

	public void setOpeningHours(StoreOpeningHours openingHours) {
		OpeningHours = openingHours;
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
