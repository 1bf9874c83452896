// Stand-in for the AMap map SDK's map view (maps are a device service outside this project).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map view: an empty frame here (no tiles are drawn) whose {@link AMap} keeps camera, markers
 * and location. A tap on the view is a tap on the map. The life-cycle calls follow the screen's.
 */
public class TextureMapView extends FrameLayout {

	private final AMap map = new AMap();
	private boolean resumed;

	public TextureMapView(Context context) {
		super(context);
		setClickable(true);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
			map.moveCamera(CameraUpdateFactory.zoomTo(savedInstanceState.getFloat("map_zoom")));
		}
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void onDestroy() {
		resumed = false;
		map.release();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putFloat("map_zoom", map.getZoom());
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		map.performMapClick();
		return handled;
	}
}
