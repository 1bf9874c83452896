/*
 * Routes clicks on the share-finish screen to actions on the fragment, chosen by view id: going
 * back, opening the opus, opening a how-to-chorus web page, or, when fragment.kroomMode is 1,
 * starting a kroom and otherwise a video recording. onClick records the click for data collection
 * first, then dispatches through handleClick.
 */
package com.zaltatro.ktv.android.share.activity;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollectManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvConfigIds;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.core.ActionErrorHandler;
import com.zaltatro.ktv.framework.common.KtvSecondLoader;
import com.zaltatro.ktv.framework.common.util.WebViewLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;

class ShareFinishClickHandler implements View.OnClickListener {

	final ShareFinishFragment fragment;

	ShareFinishClickHandler(ShareFinishFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void handleClick(View v) {
		int id = v.getId();
		if (id == R.id.mm) {
			fragment.onBackAction();
		} else if (id == R.id.d5g) {
			fragment.openPlayOpus();
		} else if (id == R.id.d5i) {
			KtvStatistics.onEventValue(fragment.getActivity(), "ktv_click_how_to_chorus", "2");
			// A non-empty URL from ConfigManager overrides the built-in default, and an empty one
			// falls back to it.
			String url_h5 = KtvConfigKeys.getDefaultValue(KtvConfigIds.HOW_TO_CHORUS_URL);
			String url_h5_daynamic = ConfigManager.getInstance().getString(KtvConfigIds.HOW_TO_CHORUS_URL);
			WebViewLauncher.open(TextUtils.isEmpty(url_h5_daynamic) ? url_h5 : url_h5_daynamic);
		} else if (id == R.id.d5h) {
			if (fragment.kroomMode == 1) {//k房模式
				if (fragment.songInfo != null) {
					// Loads asynchronously, hands the delivered target holder to KroomStartAction,
					// and sends failures to ActionErrorHandler.
					KtvSecondLoader.loadAsync("ShareFinishFragment:kroom")
					.subscribe(new KroomStartAction(this), new ActionErrorHandler());
				}
				
			} else {
				KtvStatistics.onEventValue(fragment.getActivity(), "ktv_click_video_recording", "2");
				KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_sharefinished_video");//分享结束界面的录短视频的点击次数

				if(fragment.songInfo != null){
					// Opus id and hash are read from the fragment's arguments, and a missing hash
					// becomes an empty string.
					VideoRecordHelper.startRecord(fragment.getActivity(), 1, fragment.songInfo, fragment.arguments.getLong("opusid"), fragment.arguments.getString("opusHash", ""));
				}
			
			}
		} else if (id == R.id.jm) {
			// Same action as the d5g view.
			fragment.openPlayOpus();
		}
	}

	@Override
	public void onClick(View v) {
		// Tracking errors are swallowed so they never stop the click from being handled.
		try {
			DataCollectManager.getInstance().trackClick(v);
		} catch (Throwable e) {}
		handleClick(v);
	}
}
