/*
 * Shows a clickable live-room banner: onViewCreated binds the banner image and a debounced click
 * handler, and getActivityUrl fetches the room's activity to load its picture and store its link.
 * Each click is logged as a statistics event but opens the browser only after a link has been
 * stored.
 */
package com.zaltatro.ktv.android.live.helper;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.DebouncedClickListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.LiveActivity;
import com.zaltatro.ktv.android.live.protocol.GetLiveRoomActivityProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class LiveActivityDelegate extends BaseLiveDelegate {
	private ImageViewCompat img;
	/**
	 * Null until a successful request returns a non-empty link, so earlier clicks open nothing.
	 */
	private String activityUrl;

	public LiveActivityDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onViewCreated(View v) {
		super.onViewCreated(v);
		initView(v);
	}

	public void initView(View v) {
		img = (ImageViewCompat) v.findViewById(ResourceIds.ViewIds.live_activity_banner);
		img.setOnClickListener(new DebouncedClickListener() {
			@Override
			protected void onDebouncedClick(View v) {
				KtvStatistics.onEvent(hostActivity,
						"ktv_live_banner_click");
				if (TextUtils.isEmpty(activityUrl))
					return;
				BrowserUtils.openUrl(activityUrl);
			}
		});
	}

	public void getActivityUrl() {
		GetLiveRoomActivityProtocol protocol = new GetLiveRoomActivityProtocol(
				hostActivity);
		protocol.request(isAnchor() ? 1 : 0,
				new GetLiveRoomActivityProtocol.Callback() {
					@Override
					public void onSuccess(LiveActivity activity) {
						// If the banner isn't bound yet or the link is empty, the response is
						// dropped and the current image and link stay.
						if (img != null && activity != null && !TextUtils.isEmpty(activity.getActivityUrl())) {
							Glide.with(hostActivity)
									.load(ImageUrlUtils.getImageUrl(activity.getActivityImg()))
									.placeholder(ResourceIds.DrawableRes.live_activity_banner_default).into(img);
							activityUrl = activity.getActivityUrl();
						}
					}

					@Override
					public void onError(int code, String msg, ProtocolError error) {
						// Failures are only logged and leave the banner unchanged.
						LogUtils.logWithTag("LiveActivityDelegate", msg);
					}
				});
	}

}
