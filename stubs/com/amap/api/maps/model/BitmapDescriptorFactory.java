// Stand-in for the AMap map SDK's marker picture factory (maps are a device service outside this project).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
