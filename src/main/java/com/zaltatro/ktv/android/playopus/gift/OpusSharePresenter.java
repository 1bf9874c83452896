/*
 * Opens the share sheet for the current opus and chooses the share title URL from channel ids that
 * arrive through OpusAppendInfoEvent. Item 1 opens the forward page with the opus info, and item 8
 * opens private sharing with the opus id. Until an event has supplied channel data, the title uses
 * channel 0.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.OpusAppendInfoEvent;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.widget.ItemShareHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Date;

/**
 * 分享
 *
 */
public class OpusSharePresenter {

	private Activity activity;
	private PlayOpusHost opusCallback;
	private int activityChannelId = 0;
	private boolean ended = false;
	private String shareContext;
	private String outShareContext;
	private int lrcChannelId;

	public OpusSharePresenter(Activity activity, PlayOpusHost opusCallback) {
		this.activity = activity;
		this.opusCallback = opusCallback;
	}
	
	/**
	 * 分享对话框
	 */
	public void share() {
		// Without base info, only a toast is shown and no sheet opens.
		if (opusCallback.getBaseInfo() == null) {
			ToastUtils.show(activity, "作品信息有误");
			return;
		}
		ItemShareHelper helper = new ItemShareHelper(activity, 1,
				2, new ItemShareHelper.ShareItemListener() {
					public void onShareSelected(int itemId) {
						if (itemId == 1) {
							Bundle bundle = new Bundle();
							bundle.putParcelable(KtvIntent.KEY_OPUS_INFO, opusCallback.getBaseInfo()); 
							FragmentLauncher.startFragment(ForwardOpusFragment.class, bundle, false);
						} else if(itemId == 8) {
							KtvStatistics.onEvent(activity, "ktv_av_share_private_click");
							Bundle bundle = new Bundle();
							bundle.putLong("opusId", opusCallback.getOpusId());
							FragmentLauncher.startFragment(ShareToFriendFragment.class, bundle);
						}
					}
				});
		OpusBaseInfo info = opusCallback.getBaseInfo();
		
		// 获取分享内容
		ShareContent content = ShareContent.fromOpusInfo(info);
		// Uses getShareChannelId when activity or out-share data is present; otherwise it falls
		// back to channel 0.
		if (isActivityActive() || hasOutShare()) {
			content.setShareTitle(ImageUrlUtils.getImageUrl(content.getOpusId(), getShareChannelId()));
		} else {
			// 默认
			content.setShareTitle(ImageUrlUtils.getImageUrl(content.getOpusId(), 0));
		}
		// Compares the creation day with today as yyyyMMdd strings. Only the logged-in user's own
		// opus created today turns on the report task.
		String date1 = TimeFormat.format(info.getCreateTime() / 1000L, "yyyyMMdd");
		String date2 = TimeFormat.format(new Date(), "yyyyMMdd");
		boolean isToday = date1.equals(date2);
		if (info.getPlayer() != null
			&& AccountManager.getUserId() == info.getPlayer().getPlayerId()
			&& isToday) {
			//当自己是主唱并且是当天的作品
			helper.setReportTask(true);
		}
		helper.setShareContent(content);
		helper.show(activity);
	}
	
	public boolean isActivityActive() {
		// True only when the channel id is positive and an event has marked the activity as ended.
		return activityChannelId > 0 && ended;
	}
	
	public boolean hasOutShare() {
		// Needs both a positive lyric channel and non-empty out-share text.
		return lrcChannelId > 0 && !TextUtils.isEmpty(outShareContext);
	}
	
	public int getShareChannelId() {
		// The activity channel takes priority. For example, activity 5 marked ended with lyric
		// channel 7 gives 5, while activity 5 not ended gives 7.
		return isActivityActive() ? activityChannelId : lrcChannelId;
	}
	
	/**
	 * 作品附加信息事件
	 */
	public void onEventMainThread(OpusAppendInfoEvent event) {
		// The lyric and out-share data are stored whenever the event carries append info; the
		// activity fields only when activity info is present.
		if(event.appendInfo != null){
			OpusAppendInfo append = event.appendInfo;
			outShareContext = append.getOutShareContext();
			// A missing lyric resets the channel to 0, so hasOutShare turns false.
			lrcChannelId = append.getOpusLrc() != null ? append.getOpusLrc().getChannelId() : 0;
		}
		if(event.appendInfo != null && event.appendInfo.getActivityInfo() != null){
			OpusAppendInfo append = event.appendInfo;
			OpusActivityInfo dto = append.getActivityInfo();
			// ended is never reset to false. Once any event reports the end, it stays set.
			if(dto.getIsEnd() == 1){
				ended = true;
			}
			activityChannelId = dto.getChannelId();
			shareContext = dto.getShareContext();
		}
	}

}
