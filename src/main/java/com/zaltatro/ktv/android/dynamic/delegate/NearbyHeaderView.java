/*
 * Keeps the group from the latest bind in tangInfo, and the click listener set up in the
 * constructor reads it on a tap. A tap before any bind, or after a bind without a group, opens
 * nothing. Only a bind with a group id above zero makes the head visible.
 */
package com.zaltatro.ktv.android.dynamic.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.event.EventDynamicNearbyInfo;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyMainFragment;

/**
 * The head of the nearby dynamic list: the group of the place around the user (its name, notice
 * and member count). A tap opens the nearby page on that group; without a group the head hides.
 */
public class NearbyHeaderView extends BaseDelegate {

    private final View headerView;
    private final TextView nameView;
    private final TextView descView;
    /**
     * Null when the last bind had no info or no group; a group with an id of 0 or below is still
     * kept, but the head is hidden then.
     */
    private GroupTangInfo tangInfo;

    public NearbyHeaderView(KtvBaseFragment fragment, View header) {
        super(fragment);
        this.headerView = header;
        // Either text view may be missing from the layout, so bind checks both for null before
        // setting text.
        this.nameView = (TextView) header.findViewById(R.id.ktv_nearby_header_title);
        this.descView = (TextView) header.findViewById(R.id.ktv_nearby_header_desc);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroup();
            }
        });
        // Stays hidden until bind finds a group, so an empty head takes no room at the top of the
        // list.
        header.setVisibility(View.GONE);
    }

    public void bind(EventDynamicNearbyInfo info) {
        tangInfo = info == null ? null : info.getTangInfo();
        // An id of 0 or below counts as no group, just like a null group.
        if (tangInfo == null || tangInfo.getTangId() <= 0) {
            headerView.setVisibility(View.GONE);
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        if (nameView != null) {
            nameView.setText(tangInfo.getTangName());
        }
        if (descView != null) {
            String desc = tangInfo.getTangShuo();
            // A null or empty notice falls back to the member count followed by a fixed phrase; a
            // count of 12 gives "12人在这里唱歌".
            if (TextUtils.isEmpty(desc)) {
                desc = tangInfo.getCycCount() + "人在这里唱歌";
            }
            descView.setText(desc);
        }
    }

    private void openGroup() {
        if (tangInfo == null || getFragment() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Opens the nearby page on tab index 0, with the group's id.
        bundle.putInt("ktvSwipeTabCurrentIndex", 0);
        bundle.putLong("key_tangId", tangInfo.getTangId());
        getFragment().startFragment(LBSNearbyMainFragment.class, bundle);
    }
}
