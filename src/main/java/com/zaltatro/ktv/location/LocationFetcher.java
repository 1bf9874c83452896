package com.zaltatro.ktv.location;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

/**
 * Finds the area of interest (AOI: a campus, a mall, a housing estate) around a position with the
 * map SDK's reverse geocoding, and reports its map id, name and centre; without one around, the
 * lookup counts as failed.
 */
public class LocationFetcher implements GeocodeSearch.OnGeocodeSearchListener {

    /** How far around the position areas are looked for, in metres. */
    private static final float SEARCH_RADIUS_METERS = 200f;
    private static final int CODE_OK = 1000;

    public interface Callback {
        void onAoiInfo(String gaodeId, String poiName, LatLonPoint latLonPoint);

        void onLocationChanged(double lng, double lat);

        void onAoiFailed();
    }

    private final GeocodeSearch geocodeSearch;
    private Callback callback;

    public LocationFetcher(Context context) {
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the area around the position; addressFetched tells that the address is known
     * already, so only the position change is reported before the lookup.
     */
    public void fetch(double lng, double lat, boolean addressFetched) {
        if (callback != null) {
            callback.onLocationChanged(lng, lat);
        }
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), SEARCH_RADIUS_METERS, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (callback == null) {
            return;
        }
        RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
        List<AoiItem> aois = address == null ? null : address.getAois();
        if (rCode == CODE_OK && aois != null && !aois.isEmpty() && aois.get(0) != null) {
            AoiItem aoi = aois.get(0);
            callback.onAoiInfo(aoi.getAoiId(), aoi.getAoiName(), aoi.getAoiCenterPoint());
        } else {
            callback.onAoiFailed();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
