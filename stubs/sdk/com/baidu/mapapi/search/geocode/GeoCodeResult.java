// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode), which no registry here
// serves: the app only reads the inherited error field.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a geocode (address to point). */
public class GeoCodeResult extends SearchResult {
}
