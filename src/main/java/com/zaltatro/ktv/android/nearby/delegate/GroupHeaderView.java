package com.zaltatro.ktv.android.nearby.delegate;

import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * The location tip above the group page: shown when no position can be had, with a button that
 * opens the location settings (see {@link LocationSettingsDelegate}).
 */
public class GroupHeaderView extends BaseDelegate {

    private final View tipView;

    public GroupHeaderView(KtvBaseFragment fragment, View parent) {
        super(fragment);
        tipView = parent.findViewById(R.id.ktv_group_location_tip);
        View settingsButton = parent.findViewById(R.id.ktv_group_location_settings);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }
                }
            });
        }
    }

    public void setViewVisibility(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }
}
