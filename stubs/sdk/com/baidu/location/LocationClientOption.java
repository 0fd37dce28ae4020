// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no registry
// here serves: only the setters the app calls. The stand-in LocationClient has no GPS or scan
// interval, so they have no effect.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
