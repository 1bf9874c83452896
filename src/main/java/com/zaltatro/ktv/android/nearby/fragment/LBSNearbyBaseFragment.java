package com.zaltatro.ktv.android.nearby.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.amap.api.services.core.PoiItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

public abstract class LBSNearbyBaseFragment extends KtvSwipeBaseFragment {
    /**
     * Makes the location prompt show at most once per fragment instance, even if location fails
     * again.
     */
    protected boolean locationDialogShown = false;

    protected abstract void onTypeChanged(int top);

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

    public abstract void refresh();

    protected abstract void onPoiSelected(PoiItem poiItem);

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
