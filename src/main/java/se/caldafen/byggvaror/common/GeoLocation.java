package se.caldafen.byggvaror.common;

/**
 * A point on a sphere, kept in radians, with the bounding box of the points within a distance.
 */
public class GeoLocation {
	private static final double MIN_LAT = Math.toRadians(-90d);
	private static final double MAX_LAT = Math.toRadians(90d);
	private static final double MIN_LON = Math.toRadians(-180d);
	private static final double MAX_LON = Math.toRadians(180d);

	private final double radLat;
	private final double radLon;

	private GeoLocation(double radLat, double radLon) {
		this.radLat = radLat;
		this.radLon = radLon;
	}

	public static GeoLocation fromDegrees(double latitude, double longitude) {
		return new GeoLocation(Math.toRadians(latitude), Math.toRadians(longitude));
	}

	public double getLatitudeInDegrees() {
		return Math.toDegrees(radLat);
	}

	public double getLongitudeInDegrees() {
		return Math.toDegrees(radLon);
	}

	/**
	 * Returns {min corner, max corner} of the box holding every point within distance of this one,
	 * both in the unit of radius. Near a pole the box spans every longitude; across the 180th
	 * meridian the min longitude is greater than the max.
	 */
	public GeoLocation[] boundingCoordinates(double distance, double radius) {
		double radDist = distance / radius;
		double minLat = radLat - radDist;
		double maxLat = radLat + radDist;
		double minLon, maxLon;
		if (minLat > MIN_LAT && maxLat < MAX_LAT) {
			double deltaLon = Math.asin(Math.sin(radDist) / Math.cos(radLat));
			minLon = radLon - deltaLon;
			if (minLon < MIN_LON)
				minLon += 2d * Math.PI;
			maxLon = radLon + deltaLon;
			if (maxLon > MAX_LON)
				maxLon -= 2d * Math.PI;
		} else {
			minLat = Math.max(minLat, MIN_LAT);
			maxLat = Math.min(maxLat, MAX_LAT);
			minLon = MIN_LON;
			maxLon = MAX_LON;
		}
		return new GeoLocation[] { new GeoLocation(minLat, minLon), new GeoLocation(maxLat, maxLon) };
	}
}
