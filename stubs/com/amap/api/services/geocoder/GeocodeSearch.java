// Stand-in for the AMap search SDK's geocoder (maps and geocoding are devices/services outside this project).
// There is no map service here: every reverse lookup answers, on the main thread, with an address
// that has no places around it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	/** The SDK's success code. */
	private static final int CODE_OK = 1000;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress()), CODE_OK);
			}
		});
	}
}
