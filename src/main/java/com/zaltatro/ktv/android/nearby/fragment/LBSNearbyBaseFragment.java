package com.zaltatro.ktv.android.nearby.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.amap.api.services.core.PoiItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.nearby.delegate.LocationSettingsDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

public abstract class LBSNearbyBaseFragment extends KtvSwipeBaseFragment {
    /**
     * Makes the location prompt show at most once per fragment instance, even if location fails
     * again.
     */
    protected boolean locationDialogShown = false;

    protected void onTypeChanged(int top) {
    }

    /** Set once the fragment is detached; late replies are dropped. */
    protected boolean isDetached;

    /** The tab's location tip, handed in by the tab once its views exist. */
    protected LocationSettingsDelegate locationDelegate;

    @Override
    public void onDetach() {
        isDetached = true;
        super.onDetach();
    }

    /** The container has a location: the tab starts its first load. */
    protected void onLazyLoad() {
        onLocationReady();
        onFragmentStart();
    }

    /** Locating failed with the given code: the tab loads without a location. */
    protected void onRefreshData(int type) {
        onLocationError(type);
        onFragmentStop(type);
    }

    /** The group tab's names for onLazyLoad (a position is known) and onRefreshData (locating failed). */
    protected void onFragmentStart() {
    }

    protected void onFragmentStop(int type) {
    }

    /** false marks the first showing as already handled. */
    protected void setFirstVisible(boolean firstVisible) {
        shownBefore = !firstVisible;
    }

    /** false: the page was shown on entry, so its first showing is handled already. */
    protected void setFirstEnter(boolean firstEnter) {
        setFirstVisible(firstEnter);
    }

    /** The location tip is on screen: the user is also asked (once) to turn location on. */
    protected void onLocationTipShown() {
        showLocationDialog();
    }

    /** Runs the tab-shown path now, without waiting for a tab switch. */
    protected void onTabShown(boolean isFirstVisible) {
        shownBefore = true;
        onUserVisible(isFirstVisible);
    }

    protected void setLocationDelegate(LocationSettingsDelegate delegate) {
        this.locationDelegate = delegate;
    }

    /** Asks the shared helper for a position; force asks again even while one request runs. */
    protected void requestLocation(boolean force) {
        LocationHelper helper = LocationHelper.getInstance(context);
        if (force) {
            helper.started = false;
        }
        helper.setStopped(false);
        helper.start();
    }

    /** Location is off: the tab shows its tip and the prompt to turn location on. */
    protected void onLocationDisabled() {
        if (locationDelegate != null) {
            locationDelegate.setTipVisibility(android.view.View.VISIBLE);
        }
        showLocationDialog();
    }

    protected void onShowLocationSettings() {
        onLocationDisabled();
    }

    protected void showLocationGuide() {
        onLocationDisabled();
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void setDisableTransTouchEvent(boolean disableTransTouchEvent) {
        // Disabling the transfer of touch events turns swiping off, and enabling it turns swiping
        // on.
        swipeEnabled = !disableTransTouchEvent;
    }

    public void setSwipeEnabled(boolean enable){
        this.swipeEnabled = enable;
    }

    public void refresh() {
    }

    protected void onPoiSelected(PoiItem poiItem) {
        onPoiResult(poiItem);
    }

    /** The place found around the position (null when none was found). */
    protected void onPoiResult(PoiItem poi) {
    }

    /** A position is known. */
    protected void onLocationReady() {
    }

    /** Locating failed with the given code. */
    protected void onLocationError(int errorCode) {
    }

    protected void showLocationDialog() {
        if (!locationDialogShown) {
            locationDialogShown = true;
            // The positive button opens the system location settings. The result code 0 is not
            // read in this class.
            KtvDialogs.showTwoButtonDialog(activity, "无法定位", getString(R.string.q9), "开启定位", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            },getString(R.string.b_), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
