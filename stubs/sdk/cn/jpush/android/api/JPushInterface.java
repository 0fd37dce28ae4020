// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry
// here serves: only the members the app calls. There is no push service, so nothing is registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	/** No push registration happens here, so the id is empty. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
