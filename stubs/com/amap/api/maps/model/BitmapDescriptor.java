// Stand-in for the AMap map SDK's marker picture (maps are a device service outside this project).
package com.amap.api.maps.model;

/** The picture of a marker: a drawable resource. */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
