// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode), which no registry here
// serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The point to reverse-geocode. */
public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
