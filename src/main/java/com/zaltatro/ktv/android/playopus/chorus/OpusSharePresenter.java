/*
 * Handles sharing on the opus play page: a tip popup placed over a given view, and a
 * KtvShareDelegate share sheet whose title is tagged with a channel id. onEventMainThread stores
 * the activity and third-party channel data from each OpusAppendEvent. share reads that data
 * through hasActivityShare, hasOutShare and getShareChannelId, so the title carries a non-zero
 * channel only after such an event. Sheet item 1 opens forwarding and item 8 opens sharing to a
 * friend.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.OpusAppendEvent;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.widget.KtvShareDelegate;
import com.zaltatro.ktv.android.share.widget.KtvShareDelegate.ItemSelectListener;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Date;

public class OpusSharePresenter {
	private Activity activity;
	/**
	 * 作品相关信息
	 */
	private PlayOpusInfo playOpusInfo;

	/**
	 * 分享提示信息
	 */
	private ShareTipPopupWindow shareTipView;

	/**
	 * Channel data is filled by onEventMainThread; all of it starts empty, so share uses channel 0
	 * until an event arrives.
	 */
	private int activityChannelId = 0;
	private boolean ended = false;
	private String shareContext;

	private int outChannelId;
	private String outShareContext;
	
	public OpusSharePresenter(Activity activity, PlayOpusInfo playOpusInfo) {
		super();
		this.activity = activity;
		this.playOpusInfo = playOpusInfo;
	}

	/**
	 * 展示分享提示
	 */
	public void showShareTip(View lyricsLayout) {
		// The popup is created once and reused.
		if (shareTipView == null) {
			shareTipView = new ShareTipPopupWindow(activity);
		}
		int[] location = new int[2];
		lyricsLayout.getLocationInWindow(location);
		// The time of showing is stored under this preference key.
		ConfigPrefs.putLong("keyPlayOpusShowShareTip",
				System.currentTimeMillis());
		// The popup's left edge sits 90dp left of the view's horizontal centre and its top 36dp
		// above the view's top, in window coordinates.
		shareTipView.showAtLocation(lyricsLayout, Gravity.NO_GRAVITY, location[0]
				- DisplayUtils.dip2px(activity, 90.0f) + lyricsLayout.getWidth()
				/ 2, location[1] - DisplayUtils.dip2px(activity, 36.0f));
	}

	/**
	 * 隐藏分享提示
	 */
	public void dismissShareTip() {
		if (shareTipView != null && shareTipView.isShowing()) {
			shareTipView.dismiss();
		}
	}

	/**
	 * 分享
	 */
	public void share() {
		OpusBaseInfo opusBaseInfo = playOpusInfo.getBaseInfo();
		if(opusBaseInfo==null){
			ToastUtils.showToast(activity, "作品信息有误");
			return;
		}
		KtvShareDelegate shareDelegate = new KtvShareDelegate(
				activity,
				1,
				22,
				new ItemSelectListener() {

					@Override
					public void onItemSelected(int itemId) {
						if (itemId == 1) {
							// Private opuses cannot be forwarded; a null opus info does not block
							// forwarding.
							if (playOpusInfo != null&&playOpusInfo.getOpusInfo()!=null&&playOpusInfo.getOpusInfo().getIsPrivateOpus() == 1) {
								ToastUtils.showMessage(activity, activity.getString(KtvStringResource.private_opus_no_forward));
								return;
							}
							Bundle args = new Bundle();
							args.putParcelable(KtvIntent.KEY_OPUS_BASE_INFO,
									playOpusInfo.getBaseInfo());
							FragmentLauncher.startFragment(
									ForwardOpusFragment.class,
									args, false);
						} else if (itemId == 8) {
							KtvStatistics.onEvent(
									activity,
									"ktv_av_share_private_click");
							Bundle bundle = new Bundle();
							bundle.putLong("opusId",
									playOpusInfo.getPlayPosition());
							FragmentLauncher.startFragment(
									ShareToFriendFragment.class,
									bundle);
						}
					}
				});

		ShareContent shareContent=ShareContent.fromOpusInfo(opusBaseInfo);
		// For example, activityChannelId 5 with ended true gives channel 5; otherwise an out
		// channel 7 with a non-empty context gives 7; with neither, the title gets 0.
		if(hasActivityShare()||hasOutShare()){
			shareContent.setTitle(ImageUrlUtils.appendChannel(shareContent.getOpusId(), getShareChannelId()));
		}else{
			shareContent.setTitle(ImageUrlUtils.appendChannel(shareContent.getOpusId(), 0));
		}
		boolean isMyself=false;
		// The creation time, divided by 1000, and the current date are both formatted as yyyyMMdd,
		// so only the calendar day is compared.
		String stringpost = DateUtil.format(opusBaseInfo.getCreateTime()/1000L, "yyyyMMdd");
		String sysDate=DateUtil.format(new Date(), "yyyyMMdd");
		// The sheet is marked as the user's own opus of today only when the current user is the
		// player and both dates match.
		if(opusBaseInfo.getPlayer()!=null && UserManager.getCurrentUserId()==opusBaseInfo.getPlayer().getPlayerId()&&stringpost.equals(sysDate)){
			isMyself=true;
		}
		if(isMyself){
			shareDelegate.setOwnTodayOpus(true);
		}
		shareDelegate.setShareContent(shareContent);
		shareDelegate.show(activity, playOpusInfo.getInitiator());
	}
	
	
	/**
	 * 是否含有运营的分享
	 */
	public boolean hasActivityShare(){
		// True only when the activity channel id is positive and some earlier event has set ended.
		return activityChannelId>0 && ended;
	}
	
	/**
	 * 是否含有第三方分享
	 */
	public boolean hasOutShare(){
		return outChannelId>0 && !TextUtils.isEmpty(outShareContext);
	}
	
	/**
	 * 取哪个分享id
	 */
	public int getShareChannelId(){
		// The activity channel wins over the third-party one; without either, this returns
		// outChannelId, which may be 0.
		if(hasActivityShare()){
			return activityChannelId;
		}
		
		return outChannelId;
	}
	
	public void onEventMainThread(OpusAppendEvent event){
		// Without activity info only the third-party fields are stored. Once an
		// event marks the activity ended, ended stays true for later events.
		if (event.appendInfo == null) {
			return;
		}
		
		OpusAppendInfo opusAppendInfo = event.appendInfo;
		// The third-party fields are overwritten on every event with append info; without lyric
		// info the out channel becomes 0.
		outShareContext = opusAppendInfo.getOutShareContext();
		outChannelId = opusAppendInfo.getOpusLrc() != null ? opusAppendInfo.getOpusLrc().getChannelId():0;
		
		if (opusAppendInfo.getActivityInfo() == null) {
			return;
		}
		OpusActivityInfo opusActivityInfo = opusAppendInfo.getActivityInfo();
		if(opusActivityInfo.getIsEnd() == 1){
			ended = true;
		}
		
		// The activity channel and context are replaced on each event that carries activity info,
		// whatever its ended flag.
		activityChannelId = opusActivityInfo.getChannelId();
		shareContext = opusActivityInfo.getShareContext();
	}
	
}
