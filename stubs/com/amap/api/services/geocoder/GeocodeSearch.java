// Stand-in for the AMap search SDK's geocoder (maps and geocoding are devices/services outside this project).
// There is no map service here: every reverse lookup answers, on the main thread, with an address
// whose one place is the asked point itself, named by its position.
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
				RegeocodeAddress address = new RegeocodeAddress();
				com.amap.api.services.core.LatLonPoint point = query.getPoint();
				String name = String.format(java.util.Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
				address.getPois().add(new com.amap.api.services.core.PoiItem(name,
						new com.amap.api.services.core.LatLonPoint(point.getLatitude(), point.getLongitude()), name, ""));
				target.onRegeocodeSearched(new RegeocodeResult(query, address), CODE_OK);
			}
		});
	}
}
