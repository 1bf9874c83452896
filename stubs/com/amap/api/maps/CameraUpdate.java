// Stand-in for the AMap map SDK's camera move (maps are a device service outside this project).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera move: a new centre, a new zoom level, or both (null / NaN leave them as they are). */
public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
