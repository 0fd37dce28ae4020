// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no registry here
// serves: only the members the app calls. There is no positioning here, so the device's position
// is given by the system properties castillo.latitude and castillo.longitude (0.0 when absent).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("castillo.latitude", "0")),
					Double.parseDouble(System.getProperty("castillo.longitude", "0")));
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/** Reports one fix to the listeners, posted to the main thread. */
	public void start() {
		handler.post(report);
	}

	/** A fix not yet reported is dropped. */
	public void stop() {
		handler.removeCallbacks(report);
	}
}
