// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), which no registry here
// serves: only the member the app calls. There is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
