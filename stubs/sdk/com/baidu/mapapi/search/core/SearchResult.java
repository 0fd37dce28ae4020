// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.SearchResult), which no
// registry here serves: the error field and the two error codes the stand-ins use.
package com.baidu.mapapi.search.core;

/** Base of the search results: error tells whether anything was found. */
public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
