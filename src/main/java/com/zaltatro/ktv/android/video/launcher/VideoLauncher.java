/*
 * Decides how a request to open video content is served. For app id 1005 a one-time tip comes
 * first. The code then checks that the companion package is installed; if it is not, a download ad
 * or the download web page is shown. If it is installed, the installed version code is checked
 * against a fixed 14500 and against a required version stored in ConfigPrefs, and an upgrade or
 * download prompt is offered when it falls short. Otherwise the request goes to H5Launcher.
 * Package lookups that throw are logged and count as a missing package or version 0.
 */
package com.zaltatro.ktv.android.video.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.main.KtvFloatAd;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.main.dialog.FloatAdDialog;
import com.zaltatro.ktv.android.video.ad.FloatAdLoader;
import com.zaltatro.ktv.android.video.activity.VideoTopicDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

public class VideoLauncher {

    /**
     * The returned address is fixed and does not depend on the context: the base page with
     * onlydownload=1 appended.
     */
    private static String buildDownloadUrl(Context context) {
        StringBuffer url = new StringBuffer("http://download.example/sing7/static/staticPub/mobile/download/views/v3.html?qdid=23");
        url.append("&onlydownload=1");
        return url.toString();
    }

    /**
     * 打开视频页面
     */
    public static void openVideoPage(Context context) {
        // Type 0 with no song data opens the video home page, because openKtvVideo passes song
        // data on only for type 1.
        openVideo(context, 0, null, 0L, "");
    }

    /**
     * 打开视频页面
     */
    public static void openVideo(final Context context, final int type, final SongInfo songInfo, final long spendTime, final String mixScore) {
        // The tip appears only while the kayMainSongShowDialog flag is false. The flag is written
        // right after the dialog is shown, not when the user taps. So if the tip is closed without
        // a tap, nothing opens this time and later calls skip the tip.
        if (DisplayUtils.getAppId() == 1005) {
            if (!ConfigPrefs.getBoolean("kayMainSongShowDialog", false)) {
                DialogHelper.showTipDialog(context, context.getResources().getString(ResourceIds.KtvStringResource.video_open_app_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideoInApp(context, type, songInfo, spendTime, mixScore);
                    }
                });
                ConfigPrefs.putBoolean("kayMainSongShowDialog", true);
            } else {
                openVideoInApp(context, type, songInfo, spendTime, mixScore);
            }
        } else {
            // This path requires context to be an Activity because of the cast. The global player
            // is paused before the version check.
            KtvOpusGlobalPlayDelegate.getInstance((Activity)context).pause();
            openVideoWithUpgradeCheck(context, type, songInfo, spendTime, mixScore);
        }
    }

    /**
     * An installed package goes on to the version check. A missing package gets the download ad
     * and a statistics event with category 2.
     */
    private static void openVideoInApp(Context context, int type, SongInfo songInfo, long spendTime, String mixScore) {
        if (isPackageInstalled(context,"com.zaltatro.android.ktvapp") ) {
            openVideoWithUpgradeCheck(context, type, songInfo, spendTime, mixScore);
        } else {
            showDownloadAd(context);
            reportSingleDetail(context, "2");
        }
    }

    private static void showDownloadAd(final Context context) {
        // With useCache set to true, a cached ad config is used at once while a fresh copy is
        // fetched for later calls.
        new FloatAdLoader(context, true, new FloatAdLoader.Listener() {
            @Override
            public void onAdLoaded(final KtvFloatAd ktvFloatAd) {
                // A missing ad, or one with an empty image, falls back to the download web page.
                // Otherwise the dialog is built only after Glide delivers the image, and it is
                // shown only if canShow() allows it.
                if (ktvFloatAd == null || StringUtils.isEmpty(ktvFloatAd.getImg())) {
                    openWebPage(buildDownloadUrl(context));
                } else {
                    com.bumptech.glide.Glide.with(context).load(ImageUrlUtils.buildImageUrl(ktvFloatAd.getImg()))
                            .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            // 显示弹窗
                            FloatAdDialog dlg = new FloatAdDialog(context);
                            dlg.setFloatAd(ktvFloatAd);
                            dlg.setImage(resource);
                            if (dlg.canShow()) {
                                dlg.show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * getApplicationInfo throws for a package that is not installed. That exception is logged and
     * the method returns false, as it does for a null context.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * 打开视频页面，并指定播放视频
     */
    public static void openVideoById(final Context context, final int type, final String videoId) {
        // Uses the same one-time tip as openVideo. For app ids other than 1005 this method does
        // nothing, and it never pauses the player.
        if (DisplayUtils.getAppId() == 1005) {
            if (!ConfigPrefs.getBoolean("kayMainSongShowDialog", false)) {
                DialogHelper.showTipDialog(context, context.getResources().getString(ResourceIds.KtvStringResource.video_open_app_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideoByIdInApp(context, type, videoId);
                    }
                });
                ConfigPrefs.putBoolean("kayMainSongShowDialog", true);
            } else {
                openVideoByIdInApp(context, type, videoId);
            }
        }
    }

    /**
     * Unlike openVideoInApp, the not-installed branch here records no statistics event.
     */
    private static void openVideoByIdInApp(Context context, int type, String videoId) {
        if (isPackageInstalled(context,"com.zaltatro.android.ktvapp") ) {
            openVideoByIdWithUpgradeCheck(context, type, videoId);
        } else {
            showDownloadAd(context);
        }
    }

    /**
     * 打开KTV视频页面
     */
    public static void openKtvVideoById(final Context context, final int type, final String videoId) {
        try {
            // A missing app reads as version 0 and gets the upgrade tip. For example, version code
            // 14499 shows the tip and 14500 opens the page.
            if (getKtvAppVersionCode(context) >= 14500) {
                H5Launcher.getInstance().openVideoById(context, type, videoId);
            } else {
                DialogHelper.showTipDialog(context, context.getResources().getString(ResourceIds.KtvStringResource.video_app_upgrade_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWebPage(buildDownloadUrl(context));
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception in the check or the launch falls back to starting the package's launch
            // intent. If that also throws, both exceptions are logged and nothing opens.
            try {
                context.startActivity(InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), "com.zaltatro.android.ktvapp"));
            } catch (Exception ex2) {
                LogUtils.e(ex);
                LogUtils.e(ex2);
            }
        }
    }

    /**
     * 打开KTV视频页面，版本过低时提示下载
     */
    public static void openKtvVideo(final Context context, final int type, final SongInfo songInfo, final long spendTime, final String mixScore) {
        try {
            if (getKtvAppVersionCode(context) >= 14500) {
                // Category 1 is recorded and the player is paused before the hand-off. As in
                // openVideo, the cast requires an Activity.
                reportSingleDetail(context, "1");
                KtvOpusGlobalPlayDelegate.getInstance((Activity)context).pause();
                // Only type 1 passes song data, spend time and score on. Every other type opens
                // the video home page.
                if (type == 1) {
                    H5Launcher.getInstance().openVideo(context, songInfo, spendTime, mixScore);
                } else {
                    H5Launcher.getInstance().openVideoHome(context);
                }
            } else {
                DialogHelper.showTipDialog(context, context.getResources().getString(ResourceIds.KtvStringResource.video_app_upgrade_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWebPage(buildDownloadUrl(context));
                    }
                });
            }
        } catch (Exception ex) {
            try {
                context.startActivity(InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), "com.zaltatro.android.ktvapp"));
            } catch (Exception ex2) {
                LogUtils.e(ex);
                LogUtils.e(ex2);
            }
        }
    }

    public static int getKtvAppVersionCode(Context context) {
        // A null package info gives 0, which is below 14500 and below any configured videoVersion,
        // so callers treat the app as needing an upgrade.
        return getKtvAppPackageInfo(context) == null ? 0 : getKtvAppPackageInfo(context).versionCode;
    }

    private static PackageInfo getKtvAppPackageInfo(Context context) {
        try {
            // Any exception, including the package not being installed, is logged and yields null.
            return InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), "com.zaltatro.android.ktvapp", 16384);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    private static void openWebPage(String webUrl) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        // The URL is passed both in the bundle under web_url and as the first argument. All three
        // web-fragment flags are false.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        bundle.putBoolean("kg_felxo_web_fragment_no_cache_mode", false);
        bundle.putBoolean("kg_felxo_web_fragment_destroy_clear_cache", false);
        bundle.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);

        BrowserUtils.open(webUrl, bundle);
    }

    public static void openTopicDetail(int talkId, int fromType) {
        // Non-positive topic ids are ignored, so no detail page opens for them.
        if (talkId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("talkId", talkId);
        bundle.putInt("fromType", fromType);
        FragmentLauncher.startFragment(VideoTopicDetailFragment.class, bundle);
    }

    public static int getShortVideoOnlineFlag() {
        // Returns 0 when the key was never stored.
        return ConfigPrefs.getInt("keyShortVideoHasOnline", 0);
    }

    /**
     * 根据版本检查打开视频页面
     */
    public static void openVideoWithUpgradeCheck(final Context context, final int type, final SongInfo songInfo, final long spendTime,
            final String mixScore) {
        // The upgrade prompt applies only when videoVersion is at least 14500 and the upgrade text
        // is non-empty. Examples: videoVersion 15000 with installed 14600 shows the dialog;
        // installed 15000 goes straight on; an unset videoVersion of 0 skips the prompt.
        int videoVersion = ConfigPrefs.getInt("videoVersion", 0);
        String videoTips = ConfigPrefs.getString("videoUpgradeContent", "");
        if (videoVersion >= 14500 && !StringUtils.isEmpty(videoTips)) {
            if (getKtvAppVersionCode(context) < videoVersion) {
                // The first listener opens the download page. The second continues to the video
                // with the installed version.
                DialogHelper.showConfirmDialog(context, videoTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWebPage(buildDownloadUrl(context));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app id is checked again when the user taps. For ids other than 1005,
                        // every branch ends in ignore.
                        if (DisplayUtils.getAppId() == 1005) {
                            openKtvVideo(context, type, songInfo, spendTime, mixScore);
                        } else {
                            ignore(type);
                        }
                    }
                });
            } else {
                if (DisplayUtils.getAppId() == 1005) {
                    openKtvVideo(context, type, songInfo, spendTime, mixScore);
                } else {
                    ignore(type);
                }
            }
        } else {
            if (DisplayUtils.getAppId() == 1005) {
                openKtvVideo(context, type, songInfo, spendTime, mixScore);
            } else {
                ignore(type);
            }
        }
    }

    /**
     * Empty. For app ids other than 1005, this version-check path opens nothing.
     */
    private static void ignore(int type) {
    }

    /**
     * 根据版本检查打开视频页面
     */
    public static void openVideoByIdWithUpgradeCheck(final Context context, final int type, final String videoId) {
        // Same checks as openVideoWithUpgradeCheck, but every branch that continues goes to
        // openKtvVideoById without checking the app id.
        final int videoVersion = ConfigPrefs.getInt("videoVersion", 0);
        final String videoTips = ConfigPrefs.getString("videoUpgradeContent", "");
        if (videoVersion >= 14500 && !StringUtils.isEmpty(videoTips)) {
            if (getKtvAppVersionCode(context) < videoVersion) {
                DialogHelper.showConfirmDialog(context, videoTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWebPage(buildDownloadUrl(context));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openKtvVideoById(context, type, videoId);
                    }
                });
            } else {
                openKtvVideoById(context, type, videoId);
            }
        } else {
            openKtvVideoById(context, type, videoId);
        }
    }

    /**
     * Sends ktv_singledetail_video with the category: "1" from openKtvVideo before it launches,
     * "2" from openVideoInApp when the package is missing.
     */
    private static void reportSingleDetail(Context context, String cateid) {
        KtvStatistics.onEvent(context, "ktv_singledetail_video", cateid);
    }

    /** Whether recording a short video is switched on (1) for this app. */
    public static int getRecordSwitch() {
        return com.zaltatro.ktv.android.video.helper.VideoRecordHelper.getRecordSwitch();
    }

    /** Opens the short-video recording for the song (type 1: from an opus page). */
    public static void startRecord(Context context, int type, com.zaltatro.ktv.framework.common.entity.SongInfo songInfo,
            long opusId, String opusText) {
        com.zaltatro.ktv.android.video.helper.VideoRecordHelper.startRecord(context, type, songInfo, opusId, opusText);
    }
}
