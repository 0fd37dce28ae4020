// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served jar needs Umeng's
// common SDK, which no registry here serves. Only the members the app calls; nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
