// Stand-in for the AMap map SDK's marker (maps are a device service outside this project).
package com.amap.api.maps.model;

/** A marker placed on a map. */
public class Marker {

	private final MarkerOptions options;
	private boolean removed;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
