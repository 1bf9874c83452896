/*
 * Loads extra data for an opus and drives the activity panel on the play page. loadOpusInfo
 * chooses a request by host.getOpusType(): type 0 fetches append info (lyric plus activity), and
 * any other type fetches only the lyric; a full load posts a LyricLoadedEvent either way, with
 * null on failure. Fields filled from the response (indexUrl, both channel ids, isEnded) are later
 * read by onClick and getChannelId2. Count and gift events trigger new loads. showActivityInfo
 * must run before updateActivityInfo, since it inflates and assigns the views the update writes
 * to.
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
import com.zaltatro.ktv.android.event.GiftSendEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.LyricLoadedEvent;
import com.zaltatro.ktv.android.playopus.event.OpusCountEvent;
import com.zaltatro.ktv.android.playopus.event.OpusInfoEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusLyricRequest;
import com.zaltatro.ktv.framework.common.util.UrlOpener;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class OpusActivityDelegate extends KtvBaseDelegate implements View.OnClickListener {

	private TextView titleView;

	private final String tag = "PlayOpusActivityDelegate";
	private String indexUrl;
	private String shareContext;
	private String outShareContext;
	private String iconText;

	private LinearLayout activityContainer;

	private TextView rankingView;

	private TextView differView;

	/**
	 * Comes from the lyric in a full type-0 load, and is 0 when the response has no lyric.
	 */
	private int lrcChannelId;
	/**
	 * Stays 0 until showActivityInfo records an activity, and isActivityReady needs it above 0.
	 */
	private int activityChannelId = 0;
	/**
	 * Set true when an activity reports isEnd 1; nothing in this class sets it back to false.
	 */
	private boolean isEnded = false;
	private PlayOpusHost host;

	public OpusActivityDelegate(KtvBaseFragment fragment, PlayOpusHost host) {
		super(fragment);
		this.host=host;
	}

	public void bindViews(View contentView) {
		titleView = (TextView) contentView.findViewById(R.id.kg_play_opus_activity_title);
	}

	/*
	 * @CalledInUiThread
	 */
	public void onEventMainThread(OpusCountEvent event) {
		if (pageIndex) {
			return;
		}
		// A count change triggers a full reload, which reposts the lyric and opus events, but only
		// when the host allows it.
		if (host.shouldLoadOpusInfo()) {
			loadOpusInfo(host.getOpusId(), false);
		}
	}

	/*
	 * @CalledInUiThread
	 */
	public void onEventMainThread(GiftSendEvent event) {
		if (pageIndex) {
			return;
		}
		// Gift events only refresh the ranking and score text, and only after an ended activity
		// with a positive channel id has been recorded.
		if (isActivityReady()) {
			loadOpusInfo(host.getOpusId(), true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Taps within 800 ms of the previous one are dropped.
		if (ClickFilter.isFastDoubleClick(800)) {
			return;
		}
		if (v.getId() == R.id.kg_play_opus_activity_share) {
			// 打开活动详情的url
			if (!TextUtils.isEmpty(indexUrl)) {
				UrlOpener.openUrl(indexUrl);
			}
		}

	}

	public void loadOpusInfo(long opusId, final boolean onlyUpdateActivity) {

		// Only type 0 can return activity info, so other opus types never show the activity panel.
		if (host.getOpusType() == 0) {
			new OpusInfoRequest(hostActivity).request(opusId, new OpusInfoRequest.Callback() {

				@Override
				public void success(OpusAppendInfo appendInfo) {
					if (appendInfo == null) {
						return;
					}
					// Responses are dropped when contentView is false, so no views or events are
					// touched.
					if (!contentView) {
						return;
					}
					// An activity-only refresh posts no lyric or opus event and leaves the stored
					// lyric channel and share text unchanged.
					if (onlyUpdateActivity) {
						if (appendInfo.getActivityInfo() != null) {
							// 只更新活动信息
							updateActivityInfo(appendInfo.getActivityInfo());
						}
					} else {
						EventBus.getDefault().post(new LyricLoadedEvent(appendInfo.getOpusLrc()));
						outShareContext = appendInfo.getOutShareContext();
						lrcChannelId = appendInfo.getOpusLrc() != null ? appendInfo.getOpusLrc().getChannelId() : 0;

						// 请求成功后显示 活动信息
						showActivityInfo(appendInfo.getActivityInfo());
						EventBus.getDefault().post(new OpusInfoEvent(appendInfo));
					}

				}

				@Override
				public void fail(int erroCode, String msg, ProtocolError errInfo) {
					// 失败也要发响应事件
					if (!contentView || onlyUpdateActivity) {
						return;
					}
					EventBus.getDefault().post(new LyricLoadedEvent(null));
				}
			});
		} else {
			new OpusLyricRequest(hostActivity).request(opusId, new OpusLyricRequest.Callback() {

				@Override
				public void success(SOpusLyric lyric) {
					// Unlike fail, a null lyric on success posts no event.
					if (lyric == null) {
						return;
					}
					if (!contentView) {
						return;
					}
					EventBus.getDefault().post(new LyricLoadedEvent(lyric));
				}

				@Override
				public void fail(int erroCode, String msg, ProtocolError errInfo) {
					if (!contentView) {
						return;
					}
					//失败也要发消息 
					EventBus.getDefault().post(new LyricLoadedEvent(null));
				}
			});
		}
	}

	/**
	 * 显示活动信息
	 */
	private void showActivityInfo(OpusActivityInfo activityInfo) {
		if (activityInfo == null) {
			// The container is null until the stub has been inflated once.
			if (activityContainer != null) {// 活动视图可能尚未加载
				activityContainer.setVisibility(View.GONE);
			}
		} else {
			int isEnd = activityInfo.getIsEnd();
			ViewStub activityStub = (ViewStub) host.getContentView().findViewById(R.id.kg_play_opus_activity_stub);
			// The stub is inflated only on the first call; later calls find the already inflated
			// container.
			if (activityStub != null && activityContainer == null) {
				activityStub.inflate();
			}
			activityContainer = (LinearLayout) host.getContentView().findViewById(R.id.kg_play_opus_activity_container);
			differView = (TextView) host.getContentView().findViewById(R.id.kg_play_opus_differ_score);
			rankingView = (TextView) host.getContentView().findViewById(R.id.kg_play_opus_activity_ranking);
			TextView iconView = (TextView) host.getContentView().findViewById(R.id.kg_play_opus_activity_time);
			ImageView shareImg = (ImageView) host.getContentView().findViewById(R.id.kg_play_opus_activity_share);
			activityContainer.setVisibility(View.VISIBLE);
			shareImg.setOnClickListener(OpusActivityDelegate.this);
			// isEnd 1 means the activity has ended and the ranking is shown; any other value hides
			// the ranking and colors the score difference.
			if (isEnd == 1) {
				// 已结束 显示排名
				rankingView.setText(activityInfo.getRankingStr());
				rankingView.setVisibility(View.VISIBLE);
				isEnded = true;
			} else {
				// 进行中 显示分差
				differView.setTextColor(Color.parseColor("#ffab09"));
				rankingView.setVisibility(View.GONE);
			}
			// Kept for onClick, which opens this url when the share image is tapped.
			indexUrl = activityInfo.getIndexUrl();
			differView.setText(activityInfo.getDifferStr());
			iconText = activityInfo.getIconText();
			activityChannelId = activityInfo.getChannelId();
			shareContext = activityInfo.getShareContext();
			iconView.setText(iconText);
		}

	}

	/**
	 * 更新活动信息
	 */

	private void updateActivityInfo(OpusActivityInfo activityInfo) {
		// Uses differView and rankingView from showActivityInfo; the gift path reaches here only
		// after that method recorded an ended activity.
		if (activityInfo.getIsEnd() == 1) {
			// 已结束 显示排名
			differView.setText(activityInfo.getDifferStr());
			rankingView.setText(activityInfo.getRankingStr());
			rankingView.setVisibility(View.VISIBLE);
			isEnded = true;
		} else {
			// 进行中 显示分差
			differView.setTextColor(Color.parseColor("#ffab09"));
			rankingView.setVisibility(View.GONE);
		}

	}

	/**
	 * 判断作品是否为已结束的活动作品
	 */
	private boolean isActivityReady() {
		// For example, channel 12 with isEnded true gives true, while channel 12 still running or
		// channel 0 gives false.
		return activityChannelId > 0 && isEnded;
	}

	/**
	 * 活动作品返回活动的channelId，否则返回歌词的channelId
	 */
	public int getChannelId2() {
		// For example, an ended activity on channel 12 with lyric channel 5 returns 12, and a
		// running one returns 5.
		return isActivityReady() ? activityChannelId : lrcChannelId;
	}
}
