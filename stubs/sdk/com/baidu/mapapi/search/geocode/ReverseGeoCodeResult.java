// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode), which no registry here
// serves: only the members the app reads. The stand-in GeoCoder never finds an address, so a
// result carries none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a reverse geocode (point to address). */
public class ReverseGeoCodeResult extends SearchResult {

	/** The formatted address; null when nothing was found. */
	public String getAddress() {
		return null;
	}

	/** The address parts; null when nothing was found. */
	public AddressComponent getAddressDetail() {
		return null;
	}

	public static class AddressComponent {
		public String district;
	}
}
