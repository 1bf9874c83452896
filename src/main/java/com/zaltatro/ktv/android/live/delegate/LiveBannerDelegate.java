/*
 * Shows the live room's activity banner and opens its link when tapped. loadBanner asks the server
 * for the activity, passing 1 for the anchor and 0 for others, and on success loads the image into
 * the banner and keeps its URL. bindViews must run first: a response that arrives while bannerView
 * is null is dropped, URL included. Taps always log a statistics event but open a link only once
 * one has been stored.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.LiveActivity;
import com.zaltatro.ktv.android.live.protocol.LiveActivityRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.UrlOpener;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 直播间活动横幅
 */
public class LiveBannerDelegate extends LiveBaseDelegate {
    public LiveBannerDelegate(KtvBaseFragment hostFragment) {
        super(hostFragment);
    }

    private ImageViewCompat bannerView;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        bindBannerClick(view);
    }

    private void bindBannerClick(View view) {
        bannerView = (ImageViewCompat) view.findViewById(ResourceIds.ViewIds.live_banner_image);
        bannerView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The event is logged on every throttled tap, even while no banner URL is known.
                KtvStatistics.onEvent(activity, "ktv_live_banner_click");
                if (!TextUtils.isEmpty(bannerUrl)) {
                    UrlOpener.open(bannerUrl);
                }
            }
        });
    }

    /**
     * Null until a successful response carries a non-empty URL; a later response without one keeps
     * the earlier URL.
     */
    private String bannerUrl;

    /**
     * 房间顶部显示活动图片
     */
    public void loadBanner() {
        new LiveActivityRequest(activity).request(isRoomAnchor() ? 1 : 0, new LiveActivityRequest.Callback() {
            @Override
            public void success(Object entity) {
                showActivity((LiveActivity) entity);
            }

            public void showActivity(LiveActivity activityEntity) {
                // If the views are not bound yet, both the image and its URL are discarded.
                if (bannerView != null) {
                    if (activityEntity != null && !TextUtils.isEmpty(activityEntity.getActivityUrl())) {
                        com.bumptech.glide.Glide.with(activity).load(ImageUrlUtils.getBannerImageUrl(activityEntity.getActivityImg()))
                                .placeholder(ResourceIds.DrawableIds.live_banner_placeholder)
                                .into(bannerView);
                        bannerUrl = activityEntity.getActivityUrl();
                    }
                }
            }

            @Override
            public void fail(int code, String response, ProtocolError error) {
                // Failures are only logged; the banner keeps its placeholder or the previous image
                // and URL.
                DebugLog.log("LiveActivityDelegate", response);
            }
        });
    }
}
