// Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLng), which no registry here serves.
package com.baidu.mapapi.model;

/** A point in degrees. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
