/*
 * Fills the group page's header from a loaded group and routes its pulls and taps. bindTangInfo
 * keeps the group in tangInfo, writes the name, notice and distance, and tells the callback
 * whether the header has a group. The rename and notice handlers patch both the cached group and
 * the views, so the notice editor opens with the current text. The pull listener forwards to the
 * callback. The two click handlers open pages only while a group is bound.
 */
package com.zaltatro.ktv.android.nearby.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.widget.KtvPullToRefreshScrollableLayout;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.nearby.fragment.GroupLeadSongFragment;
import com.zaltatro.ktv.android.nearby.fragment.GroupNoticeEditFragment;

/**
 * The group page's scrolling head: the group's name, distance, notice and lead song above the
 * tabs, inside a layout that refreshes when pulled down. The tip opens the notice editor and the
 * action button the lead song page.
 */
public class GroupListView extends BaseDelegate {

    public interface Callback {
        void onRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView);

        /** The head with the group was shown (true) or there is no group to show (false). */
        void onHeaderVisibilityChanged(boolean headerVisible);
    }

    private final KtvPullToRefreshScrollableLayout refreshView;
    private final TextView nameView;
    private final TextView distanceView;
    private final TextView noticeView;
    private final TextView leadSongView;
    private Callback callback;
    /**
     * The group last bound. It is null before binding or after binding an answer with no group,
     * and then both click handlers return early.
     */
    private GroupTangInfo tangInfo;

    public GroupListView(KtvBaseFragment fragment, View parent) {
        super(fragment);
        View found = parent.findViewById(R.id.ktv_group_refresh_layout);
        // When the parent lacks the refresh layout, a new unattached one is made, so refreshView
        // is never null.
        refreshView = found instanceof KtvPullToRefreshScrollableLayout
                ? (KtvPullToRefreshScrollableLayout) found
                : new KtvPullToRefreshScrollableLayout(parent.getContext());
        nameView = (TextView) parent.findViewById(R.id.ktv_group_name);
        distanceView = (TextView) parent.findViewById(R.id.ktv_group_distance);
        noticeView = (TextView) parent.findViewById(R.id.ktv_group_notice);
        leadSongView = (TextView) parent.findViewById(R.id.ktv_group_lead_song);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<KtvScrollableLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<KtvScrollableLayout> view) {
                // The callback is read at refresh time, so setCallback may come after the
                // constructor. With no callback, nothing is forwarded.
                if (callback != null) {
                    callback.onRefresh(view);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public PullToRefreshBase<KtvScrollableLayout> getRefreshView() {
        return refreshView;
    }

    public KtvScrollableLayout getScrollableLayout() {
        return refreshView.getRefreshableView();
    }

    /** Shows the group at (longitude, latitude), with its distance from the user. */
    public void bindTangInfo(GetTangInfo info, double longitude, double latitude, double userLatitude, double userLongitude) {
        tangInfo = info == null ? null : info.getTangInfo();
        // With no group the views keep their previous text; only the callback hears that the
        // header has nothing to show.
        if (tangInfo == null) {
            if (callback != null) {
                callback.onHeaderVisibilityChanged(false);
            }
            return;
        }
        setText(nameView, tangInfo.getTangName());
        setText(noticeView, tangInfo.getTangShuo());
        if (distanceView != null) {
            // The user's position goes first and the group's second. The result is rounded to
            // whole meters before formatting, so 1234.6 becomes 1235.
            int meters = Math.round(DistanceUtils.getDistance(userLatitude, userLongitude, latitude, longitude));
            distanceView.setText(DistanceUtils.formatDistance(meters));
        }
        if (callback != null) {
            callback.onHeaderVisibilityChanged(true);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            // Null becomes an empty string, so a missing field clears the view.
            view.setText(text == null ? "" : text);
        }
    }

    /** The group was renamed. */
    public void onTangChanged(String tangName) {
        if (tangInfo != null) {
            // The cached group is patched too, so it matches the shown name.
            tangInfo.setTangName(tangName);
        }
        setText(nameView, tangName);
    }

    /** The group's notice was edited. */
    public void onNotifyUpdated(String notice) {
        if (tangInfo != null) {
            // Keeps the cached notice current, so onTipTextClick passes the edited text to the
            // editor.
            tangInfo.setTangShuo(notice);
        }
        setText(noticeView, notice);
    }

    /** The group's lead song (null: none chosen). */
    public void setLeadOpus(TangLeadOpusEntity leadOpus) {
        if (leadSongView == null) {
            return;
        }
        // The view is shown only when the lead opus, its info and a non-empty name all exist;
        // otherwise it is hidden.
        if (leadOpus != null && leadOpus.getOpusInfo() != null && !TextUtils.isEmpty(leadOpus.getOpusInfo().getOpusName())) {
            leadSongView.setVisibility(View.VISIBLE);
            leadSongView.setText(leadOpus.getOpusInfo().getOpusName());
        } else {
            leadSongView.setVisibility(View.GONE);
        }
    }

    /** The tip under the head: opens the editor of the group's notice. */
    public void onTipTextClick() {
        if (tangInfo == null || getFragment() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("key_tangId", tangInfo.getTangId());
        // An empty notice is left out, so the editor then receives only the group id.
        if (!TextUtils.isEmpty(tangInfo.getTangShuo())) {
            args.putString("key_tangShuo", tangInfo.getTangShuo());
        }
        getFragment().startFragment(GroupNoticeEditFragment.class, args);
    }

    /** The head's action button: opens the group's lead song page. */
    public void onActionButtonClick() {
        if (tangInfo == null || getFragment() == null) {
            return;
        }
        Bundle args = new Bundle();
        // The lead song page receives only the group id.
        args.putLong("key_tangId", tangInfo.getTangId());
        getFragment().startFragment(GroupLeadSongFragment.class, args);
    }
}
