// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry here
// serves: only the members the app calls. There is no update server, so every check answers
// "no update"; the settings are accepted and have no effect.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	public static void setAppkey(String appkey) {
	}

	public static void setChannel(String channel) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setRichNotification(boolean rich) {
	}

	public static void setUpdateUIStyle(int style) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	/** Never called here, since no check finds an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** Checks for an update: the listener hears status 1 (no update), posted to the main thread. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, null);
			}
		});
	}
}
