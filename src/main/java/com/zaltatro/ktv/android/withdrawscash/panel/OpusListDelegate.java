/*
 * Shows the withdraw screen's row of opus entries and opens playback of one on tap. setOpusList
 * fills WithdrawOpusAdapter and shows the section, or hides it when the list is null or empty. A
 * tap looks up the item in the adapter, logs a stats event and starts PlayOpusFragment with the
 * opus id and name, plus PLAY_OPUS_SEND_GIFT_IMMEDIATELY set to true.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dto.sing.withdraw.WithdrawOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

public class OpusListDelegate extends BaseDelegate {
    
    //UI控件
    private View emptyView;
    private LinearListView opusListView;
    
    //适配器
    private WithdrawOpusAdapter opusAdapter;
    
    //Fragment和Activity
    private KtvBaseFragment fragment;
    private Activity activity;
    
    public OpusListDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(view);
        bindListeners();
    }
    
    private void initViews(View view) {
        //作品区域，有数据时才显示
        emptyView = view.findViewById(R.id.blj);
        //作品列表
        opusListView = (LinearListView) view.findViewById(R.id.blk);
        //横向排列
        opusListView.setOrientation(0);
        //权重总和为3，每个子项权重为1
        opusListView.setWeightSum(3f);
        opusListView.setChildWeight(1);
        //创建适配器
        opusAdapter = new WithdrawOpusAdapter(activity);
        // The adapter is created and attached once here. setOpusList later replaces its list
        // instead of building a new adapter.
        opusListView.setAdapter(opusAdapter);
        //默认隐藏作品区域
        emptyView.setVisibility(View.GONE);
    }
    
    private void bindListeners() {
        //作品点击监听
        opusListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // If the adapter returns null for the tapped position, the tap does nothing, and
                // no stats event is logged.
                WithdrawOpusInfo opusInfo = opusAdapter.getItemT(position);
                if (opusInfo != null) {
                    KtvStatistics.onEvent(activity, "ktv_click_cbduihuan_works");
                    
                    String hashKey = opusInfo.getOpusHash();
                    String opusIdText = opusInfo.getOpusId();
                    String opusName = opusInfo.getOpusName();
                    
                    Bundle bundle = new Bundle();
                    // The opus id arrives as text and must parse as a long. Long.valueOf throws
                    // NumberFormatException on null or non-numeric text such as "12a", so the tap
                    // never reaches startFragment.
                    bundle.putLong("PLAY_OPUS_ID_KEY", Long.valueOf(opusIdText));
                    bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
                    bundle.putBoolean("PLAY_OPUS_SEND_GIFT_IMMEDIATELY", true);
                    fragment.startFragment(PlayOpusFragment.class, bundle);
                }
            }
        });
    }
    
    public void setOpusList(ArrayList<WithdrawOpusInfo> dataList) {
        // A null or empty list only hides the section. The adapter keeps whatever list an earlier
        // call gave it, and that list is shown again if the section is made visible by a later
        // non-empty call.
        if (CollectionUtils.isEmpty(dataList)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            opusAdapter.setList(dataList);
        }
    }

}
