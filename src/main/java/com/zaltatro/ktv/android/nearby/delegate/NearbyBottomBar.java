package com.zaltatro.ktv.android.nearby.delegate;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * The bar at the bottom of the nearby pages that asks to turn location on; its button opens the
 * system location settings. Hidden until the page shows it.
 */
public class NearbyBottomBar extends BaseDelegate {

    private final View barView;

    public NearbyBottomBar(KtvBaseFragment fragment, View parent) {
        super(fragment);
        barView = parent.findViewById(R.id.ktv_nearby_location_bar);
        View openButton = parent.findViewById(R.id.ktv_nearby_location_open);
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }
                }
            });
        }
        setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        if (barView != null) {
            barView.setVisibility(visibility);
        }
    }

    public boolean isShown() {
        return barView != null && barView.getVisibility() == View.VISIBLE;
    }
}
