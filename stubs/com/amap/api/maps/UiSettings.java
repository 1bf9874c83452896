// Stand-in for the AMap map SDK's map controls settings (maps are a device service outside this project).
package com.amap.api.maps;

/** Which controls and gestures the map offers; the stand-in draws none and only keeps them. */
public class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean allGesturesEnabled = true;
	private int logoBottomMargin;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}

	public void setLogoBottomMargin(int margin) {
		logoBottomMargin = margin;
	}

	public int getLogoBottomMargin() {
		return logoBottomMargin;
	}
}
