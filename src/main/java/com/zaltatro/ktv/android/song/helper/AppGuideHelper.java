/*
 * Steers a singing entry point either to an external companion app or back to in-app recording.
 * The constructor reads the app's install state through AppDownloadDelegate and starts one remote
 * CoverBarConfig request. That config's switches (install handoff, uninstall guide, close
 * behaviour, new-user flag) then drive shouldShowGuide, getInstallGoType and the dialog clicks. A
 * download tapped before the config arrives is parked in pendingDownload and either resumed or
 * failed inside the request callback. downloadState is cached from resolveState and from
 * DownloadStateEvent: 2 means a cached APK waits to be installed and 3 means the app is installed.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.CoverBarProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper2.ChorusOpusLoader;
import com.zaltatro.ktv.android.song.DownloadStateEvent;
import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.android.song.view.KtvAppGuideDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;
import com.zaltatro.ktv.framework.service.KtvPlayerManager3;

import java.util.ArrayList;
import java.util.List;

public class AppGuideHelper extends BaseDelegate implements View.OnClickListener {

    /**
     * guideDialog is the plain guide built by showGuideDialog. guideDialogWithImages is the image
     * guide built by showDownloadDialog, and its image list is fixed when it is first created.
     */
    private KtvAppGuideDialog guideDialog;
    private KtvAppGuideDialog guideDialogWithImages;
    private Dialog voiceEffectDialog;
    private Dialog correctionDialog;
    /**
     * Reported with the plain guide's show event; stays "0" unless a caller sets it.
     */
    private String sourceTag = "0";
    private CoverBarConfig coverBarConfig;
    /**
     * While true, requestConfig does nothing, so only one config request is in flight at a time.
     */
    private boolean requesting;
    private AppDownloadDelegate downloadManager;

    /**
     * Cached state code, refreshed by resolveState or by DownloadStateEvent. Value 1 counts as "in
     * progress" only while downloadPending is also set.
     */
    private int downloadState;
    private int entrance;
    private String errorMessage;
    /**
     * Set when a download is asked for before the config has answered; cleared and acted on in the
     * request callback.
     */
    private boolean pendingDownload;
    private int medalCount;
    private int pkCount;
    private int pkMode;
    /**
     * Mode 1 preloads images and enables the close-count rule. Mode 3 is the PK variant: it uses
     * separate statistics, launches singer PK and never falls back to the recording page.
     */
    private int mode = 1;
    private ChorusOpusInfo chorusInfo;
    private ChorusOpusLoader recordHelper;
    private int goChangChangType;
    private int uninstallToastType;
    private Bundle extras;
    private int installGoType;
    private SongInfo songInfo;

    /**
     * Copied from the config: how many closes of the guide are counted before a close opens the
     * recording page.
     */
    private int cancelTime = 0;
    private int isNewUser;

    /**
     * configLoaded is set by either callback, so startDownloadFlow can tell a config that failed
     * or lacks a URL from one still on its way. downloadPending marks a download started by
     * checkAndDownload.
     */
    private boolean configLoaded, downloadPending;

    public AppGuideHelper(KtvBaseFragment activity, int mode) {
        super(activity);
        this.mode = mode;
        // 下载辅助
        downloadManager = new AppDownloadDelegate(activity, "com.zaltatro.android.ktvapp");
        downloadManager.setScene(2);
        // The state is read before any config exists, so it reflects the device as it is now; it
        // is read again once the config supplies the APK URL.
        downloadState = downloadManager.resolveState();
        if (mode == 1) {
            // The target ignores the result, so these loads only warm Glide's cache for the guide
            // images.
            preloadImage("http://images.example/v2/sing_img/20190312184205426446.png");
            preloadImage("http://images.example/v2/sing_img/20190312184137206637.png");
        }
        //配置
        requestConfig();
    }

    public void setRecordHelper(ChorusOpusLoader helper) {
        this.recordHelper = helper;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    /**
     * Returns 0 on unsupported devices or while the voice helper is active. Otherwise it returns
     * the config value, which stays 0 until the config loads or when the filter in requestConfig
     * zeroes it.
     */
    public int getInstallGoType() {
        if (DimenUtils.isDeviceUnsupported() || VoiceHelperManager.getInstance().isActive()) {
            return 0;
        }
        return installGoType;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    //songInfo和chorusInfo选其一设置即可
    public void setSongInfo(SongInfo songInfo) {
        // Setting one clears the other, so pausePlayback and saveRecordAndDismiss act on whichever
        // was set last.
        this.songInfo = songInfo;
        this.chorusInfo = null;
    }

    public void setChorusInfo(ChorusOpusInfo chorusInfo) {
        this.chorusInfo = chorusInfo;
        this.songInfo = null;
    }

    private void preloadImage(String imagUrl) {
        Glide.with(activity).load(imagUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
            }
        });
    }

    /**
     * 下载完成
     */
    public boolean isInstallComplete() {
        // Install state comes only from the cached code, so callers refresh it first (prepare,
        // refreshDownloadState) when it may be stale.
        return downloadState == 3;
    }

    public void refreshDownloadState() {
        if (downloadManager != null) {
            downloadState = downloadManager.resolveState();
        }
    }

    // ---- the entrances' tap on "sing": the forms the callers use ----

    /** The source reported with the guide's show event. */
    public void setFrom(String from) {
        setSourceTag(from);
    }

    public void setEntrySource(String source) {
        setSourceTag(source);
    }

    /** Reads the other app's state again before a tap is handled. */
    public void prepare() {
        refreshDownloadState();
    }

    /** The other app is installed, so a tap may go to it. */
    public boolean isGuideEnabled() {
        return isInstallComplete();
    }

    /** 1: the config sends taps to the installed app. */
    public int getGuideMode() {
        return getInstallGoType();
    }

    /** Hands the song over to the installed app. */
    public void showGuide() {
        pausePlayback();
    }

    /** The app is not installed and its guide is due. */
    public boolean hasPendingTip() {
        return shouldShowGuide();
    }

    public void showPendingTip() {
        showGuideDialog();
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * 结束当前正在播放的内容，录音或者播放,或想要录音的歌曲
     */
    public void pausePlayback() {
        // Stops the global opus player, the playback service and a type-5 song playback before
        // launching, so nothing keeps playing under the other app.
        KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
        if (PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.pause();
        }
        if (KtvPlayerManager3.getInstance().getPlayType() == 5) {
            PlaySongDelegate.getInstance(activity).stopPlay();
        }
        // A song launches with its id and zeros. A chorus launches with its song id, its opus id
        // and 1. With neither set, the song id is -1.
        if (songInfo != null) {
            H5Launcher.getInstance().launchApp(activity, songInfo.getSongId(), 0L, 0L, "");
        } else if (chorusInfo != null) {
            H5Launcher.getInstance().launchApp(activity, chorusInfo.getSongId(), chorusInfo.getOpusId(), 1L, "");
        } else {
            H5Launcher.getInstance().launchApp(activity, -1L, 0L, 0L, "");
        }
    }

    public void reportClickEvent(String event, String type) {
        // An empty event is derived from entrance. For example, PAGE_11 gives the rise click and
        // PAGE_4 or PAGE_3 give the search click. If entrance matches none of these pages, nothing
        // is reported.
        if (StringUtils.isEmpty(event)) {
            if (entrance == AccompanyNavigator.PAGE_10 || entrance == AccompanyNavigator.PAGE_18) {
                event = "ktv_tosing_singhomepage_commend_click";
            } else if (entrance == AccompanyNavigator.PAGE_11) {
                event = "ktv_tosing_singhomepage_rise_click";
            } else if (entrance == AccompanyNavigator.PAGE_9) {
                event = "ktv_tosing_singhomepage_hot_click";
            } else if (entrance == AccompanyNavigator.PAGE_4 || entrance == AccompanyNavigator.PAGE_3) {
                event = "ktv_tosing_search_inst_click";
            }
        }
        if (!StringUtils.isEmpty(event)) {
            // PAGE_10 and PAGE_18 share one event name, so an extra "1" or "2" argument tells them
            // apart.
            if (entrance == AccompanyNavigator.PAGE_10) {
                KtvStatistics.report(activity, event, type, "1");
            } else if (entrance == AccompanyNavigator.PAGE_18) {
                KtvStatistics.report(activity, event, type, "2");
            } else {
                KtvStatistics.report(activity, event, type);
            }
        }
    }

    /**
     * 提前获取配置
     */
    public void requestConfig() {

        // Skips the request when one is in flight or a config is already held; resetConfig clears
        // the config to force a new request.
        if (requesting || coverBarConfig != null) {
            return;
        }

        requesting = true;
        CoverBarProtocol protocol = new CoverBarProtocol(activity);
        // Mode 3 requests config type 4; every other mode requests type 2.
        protocol.request(mode == 3 ? 4 : 2, new CoverBarProtocol.Callback() {
            @Override
            public void onSuccess(CoverBarConfig config) {
                // A null config still counts as loaded, so a later download tap shows the failure
                // at once instead of waiting again.
                requesting = false;
                configLoaded = true;
                if (config == null) {
                    if (pendingDownload) {
                        pendingDownload = false;
                        showLoadFailure();
                    }
                    return;
                }

                cancelTime = config.getCancelTime();
                String deviceName = DimenUtils.getDeviceModel();
                // Because && binds tighter than ||, all three switches are zeroed in two cases.
                // The first is when the filter flag is 1 and the model is null or contains the
                // given string. The second is when the APK URL is empty while the state is 1.
                // Zeroed switches mean no handoff, no uninstall guide and no close counting.
                if (((config.getIsR11Filter() == 1 && (deviceName == null || deviceName.toUpperCase().contains("OPPO R11")))
                        || TextUtils.isEmpty(config.getApkUrl()) && downloadState == 1)) {
                    config.setIsGoChangChang(0);
                    config.setInstallGoType(0);
                    config.setUninstallToastType(0);
                }
                goChangChangType = config.getIsGoChangChang();
                installGoType = config.getInstallGoType();
                uninstallToastType = config.getUninstallToastType();
                isNewUser = config.getIsNewUser();

                // The config is stored after filtering, so every later read sees the zeroed
                // switches.
                coverBarConfig = config;
                // The state is re-read after the URL is handed to the download delegate.
                downloadManager.setDownloadUrl(config.getApkUrl());
                downloadState = downloadManager.resolveState();
                if (pendingDownload) { // 用户触发下载时配置尚未返回，配置返回后执行下载
                    pendingDownload = false;
                    downloadApp();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                // On failure coverBarConfig stays null, so requestConfig can try again.
                // errorMessage is kept for showLoadFailure to display.
                configLoaded = true;
                errorMessage = msg;
                requesting = false;
                if (pendingDownload) {
                    pendingDownload = false;
                    showLoadFailure();
                }
            }

        });
    }

    /**
     * Returns true only when the device is supported, the voice helper is inactive, the seven-day
     * quiet period has passed and uninstallToastType is 1.
     */
    public boolean shouldShowGuide() {
        if (DimenUtils.isDeviceUnsupported() || VoiceHelperManager.getInstance().isActive()) {
            return false;
        }

        long lastShowTime = ConfigPrefs.getLong("ktvapp_guide_dialog_show_last_time", 0L);
        // If the last show was 3 days ago, daysBetween gives 3, which is at most 7, so the method
        // returns false. A stored value of 0 means the guide was never shown and skips this check.
        if (lastShowTime > 0 && TimeFormatter.daysBetween(lastShowTime, System.currentTimeMillis(), 0) <= 7)
            return false;

        if (uninstallToastType == 1) {
            return true;
        }
        return false;
    }

    public void showGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new KtvAppGuideDialog(activity);
            // The listener is attached once, when the dialog is created.
            guideDialog.setOnButtonClickListener(this);
        }
        // This is set on every call because the config may arrive after the dialog was created.
        guideDialog.setGoChangChangType(goChangChangType);
        // The show event is reported only when the dialog is not already visible, so repeated
        // calls are not counted twice.
        if (!guideDialog.isShowing()) {
            KtvStatistics.report(activity, "ktv_tosing_download_popup_show", sourceTag);
            guideDialog.show();
        }
    }

    /**
     * 显示下载弹窗
     *
     * @param medalNumber
     */
    public void showDownloadDialog(int medalNumber, int pkCount) {
        // Both counts are stored before the config check, so later clicks and downloadApp see them
        // even when this call shows nothing.
        this.medalCount = medalNumber;
        this.pkCount = pkCount;
        // Without a config nothing is shown: the user gets a retry toast and a new request starts.
        // If a request is already in flight, it does not.
        if (coverBarConfig == null) {
            ToastUtils.show(activity, "配置未下载成功，请稍侯重试");
            requestConfig();
            return;
        }

        if (guideDialogWithImages == null) {
            List<String> imges = coverBarConfig.getImgs();
            // When the config has no images, three built-in URLs are used instead.
            if (CollectionUtils.isEmpty(imges)) {
                imges = new ArrayList<String>();
                imges.add("http://images.example/v2/sing_img/20190424110428179997.png");
                imges.add("http://images.example/v2/sing_img/20190424110451956799.png");
                imges.add("http://images.example/v2/sing_img/20190606144147434312.png");
            }
            guideDialogWithImages = new KtvAppGuideDialog(activity, true, imges);
        }

        // The state is refreshed so the dialog's button reflects whether the app is installed,
        // cached or still missing.
        downloadState = downloadManager.resolveState();
        guideDialogWithImages.setGoChangChangType(goChangChangType);
        guideDialogWithImages.setOnButtonClickListener(this);
        guideDialogWithImages.setDownloadState(downloadState);
        guideDialogWithImages.setPkCount(pkCount);
        if (!guideDialogWithImages.isShowing()) {
            guideDialogWithImages.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Download button. After refreshing the state and reporting the click, an installed app
        // gets the handoff and a download already in progress gets a toast. Anything else goes
        // through the storage permission request into startDownloadFlow.
        if (v.getId() == R.id.dialog_guide_btn) {//下载
            if (downloadManager == null)
                return;
            downloadState = downloadManager.resolveState();

            String type = getGuideType();
            String flag = getGuideFlag();
            if (mode != 3) {
                KtvStatistics.report(activity, "ktv_tosing_download_popup_toapp_click", "1", type, flag);
            } else {
                KtvStatistics.report(activity, "ktv_singerpk_download_popup_toapp_click", flag, String.valueOf(pkCount));
            }

            if (isInstallComplete()) {
                // In PK mode an installed app opens singer PK; in other modes the current song or
                // chorus is handed over.
                if (mode == 3) {
                    if (medalCount > 0) {
                        KtvStatistics.report(activity, "ktv_singerpk_kugousing_medal_box_toapp_click", String.valueOf(medalCount));
                    }
                    dismissDialogs();
                    H5Launcher.getInstance().launchSingerPk(activity);
                } else {
                    pausePlayback();
                    dismissDialogs();
                }
                return;
            }

            // true only while a download is in progress; the toast is shown and the tap ends
            // there.
            if (showStorageError()) {
                dismissDialogs();
                return;
            }

            // This toast appears only when no cached APK waits to be installed and storage
            // permission is already granted.
            if (!isWaitingDownload() && PermissionHandler.hasStoragePermission(activity)) {
                ToastUtils.show(activity, activity.getString(R.string.kroom_permission_text));
            }
            dismissDialogs();
            requestStoragePermission();
        } else if (v.getId() == R.id.dialog_guide_skip_btn) {

            // Skip on a PK-style image dialog with network access leaves for a page chosen by
            // getSkipTarget. Target 2 opens the main page, target 3 opens the PK page (passing
            // true only when pkMode is 2), and anything else opens the default page.
            if (guideDialogWithImages != null && guideDialogWithImages.isPkStyle() && NetworkChecker.isAvailable()) {
                dismissDialogs();
                KtvStatistics.report(activity, "ktv_singerpk_download_popup_keepsing_click", getGuideFlag(), String.valueOf(pkCount));
                if (guideDialogWithImages.getSkipTarget() == 2) {
                    ProfileNavigator.openMainPage(activity, null);
                } else if (guideDialogWithImages.getSkipTarget() == 3) {
                    if (pkMode == 2) {
                        ProfileNavigator.openPkPage(activity, getHostFragment(), true);
                    } else {
                        ProfileNavigator.openPkPage(activity, getHostFragment(), false);
                    }
                } else {
                    ProfileNavigator.openDefaultPage();
                }
                return;
            }

            String type = getGuideType();
            String flag = getGuideFlag();
            KtvStatistics.report(activity, "ktv_tosing_download_popup_keepsing_click", "1", type, flag);
            // Without that PK case, skipping falls back to in-app recording; in mode 3
            // saveRecordAndDismiss does nothing.
            saveRecordAndDismiss();

        } else if (v.getId() == R.id.dialog_guide_close_btn) {
            String type = getGuideType();
            String flag = getGuideFlag();
            if (mode != 3) {
                KtvStatistics.report(activity, "ktv_tosing_download_popup_close_click", "1", type, flag);
            } else {
                KtvStatistics.report(activity, "ktv_singerpk_download_popup_close_click", flag, String.valueOf(pkCount));
            }

            // Closing counts only in mode 1 with goChangChangType 1. With cancelTime 2, the first
            // two closes store 1 and then 2. The third close finds 2, which is not below 2, and
            // opens recording. With cancelTime 0 the first close opens recording.
            if (mode == 1) {
                if (goChangChangType == 1) {
                    Log.e("precisiontest", "debug");
                    int time = ConfigPrefs.getInt("KEY_RECORD_DIALOG_CAN_CANCEL_TIME", 0);
                    if (time < cancelTime) {
                        ConfigPrefs.putInt("KEY_RECORD_DIALOG_CAN_CANCEL_TIME", time + 1);
                    } else {
                        saveRecordAndDismiss();
                    }
                }
            }

        }
    }

    private String getGuideFlag() {
        // Returns "2" only when the relevant dialog exists and uses the new style. Mode 3 checks
        // the image dialog; other modes check the plain dialog.
        String flag = "2";
        if (mode != 3) {
            if (guideDialog == null || !guideDialog.isNewStyle()) {
                flag = "1";
            }
        } else {
            if (guideDialogWithImages == null || !guideDialogWithImages.isNewStyle()) {
                flag = "1";
            }
        }
        return flag;
    }

    private String getGuideType() {
        // isNewUser 1 maps to "1"; any other value, including 0 before the config loads, maps to
        // "2".
        return isNewUser == 1 ? "1" : "2";
    }

    public void showCorrectionDialog() {
        // Correction entry: unsupported devices get a toast. After that, tryStartDownload may take
        // the tap. An installed app gets a report of "2", the player stopped and the handoff.
        // Otherwise "1" is reported and a download confirm dialog is shown.
        if (DimenUtils.isDeviceUnsupported()) {
            ToastUtils.show(activity, "该机器暂不支持该操作");
            return;
        }

        refreshDownloadState();

        if (tryStartDownload()) {
            // Source 1 tags the correction entry; showVoiceEffectDialog uses 2.
            downloadManager.setFromSource(1);
            return;
        }

        if (isInstallComplete()) {
            KtvPlayerManager2.getInstance().stop();
            KtvStatistics.report(activity, "ktv_record_correction_click", "2");
            pausePlayback();
            return;
        }
        KtvStatistics.report(activity, "ktv_record_correction_click", "1");

        correctionDialog = DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.start_download),
                activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadManager.setFromSource(1);
                        KtvStatistics.report(activity, "ktv_record_download_popup_downloadnow_click", String.valueOf(1));
                        // Returning before dismiss leaves the confirm dialog open while the
                        // download is in progress.
                        if (isDownloadPending()) {
                            ToastUtils.show(activity, R.string.ktv_pending_download_app);
                            return;
                        }
                        if (!isWaitingDownload()) {
                            ToastUtils.show(activity, R.string.ktv_start_download_to_check_install_app);
                        }
                        requestStoragePermission();
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KtvStatistics.report(activity, "ktv_record_download_popup_thinkagain_click", String.valueOf(1));
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns true when it took the tap: a download in progress gets a toast, and a cached APK is
     * installed.
     */
    private boolean tryStartDownload() {
        if (isDownloadPending()) {
            ToastUtils.show(activity, R.string.ktv_pending_download_app);
            return true;
        }
        if (isWaitingDownload() && downloadManager != null) {
            downloadManager.install(AppDownloadDelegate.getCachedApk());
            return true;
        }

        return false;
    }

    public void showVoiceEffectDialog(int tab) {

        if (DimenUtils.isDeviceUnsupported()) {
            ToastUtils.show(activity, "该机器暂不支持该操作");
            return;
        }
        refreshDownloadState();

        if (tryStartDownload()) {
            downloadManager.setFromSource(2);
            return;
        }

        if (isInstallComplete()) {
            KtvStatistics.report(activity, "ktv_record_vipersoundeffect_click", String.valueOf(tab), "2");
            KtvPlayerManager2.getInstance().stop();
            pausePlayback();
            return;
        }

        KtvStatistics.report(activity, "ktv_record_vipersoundeffect_click", String.valueOf(tab), "1");
        voiceEffectDialog = DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.ktv_voice_effect),
                activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        downloadManager.setFromSource(2);
                        KtvStatistics.report(activity, "ktv_record_download_popup_downloadnow_click", String.valueOf(2));
                        if (isDownloadPending()) {
                            ToastUtils.show(activity, R.string.kdz_pending_download_toast);
                            return;
                        }
                        if (!isWaitingDownload()) {
                            ToastUtils.show(activity, R.string.ktv_start_download_to_check_install_app);
                        }
                        requestStoragePermission();
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        KtvStatistics.report(activity, "ktv_record_download_popup_thinkagain_click", String.valueOf(2));
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 最主要的步骤是：验证存储设备内与SD卡可读写性
     */
    private void requestStoragePermission() {
        // Passed as both of the last two arguments to requestPermission. It recreates the
        // directories, continues into startDownloadFlow and shows the permission toast.
        final Runnable resetDir = new Runnable() {
            @Override
            public void run() {
                KtvConstants.initDirs();
                startDownloadFlow();
                ToastUtils.show(activity, activity.getString(R.string.kroom_permission_text));
            }
        };
        final Runnable toastSdk = new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, "SD卡访问失败");
            }
        };
        PermissionHandler.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", R.string.send_3_permission_title, R.string.open_storage_permission_content, "SD卡访问失败", resetDir, resetDir);
    }

    private void startDownloadFlow() {

        final Runnable writePermission = new Runnable() {
            @Override
            public void run() {
                if (PermissionHandler.hasStoragePermission(activity)) {
                    KtvConstants.initDirs();
                    requestStoragePermission();
                    ToastUtils.show(activity, activity.getString(R.string.kroom_permission_text));
                } else {
                    ToastUtils.show(activity, "SD卡访问失败");
                }
            }
        };

        // A cached APK is installed directly, with no new download.
        if (isWaitingDownload() && downloadManager != null) {
            downloadManager.install(AppDownloadDelegate.getCachedApk());
            return;
        }

        // A download needs a loaded config with an APK URL. If the config has already answered
        // without one, the failure is shown. If it has not answered yet, the request is parked in
        // pendingDownload for the callback.
        boolean shouldDownload = coverBarConfig != null && !StringUtils.isEmpty(coverBarConfig.getApkUrl());
        if (!shouldDownload) {
            if (configLoaded) {
                showLoadFailure();
            } else {
                pendingDownload = true;
            }
            return;
        }
        downloadApp();
    }

    private boolean isWaitingDownload() {
        return downloadState == 2;
    }

    private void showLoadFailure() {
        // Outside PK mode, the server message (or a default) is shown and the user falls back to
        // recording. PK mode only shows a toast.
        if (mode != 3) {
            ToastUtils.show(activity, StringUtils.isEmpty(errorMessage) ? "下载配置信息失败，进入录入棚" : errorMessage);
            saveRecordAndDismiss();
        } else {
            ToastUtils.show(activity, "文件下载失败，请稍侯再试");
        }
    }

    private void downloadApp() {
        // This guard means a download resumed from the config callback cannot start a second
        // download.
        if (isDownloadPending()) {
            return;
        }

        if (downloadManager != null) {
            if (isWaitingDownload()) {
                downloadManager.install(AppDownloadDelegate.getCachedApk());
            } else {
                if (mode == 3 && medalCount > 0) {
                    KtvStatistics.report(activity, "ktv_singerpk_kugousing_medal_box_download_click", String.valueOf(medalCount));
                }
                downloadManager.checkAndDownload();
                // The pending flag is set after the download starts. DownloadStateEvent later
                // clears it, or resets it.
                downloadPending = true;
            }
        }
        // The guide dialogs are dismissed on every path past the pending check, even when
        // downloadManager is null.
        dismissDialogs();
    }

    private void dismissDialogs() {
        if (guideDialog != null && guideDialog.isShowing())
            guideDialog.dismiss();
        if (guideDialogWithImages != null && guideDialogWithImages.isShowing())
            guideDialogWithImages.dismiss();
    }

    private boolean showStorageError() {
        if (isDownloadPending()) {
            ToastUtils.show(activity, activity.getString(R.string.kroom_permission_text));
            return true;
        }
        return false;
    }

    public boolean isDownloadPending() {
        // Both the flag and state 1 are required; state 1 alone, as read at construction, does not
        // count as in progress.
        return downloadPending && downloadState == 1;
    }

    private void saveRecordAndDismiss() {
        // In PK mode this returns before dismissDialogs, so any open guide stays visible.
        if (mode == 3) { //pk模式
            return;
        }
        if (songInfo != null) {
            // A song with extras opens the prepare page from those extras, and a song without them
            // opens accompany prepare. A chorus is loaded through recordHelper when one is set.
            // Every other case opens the record fragment.
            if (extras != null) {
                AccompanyNavigator.openPrepareAtPage(extras, entrance);
            } else {
                AccompanyNavigator.openAccompanyPrepare(songInfo, entrance);
            }
        } else if (chorusInfo != null) {
            if (recordHelper != null) {
                recordHelper.loadChorusOpus(activity, getHostFragment(), chorusInfo);
            } else {
                AccompanyNavigator.openRecordFragment();
            }
        } else {
            AccompanyNavigator.openRecordFragment();
        }
        dismissDialogs();
    }

    public void onEventMainThread(DownloadStateEvent event) {
        if (event == null) return;
        // The state is taken from the event. Actions 0 and 1 clear the pending flag, action 2 sets
        // it, and other actions leave it as it was.
        downloadState = event.state;

        if (event.action == 0) {
            downloadPending = false;
        } else if (event.action == 1) {
            downloadPending = false;
        } else if (event.action == 2) {
            downloadPending = true;
        }

        // A cached APK awaiting install always clears the flag, so a finished download is not
        // treated as still in progress.
        if (isWaitingDownload()) {
            downloadPending = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            // Releases the download delegate before the dialogs are closed.
            downloadManager.onDestroy();
        }
        // Dismisses the guide and confirm dialogs so they are not left attached to a destroyed activity.
        dismissDialogs();
        // The two confirm dialogs are created by DialogHelper and are closed here as well.
        if (voiceEffectDialog != null && voiceEffectDialog.isShowing()) {
            voiceEffectDialog.dismiss();
        }
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
    }

    /**
     * 清除配置，重新获取
     */
    public void resetConfig() {
        // Clearing the config lets requestConfig pass its guard, unless a request is still in
        // flight.
        this.coverBarConfig = null;
        requestConfig();
    }
}
