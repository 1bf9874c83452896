// Stand-in for the AMap location SDK's listener (location is a device service outside this project).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
