// Stand-in for the AMap map SDK's location source (maps are a device service outside this project).
package com.amap.api.maps;

import android.location.Location;

/** Feeds the map's "my location" layer: the map activates it and receives fixes. */
public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
