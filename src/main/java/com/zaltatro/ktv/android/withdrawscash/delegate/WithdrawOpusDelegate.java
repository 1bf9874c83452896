/*
 * Shows a horizontal row of opus items in a LinearListView, backed by WithdrawOpusAdapter, with
 * each child taking one third of the width. Clicking an item logs a statistics event and opens
 * PlayOpusFragment for it, with a flag asking that screen to send a gift right away. setOpusList
 * decides whether the section's container view is shown.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dto.sing.withdraw.WithdrawOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawOpusAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

/**
 * describe：用于提现委托类-作品列表
 **/
public class WithdrawOpusDelegate extends BaseDelegate {

    private KtvBaseFragment fragment;
    private Activity activity;
    private LinearListView opusListView;
    private WithdrawOpusAdapter opusAdapter;
    /**
     * Container for the opus section, hidden until setOpusList receives items.
     */
    private View emptyView;

    public WithdrawOpusDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        bindViews(rootView);
        bindListeners();
    }

    public void bindViews(View rootView) {
        emptyView = rootView.findViewById(ResourceIds.ViewIds.withdraw_opus_layout);
        opusListView = rootView.findViewById(ResourceIds.ViewIds.withdraw_opus_list);

        //Grid布局
        opusListView.setOrientation(LinearListView.HORIZONTAL);
        // A weight sum of 3 with a child weight of 1 gives each item a third of the row.
        opusListView.setWeightSum(3f);
        opusListView.setChildWeight(1);

        opusAdapter = new WithdrawOpusAdapter(activity);
        opusListView.setAdapter(opusAdapter);

        emptyView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        opusListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                WithdrawOpusInfo opus = opusAdapter.getItemT(position);
                // Positions for which the adapter returns no item are ignored.
                if (opus == null) {
                    return;
                }
                //统计
                KtvStatistics.onEvent(activity, "ktv_click_cbduihuan_works");

                opus.getOpusHash();
                String opusId = opus.getOpusId();
                String opusName = opus.getOpusName();
                Bundle bundle = new Bundle();
                // The opus id string is parsed to a long; a null or non-numeric id throws
                // NumberFormatException here.
                bundle.putLong("PLAY_OPUS_ID_KEY", Long.valueOf(opusId));
                bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
                // The owner id is added only when the opus has a player.
                if (opus.getPlayer() != null) {
                    bundle.putInt("PLAY_OWNER_ID_KEY", opus.getPlayer().getPlayerId());
                }
                bundle.putBoolean("PLAY_OPUS_SEND_GIFT_IMMEDIATELY", true);
                fragment.startFragment(PlayOpusFragment.class, bundle);
            }
        });
    }

    /**
     * 更新作品列表
     */
    public void setOpusList(ArrayList<WithdrawOpusInfo> opusList) {
        // A null or empty list hides the section and leaves the adapter's earlier items in place;
        // a non-empty list shows the section and hands the list to the adapter.
        if (CollectionUtils.isEmpty(opusList)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            opusAdapter.setList(opusList);
        }
    }

}
