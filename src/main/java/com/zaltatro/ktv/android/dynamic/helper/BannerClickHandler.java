package com.zaltatro.ktv.android.dynamic.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dto.sing.main.KtvMainBanner;
import com.zaltatro.ktv.framework.common.util.KtvWebLauncher;

/**
 * Opens the page of a tapped banner (banners without a link do nothing).
 */
public class BannerClickHandler {

    private final Context context;

    public BannerClickHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Opens the banner's page; showTitle keeps the web page's title bar. */
    public void onBannerClick(KtvMainBanner banner, boolean showTitle) {
        if (banner == null || TextUtils.isEmpty(banner.getBannerUrl())) {
            return;
        }
        KtvWebLauncher.openUrl(banner.getBannerUrl(), showTitle);
    }

    public void handleClick(KtvMainBanner banner, boolean showTitle) {
        onBannerClick(banner, showTitle);
    }
}
