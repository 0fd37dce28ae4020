// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode), which no registry here
// serves.
package com.baidu.mapapi.search.geocode;

/** Receives the GeoCoder's results on the main thread. */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
