// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder), which no registry
// here serves: only the members the app calls. Baidu's server cannot be reached and no served
// package reverse-geocodes, so every search reports "not found", as the real one does for a point
// it cannot place.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; the listener gets a RESULT_NOT_FOUND result, posted to the main thread. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener target = listener;
		if (target == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Releases the search; later searches report nothing. */
	public void destroy() {
		listener = null;
	}
}
