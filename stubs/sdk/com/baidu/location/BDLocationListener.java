// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), which no registry
// here serves.
package com.baidu.location;

/** Receives location fixes on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
