// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry here
// serves: only the members the app reads.
package com.baidu.location;

/** A location fix in degrees. */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
