/*
 * Shows a map centred on a longitude and latitude passed in the fragment arguments, with a fixed,
 * non-draggable marker there, and adds the device's own position on top. The fragment serves as
 * the map's LocationSource: turning on the location layer makes the map call activate, which
 * starts an AMapLocationClient whose fixes arrive in onLocationChanged and are passed on to the
 * map's listener. The fragment's onResume, onPause, onDestroyView and onSaveInstanceState are
 * forwarded to the TextureMapView, and the location client is torn down in deactivate or in
 * onDestroyView.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

/**
 * 使用高德地图查看地点详情
 */
public class LocationAMapFragment extends KtvBaseTitleFragment implements AMapLocationListener, LocationSource {
    private AMap aMap;
    private TextureMapView mapView;
    /**
     * Supplied by the map in activate and cleared in deactivate; fixes are passed on only while it
     * is set.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    /**
     * Read from the arguments; a missing key yields 0.0.
     */
    private double longitude;
    private double latitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ht, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding both coordinates.
        longitude = bundle.getDouble("key_longitude");
        latitude = bundle.getDouble("key_latitude");
        initMap(view, savedInstanceState);
    }

    private void initMap(View view, Bundle savedInstanceState) {
        initTitleDelegate();
        getTitleDelegate().setTitle("查看位置");
        getTitleDelegate().update();
        mapView = (TextureMapView) view.findViewById(R.id.ags);
        // The map view must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        addIgnoredView(mapView);
        aMap = mapView.getMap();
        setupMap();
    }

    private void setupMap() {
        // Registering this fragment as the location source lets the map call activate and
        // deactivate once setMyLocationEnabled(true) turns the layer on.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(true);// 设置是否显示缩放控件
        aMap.setMyLocationEnabled(true);// 显示定位层
        // Zoom is set to 16 first, then the camera moves to the target; LatLng takes latitude
        // first, the reverse of how the fields are read from the arguments.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude, longitude));
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ok));
        markerOption.draggable(false);
        aMap.addMarker(markerOption);
    }

    /**
     * The map calls this when the location layer turns on. The client is built only once, and the
     * null check keeps repeated activations from leaking clients. startLocation is called once the
     * new client is configured.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        this.locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(hostActivity);
            clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener drops any late fixes; nulling the client lets the next activate
        // build a fresh one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored when there is no listener or no fix. Error code 0 is success, and any
        // other code is only logged in debug builds.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                String text = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                if (DebugLog.DEBUG)
                    DebugLog.log("LocationAMapFragment", text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed along with the fragment's view.
        mapView.onDestroy();
        // locationClient is nulled here, so a later deactivate does not call onDestroy on it a
        // second time.
        if(locationClient != null)
            locationClient.onDestroy();
        locationClient = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its state into the same bundle that is later handed to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
