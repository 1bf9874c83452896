/*
 * Shows an image banner inside a host view, logs exposure and click statistics by entry type, and
 * routes banner clicks to a browser, an external viewer, a theme song page or a login-guarded
 * recharge flow. The constructor finds the banner views and hides the layout. showAd then stores
 * the banner and makes it visible unless it was closed within the last day. Closing writes the
 * current time under a preference key chosen by entryType, and showAd reads that same key back, so
 * the keys for each type must match. adShown records whether the banner is visible by this class's
 * own choice, and setAdVisibility acts on outside requests only while it is set.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class AdsBannerDelegate extends BaseDelegate implements View.OnClickListener {
    private View adView;
    private ImageView adImage;
    private View closeButton;
    private AdsBannerImage adBanner;
    /**
     * Set only by showAd, cleared only by the close button; it gates setAdVisibility.
     */
    private boolean adShown = false;
    private int sourceType = 0;
    /**
     * Values 1, 2 and 3 pick the close-time preference key; only 1 and 2 also log statistics. Any
     * other value stores no close time and logs nothing.
     */
    private int entryType;

    public AdsBannerDelegate(KtvBaseFragment fragment, View rootView, int entryType) {
        super(fragment);
        this.entryType = entryType;
        initViews(rootView);
        setListeners();
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    private void initViews(View rootView) {
        adView = rootView.findViewById(ResourceIds.ViewIds.ads_banner_layout);
        adImage = (ImageView) rootView.findViewById(ResourceIds.ViewIds.ads_banner_image);
        closeButton = rootView.findViewById(ResourceIds.ViewIds.ads_banner_close);
        // Starts hidden so nothing appears until showAd decides to reveal it.
        adView.setVisibility(View.GONE);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == ResourceIds.ViewIds.ads_banner_close) {
            // For an entryType outside 1 to 3 nothing is stored, so the next showAd displays the
            // banner again.
            if (entryType == 1) {
                ConfigPrefs.putLong("ktv_seach_song_ads_close_time",
                        System.currentTimeMillis());
            } else if (entryType == 2) {
                ConfigPrefs.putLong("ktv_share_finish_ads_close_time",
                        System.currentTimeMillis());
            } else if (entryType == 3) {
                ConfigPrefs.putLong("ktv_match_mainpage_finish_ads_close_time",
                        System.currentTimeMillis());
            }

            // Clearing the flag keeps later setAdVisibility calls from bringing a closed banner
            // back.
            adShown = false;
            adView.setVisibility(View.GONE);
        } else if (viewId == ResourceIds.ViewIds.ads_banner_image) {
            // A tap before any accepted showAd has no banner data to act on.
            if (adBanner == null) {
                return;
            }

            if (entryType == 1) {
                KtvStatistics.onEventValue(activity, "ktv_ad_banner_serach_click",
                        String.valueOf(adBanner.getBannerId()));
            } else if (entryType == 2) {
                KtvStatistics.onEventValue(activity, "ktv_ad_banner_upload_click",
                        String.valueOf(adBanner.getBannerId()));
            }

            // A gotype other than 2 to 6 makes the tap do nothing beyond the statistics event.
            switch (adBanner.getGotype()) {
                case 2:
                    BrowserUtils.openUrl(adBanner.getGoUrl());
                    break;
                case 3:
                    Uri uri = Uri.parse(adBanner.getGoUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    break;
                case 4:
                    FragmentLauncher.startFragment(ThemeSongFragment.class,
                            ThemeSongFragment
                                    .createArguments(adBanner.getThemeId()));
                    break;
                case 5:
                    // The recharge screen opens only once LoginHelper runs the Runnable. The
                    // activity is fetched from the fragment at that moment, not captured
                    // beforehand.
                    LoginHelper.runWithLogin(activity, "FloatAdsDelegate.5", new Runnable() {
                        @Override
                        public void run() {
                            RechargeUtil.gotoRecharge(getFragment().getActivity(), "3", 1);
                        }
                    });
                    break;
                case 6:
                    LoginHelper.runWithLogin(activity, "FloatAdsDelegate.6", new Runnable() {
                        @Override
                        public void run() {
                            RechargeUtil.gotoRecharge(getFragment().getActivity(), "3", 1);
                        }
                    });
                    break;
            }
        }
    }

    public void showAd(AdsBannerImage ad) {
        // On a null banner, an empty image URL or a channel that suppresses these ads, the method
        // returns with no state change, so any earlier banner and visibility stay as they were.
        if (ad == null || TextUtils.isEmpty(ad.getUrl())
                || DimenUtils.getChannelConfig()
                .isNoShowKtvBottomFloatAdsByChannel()) {
            return;
        }

        adBanner = ad;

        // Exposure is logged before the close-time check, so it is recorded even when the one-day
        // rule keeps the banner hidden.
        if (entryType == 1) {
            KtvStatistics.onEventValue(activity, "ktv_ad_banner_serach_expose",
                    String.valueOf(adBanner.getBannerId()));
        } else if (entryType == 2) {
            KtvStatistics.onEventValue(activity, "ktv_ad_banner_upload_expose",
                    String.valueOf(adBanner.getBannerId()));
        }

        // Stays 0 when the banner was never closed or entryType is outside 1 to 3. The difference
        // is then the whole current epoch time, far more than a day, so the banner shows.
        long lastCloseTime = 0;

        if (entryType == 1) {
            lastCloseTime = ConfigPrefs.getLong(
                    "ktv_seach_song_ads_close_time", 0);
        } else if (entryType == 2) {
            lastCloseTime = ConfigPrefs.getLong(
                    "ktv_share_finish_ads_close_time", 0);
        } else if (entryType == 3) {
            lastCloseTime = ConfigPrefs.getLong(
                    "ktv_match_mainpage_finish_ads_close_time", 0);
        }

        // a closed banner stays hidden for one day
        if (System.currentTimeMillis() - lastCloseTime > 1 * 24 * 60 * 60 * 1000L) {
            // Reached only when more than 86,400,000 ms (24*60*60*1000) have passed. A close at
            // time T hides the banner through T+86,400,000 and shows it again from T+86,400,001.
            adShown = true;
            adView.setVisibility(View.VISIBLE);

            // The image is fetched only when the banner is actually made visible.
            Glide.with(getContext()).load(ad.getUrl()).into(adImage);
        }
    }

    public boolean isAdShown() {
        // View.isShown also needs every ancestor visible and the view attached, so this can be
        // false while adShown is true.
        return adView.isShown();
    }

    public void setAdVisibility(int visibility) {
        // Requests are ignored when the banner was never shown or was closed, so outside code
        // cannot reveal a dismissed banner.
        if (!adShown) return;

        adView.setVisibility(visibility);
    }
}
