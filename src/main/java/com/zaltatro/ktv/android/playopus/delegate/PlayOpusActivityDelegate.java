/*
 * Shows the activity panel of a playing opus and publishes its lyric and append info over
 * EventBus. On each PlayOpusStateEvent for the user's own opus, loadActivityInfo runs. At play
 * index 0 it fetches OpusAppendInfo: it posts OpusLyricEvent, keeps the share text, fills the
 * panel and posts OpusAppendEvent. At other indexes it fetches only the lyric. A GiftSentEvent
 * calls it again with ranking true to refresh the ranking text, once isChannelReady holds. Fields
 * filled from the replies decide getCurrentChannelId.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.GiftSentEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.OpusAppendEvent;
import com.zaltatro.ktv.android.playopus.event.OpusLyricEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusAppendInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusLyricRequest;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;

import de.greenrobot.event.EventBus;

public class PlayOpusActivityDelegate extends BaseDelegate implements View.OnClickListener {

	private PlayOpusInfo controller;

	private LinearLayout activityContainer;
	private TextView rankingText;
	private TextView entryText;
	private TextView differText;
	private String indexUrl;
	private String iconText;
	/**
	 * Taken from the activity info; together with isEnd it decides isChannelReady.
	 */
	private int channelId = 0;
	/**
	 * Set true when a reply reports isEnd 1; the not-ended branches leave it as it is.
	 */
	private boolean isEnd = false;
	private String outShareContext;
	private String shareContext;
	/**
	 * Channel of the opus lyric, 0 when none; used by getCurrentChannelId until the activity
	 * channel is ready.
	 */
	private int lrcChannelId;

    private final String logTag = "PlayOpusActivityDelegate";
    
	public PlayOpusActivityDelegate(KtvBaseFragment context, PlayOpusInfo controller) {
		super(context);
		this.controller = controller;
	}
	
	@Override
	public void onViewCreated(View rootView) {
		entryText = (TextView) rootView.findViewById(R.id.ktv_activity_entry);
	}
	
	public void onEventMainThread(PlayOpusStateEvent event) {
		if (isInactive)
			return;
		// Activity info is loaded only for the user's own opus.
		if (controller.isSelfOpus()) {
			loadActivityInfo(controller.getPlayPosition(), false);
		}
	}

	public void onEventMainThread(GiftSentEvent event) {
		if (isInactive)
			return;
        // Refreshing only when the channel is ready keeps ranking requests away from opuses
        // without an ended activity.
        if(isChannelReady()) {
            //频道可用时才刷新排名信息
            loadActivityInfo(controller.getPlayPosition(), true);
        }
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too fast after the previous one (the filter is given 800) are ignored.
		if (ClickFilter.isFastClick(800)) {
			return;
		}
		int id = v.getId();
		if (id == R.id.ktv_activity_index) {
			if (!TextUtils.isEmpty(indexUrl)) {
				BrowserUtils.open(indexUrl);
			}
		}
	}
	
	public void loadActivityInfo(long opusId, final boolean ranking) {
        // Index 0 fetches the full append info; any other index fetches only the lyric, whatever
        // ranking is.
        if (controller.getPlayIndex() == 0) {
            new OpusAppendInfoRequest(activity).loadOpusAppendInfo(opusId, new OpusAppendInfoRequest.OpusAppendInfoCallback() {
                @Override
                public void onSuccess(OpusAppendInfo info) {
                    if (info == null || !isAlive)
                        return;
                    // Ranking mode touches only the ranking views, which exist once
                    // showActivityInfo has filled them.
                    if (ranking) {
                        if (info.getActivityInfo() != null) {
                            updateRanking(info.getActivityInfo());
                        }
                    } else {
                        // The lyric goes out first, then the share text and panel are set, then
                        // OpusAppendEvent.
                        EventBus.getDefault().post(new OpusLyricEvent(info.getOpusLrc()));

                        outShareContext = info.getOutShareContext();
                        // 0 when the reply carries no lyric.
                        lrcChannelId = info.getOpusLrc() != null ? info.getOpusLrc().getChannelId() : 0;
                        showActivityInfo(info.getActivityInfo());
                        EventBus.getDefault().post(new OpusAppendEvent(info));
                    }
                }

                @Override
                public void onFail(int errCostantCode, String errMessage, ProtocolError protocolError) {
                    if (!isAlive) {
                        return;
                    }
                    // A failure outside a ranking refresh still posts a lyric event, with null.
                    if (!ranking) {
                        EventBus.getDefault().post(new OpusLyricEvent(null));
                    }
                }
            });
        } else {
            new OpusLyricRequest(activity).loadOpusLyric(opusId, new OpusLyricRequest.OpusLyricCallback() {
                @Override
                public void onSuccess(SOpusLyric result) {
                    if (result == null || !isAlive)
                        return;
                    EventBus.getDefault().post(new OpusLyricEvent(result));
                }

                @Override
                public void onFail(int errCostantCode, String errMessage, ProtocolError protocolError) {
                    if (!isAlive) {
                        return;
                    }
                    // A null lyric event lets listeners handle the missing lyric.
                    EventBus.getDefault().post(new OpusLyricEvent(null));
                }
            });
        }

	}

	private void showActivityInfo(OpusActivityInfo info) {
		// No activity: hide the panel if it was inflated earlier; otherwise there is nothing to
		// hide.
		if (info == null) {
			if (activityContainer != null) {
				activityContainer.setVisibility(View.GONE);
			}
			return;
		}
		
		int isEnd = info.getIsEnd();//是否结束标识（1：已结束）
		ViewStub stub = (ViewStub) controller.getContainerLayout().findViewById(R.id.ktv_activity_stub);
		// Inflates the stub only once; afterwards the stub is replaced in the layout and
		// activityContainer is set, so no second inflate happens.
		if (stub != null && activityContainer == null) {
			stub.inflate();
		}
		
		// Views are looked up through the controller's container each time, because they exist
		// only after inflation.
		activityContainer = (LinearLayout) controller.getContainerLayout().findViewById(R.id.ktv_activity_container);
		differText = (TextView) controller.getContainerLayout().findViewById(R.id.ktv_activity_differ);
		rankingText = (TextView) controller.getContainerLayout().findViewById(R.id.ktv_activity_ranking);
		TextView ruleText = (TextView) controller.getContainerLayout().findViewById(R.id.ktv_activity_rule);
		ImageView indexImg = (ImageView) controller.getContainerLayout().findViewById(R.id.ktv_activity_index);
		activityContainer.setVisibility(View.VISIBLE);
		indexImg.setOnClickListener(this);

		if(isEnd==1){//活动已经结束
			rankingText.setText(info.getRankingStr());
			rankingText.setVisibility(View.VISIBLE);
			this.isEnd = true;
		}else{
			// An activity still running shows the difference text in a fixed orange color and
			// hides the ranking line.
			differText.setTextColor(Color.parseColor("#ffab09"));
			rankingText.setVisibility(View.GONE);
		}
		this.indexUrl = info.getIndexUrl();
		differText.setText(info.getDifferStr());
		this.iconText = info.getIconText();
		this.channelId = info.getChannelId();
		this.shareContext = info.getShareContext();
		ruleText.setText(iconText);
	}
	
	private void updateRanking(OpusActivityInfo info) {
		// Unlike showActivityInfo, the difference text is updated only when the activity has
		// ended.
		if(info.getIsEnd()==1){//活动已经结束
			differText.setText(info.getDifferStr());
			rankingText.setText(info.getRankingStr());
			rankingText.setVisibility(View.VISIBLE);
			this.isEnd = true;
		}else{
			differText.setTextColor(Color.parseColor("#ffab09"));
			rankingText.setVisibility(View.GONE);
		}
	}
	
	public int getCurrentChannelId() {
        // Example: channelId 12 with isEnd true returns 12; channelId 12 with the activity still
        // running returns lrcChannelId.
        return isChannelReady() ? channelId : lrcChannelId;
	}

    /**
     * 活动频道id有效且活动已结束时可用
     */
    private boolean isChannelReady(){
       // Needs both a positive activity channel and a reply that marked the activity as ended.
       return (channelId > 0 && isEnd);
    }
}
