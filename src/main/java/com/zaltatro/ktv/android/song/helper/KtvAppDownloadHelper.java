/*
 * Guides a user from a song or a chorus opus toward the companion app with package name
 * com.zaltatro.android.ktvapp. It keeps an integer app state and fetches a remote bar config that
 * decides whether the guide dialog and prompts appear and what they offer. It then either starts a
 * download, installs a cached APK, or plays the track through AppDownloader. Any action taken
 * before the config arrives sets a pending flag, and the config callback resumes it.
 * SongStateEvent messages update the shared state and can start an install on their own. When the
 * user keeps singing, or the config fails, control falls back to RecordRouter.openPrepareAtPage or
 * the ChorusLoader.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BrowserUtil;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.AppDownloader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.config.CoverBarConfigRequest;
import com.zaltatro.ktv.android.record.helper.ChorusLoader;
import com.zaltatro.ktv.android.record.helper.RecordRouter;
import com.zaltatro.ktv.android.song.SongStateEvent;
import com.zaltatro.ktv.android.song.view.KtvAppGuideDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.utils.DateDiffUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerService;

/**
 * Registered as the click listener for the guide dialog's buttons. Every state check reads
 * appStatus, which is only as fresh as the last resolveState call, config callback or
 * SongStateEvent.
 */
public class KtvAppDownloadHelper extends BaseDelegate implements View.OnClickListener {
    private int sourceType;
    private SongInfo songInfo;
    private KtvAppGuideDialog guideDialog;
    private int goChangChang;
    /**
     * App state values used here: 3 counts as installed, 2 means a cached APK is installed on
     * demand (see isDownloading), and 1 is the value the config callback pairs with a missing APK
     * URL.
     */
    private int appStatus;
    /**
     * Guards requestGuideConfig so that at most one config request is in flight at a time.
     */
    private boolean requesting;
    private Dialog downloadDialog;
    private CoverBarConfig barConfig;
    private AppDownloadDelegate installHelper;
    /**
     * Set when a download is started. isInstalling combines it with appStatus == 1, and
     * SongStateEvent install states set or clear it.
     */
    private boolean waitingInstall;
    private ChorusOpusInfo chorusInfo;
    private int installGoType;
    private String configError;
    /**
     * True after either config callback, so startDownloadOrInstall can tell "still loading" from
     * "loaded or failed".
     */
    private boolean configLoaded;
    /**
     * Set when startDownloadOrInstall runs before the config has arrived; the config callback
     * consumes it exactly once.
     */
    private boolean pendingAction;
    private int uninstallToastType;
    private ChorusLoader opusSaver;
    private Dialog correctionDialog;
    private int entryType = 1;
    /**
     * Copied from the config; getEntryFlag maps 1 to "1" and any other value, including the
     * default 0, to "2".
     */
    private int isNewUser;

    public void setOpusSaver(ChorusLoader tipsHelper) {
        this.opusSaver = tipsHelper;
    }

    public int getInstallGoType() {
        return this.installGoType;
    }

    public void setSourceType(int source) {
        this.sourceType = source;
    }

    public void setSongInfo(SongInfo songInfo) {
        // Song and chorus are mutually exclusive, so playSong and finishGuideAction always act on
        // at most one target.
        this.songInfo = songInfo;
        this.chorusInfo = null;
    }

    public void setChorusInfo(ChorusOpusInfo chorusInfo) {
        this.chorusInfo = chorusInfo;
        this.songInfo = null;
    }

    public KtvAppDownloadHelper(KtvBaseFragment fragment, int entryType) {
        super(fragment);
        this.entryType = entryType;
        this.installHelper = new AppDownloadDelegate(fragment, "com.zaltatro.android.ktvapp");
        // The state is resolved right away so isInstalled gives an answer before the config
        // returns.
        this.installHelper.setScene(2);
        this.appStatus = this.installHelper.resolveState();
        // Only entry type 1 preloads the two guide pages, so the dialog images are already in
        // Glide's cache when shown.
        if (entryType == 1) {
            this.preloadImage(KtvAppGuideDialog.PAGE_URLS[0]);
            this.preloadImage(KtvAppGuideDialog.PAGE_URLS[1]);
        }
        // The constructor starts the config fetch, so guide flags are usually ready by the time
        // the user taps.
        requestGuideConfig();
    }

    // 预加载引导图，结果无需处理
    private void preloadImage(String url) {
        // The bitmap is loaded into an empty target and discarded; the only effect is to warm
        // Glide's cache.
        com.bumptech.glide.Glide.with(this.context).load(url).asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    public boolean isInstalled() {
        return this.appStatus == 3;
    }

    public void refreshAppStatus() {
        // Keeps the previous state if there is no delegate.
        if (this.installHelper != null) {
            this.appStatus = this.installHelper.resolveState();
        }
    }

    public void playSong() {
        // The global opus player is paused first so it does not overlap the app's playback; if
        // neither target is set, only the pause happens.
        KtvOpusGlobalPlayDelegate.getInstance(this.context).pause();
        if (this.songInfo != null) {
            AppDownloader.getInstance().play(this.context, this.songInfo.getSongId(), 0L, 0L, false);
        } else if (this.chorusInfo != null) {
            // Chorus playback passes the opus id and flag 1, whereas song playback passes 0 for
            // both.
            AppDownloader.getInstance().play(this.context, this.chorusInfo.getSongId(), this.chorusInfo.getOpusId(), 1L, false);
        }
    }

    public void reportClick(String key) {
        // An empty key is derived from sourceType. For example, FROM_SEARCH_RESULT yields
        // "ktv_tosing_search_inst_click". Sources not listed leave the key empty, and no event is
        // sent.
        if (StringUtil.isEmpty(key)) {
            if (this.sourceType == RecordRouter.FROM_HOME_RECOMMEND) {
                key = "ktv_tosing_singhomepage_commend_click";
            } else if (this.sourceType == RecordRouter.FROM_HOME_RISE) {
                key = "ktv_tosing_singhomepage_rise_click";
            } else if (this.sourceType == RecordRouter.FROM_HOME_HOT) {
                key = "ktv_tosing_singhomepage_hot_click";
            } else if (this.sourceType == RecordRouter.FROM_SEARCH
                    || this.sourceType == RecordRouter.FROM_SEARCH_RESULT) {
                key = "ktv_tosing_search_inst_click";
            }
        }
        if (!StringUtil.isEmpty(key)) {
            KtvStatistics.onEvent(this.context, key, getEntryFlag());
        }
    }

    public void requestGuideConfig() {
        // Skipped while a request is running or once a config is held. A failure leaves barConfig
        // null, so a later call retries.
        if (!requesting && barConfig == null) {
            requesting = true;
            new CoverBarConfigRequest(this.context).requestConfig(2
                    , new CoverBarConfigRequest.ConfigCallback() {
                @Override
                public void onSuccess(CoverBarConfig config) {
                    requesting = false;
                    configLoaded = true;
                    if (config != null) {
                        String model = BrowserUtil.getDeviceModel();
                        //特定机型，或未下载且没有下载地址时，关闭跳转引导
                        if ((config.getIsR11Filter() == 1 && (model == null || model.toUpperCase().contains("OPPO R11"))) || (TextUtils.isEmpty(config.getApkUrl()) && appStatus == 1)) {
                            config.setIsGoChangChang(0);
                            config.setInstallGoType(0);
                            config.setUninstallToastType(0);
                        }
                        goChangChang = config.getIsGoChangChang();
                        installGoType = config.getInstallGoType();
                        uninstallToastType = config.getUninstallToastType();
                        isNewUser = config.getIsNewUser();
                        barConfig = config;
                        // The delegate gets the APK URL before the state is re-resolved, so the
                        // state reflects the new config.
                        installHelper.setDownloadUrl(config.getApkUrl());
                        appStatus = installHelper.resolveState();
                    }
                    // A deferred action resumes even when the config was null. In that case
                    // barConfig stays null while configLoaded is true, so startDownloadOrInstall
                    // shows the config error.
                    if (pendingAction) {
                        pendingAction = false;
                        startDownloadOrInstall();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, ProtocolError error) {
                    // Marking the config as loaded on failure makes later download attempts report
                    // the error instead of waiting forever.
                    configLoaded = true;
                    configError = msg;
                    requesting = false;
                    if (pendingAction) {
                        pendingAction = false;
                        showConfigError();
                    }
                }
            });
        }
    }

    public boolean shouldShowGuide() {
        // The guide shows when no timestamp is stored (0) or more than 7 days have passed, and
        // only when uninstallToastType is 1. For example, a last show 3 days ago returns false.
        long lastShowTime = KtvPreferences.getLong("ktvapp_guide_dialog_show_last_time", 0L);
        return (lastShowTime <= 0L
                || DateDiffUtils.diffDays(lastShowTime, System.currentTimeMillis(), 0) > 7)
                && uninstallToastType == 1;
    }

    public void showGuideDialog() {
        // The dialog is created lazily once and reused. Its guide type is reapplied on every call
        // because goChangChang may change when the config arrives.
        if (this.guideDialog == null) {
            this.guideDialog = new KtvAppGuideDialog(this.context);
            this.guideDialog.setOnButtonClickListener(this);
        }
        this.guideDialog.setGuideType(this.goChangChang);
        // The popup-show statistic is sent only when the dialog actually becomes visible.
        if (!this.guideDialog.isShowing()) {
            KtvStatistics.onEventSimple(this.context, "ktv_tosing_download_popup_show");
            this.guideDialog.show();
        }
    }

    public void handleDialogClick(View v) {
        int id = v.getId();
        String entryFlag;
        String showState;
        if (id == R.id.ktv_song_app_install_button) {
            if (this.installHelper != null) {
                // The state is refreshed before the branches, because the app may have been
                // installed or downloaded since the last check.
                this.appStatus = this.installHelper.resolveState();
                entryFlag = this.getEntryFlag();
                showState = this.getShowState();
                KtvStatistics.onEvent(this.context, "ktv_tosing_download_popup_toapp_click", "1",
                        entryFlag, showState);
                if (this.isInstalled()) {
                    this.playSong();
                    this.dismissGuideDialog();
                } else if (this.showReadyToast()) {
                    this.dismissGuideDialog();
                } else {
                    // The download tip appears only when no cached APK exists, which is the case
                    // where startDownloadOrInstall may begin a new download.
                    if (!this.isDownloading()) {
                        ToastUtil.show(this.context, this.context.getString(R.string.ktv_app_guide_download_tip));
                    }

                    this.dismissGuideDialog();
                    this.startDownloadOrInstall();
                }
            }
        } else if (id == R.id.ktv_song_continue_button) {
            entryFlag = this.getEntryFlag();
            showState = this.getShowState();
            KtvStatistics.onEvent(this.context, "ktv_tosing_download_popup_keepsing_click", "1",
                    entryFlag, showState);
            // Continuing skips the app and opens the in-app flow for the current target.
            this.finishGuideAction();
        } else if (id == R.id.ktv_song_close_button) {
            entryFlag = this.getEntryFlag();
            showState = this.getShowState();
            KtvStatistics.onEvent(this.context, "ktv_tosing_download_popup_close_click", "1",
                    entryFlag, showState);
        }

    }

    private String getShowState() {
        // Returns "2" only when the dialog exists and reports isAgreed; otherwise returns "1".
        return this.guideDialog != null && this.guideDialog.isAgreed() ? "2" : "1";
    }


    private String getEntryFlag() {
        return this.isNewUser == 1 ? "1" : "2";
    }


    public void onCorrectionClick() {
        // A direct install or in-progress notice takes precedence over the installed check, which
        // in turn takes precedence over the confirm dialog.
        this.refreshAppStatus();
        KtvStatistics.onEventSimple(this.context, "ktv_record_correction_click");
        if (this.tryDirectInstall()) {
            // Source tag 1 marks the correction entry; onVipEffectClick uses 2 for the same flow.
            this.installHelper.setFromSource(1);
        } else if (isInstalled()) {
            // The local player service is stopped before playback is handed to the app.
            KtvPlayerService.getInstance().stop();
            this.playSong();
        } else {
            // Kept in a field so onDestroy can dismiss the dialog if it is still open.
            this.downloadDialog = KtvDialogs.showConfirmDialog(this.context,
                    this.context.getString(R.string.ktv_correction_download_message), this.context.getString(R.string.ktv_download_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            installHelper.setFromSource(1);
                            KtvStatistics.onEvent(context, "ktv_record_download_popup_downloadnow_click", String.valueOf(1));
                            // While a download is in progress, the dialog is left open and only a
                            // toast is shown.
                            if (isInstalling()) {
                                ToastUtil.show(context, R.string.ktv_app_downloading);
                            } else {
                                if (!isDownloading()) {
                                    ToastUtil.show(context, R.string.ktv_correction_download_tip);
                                }
                                startDownloadOrInstall();
                                dialog.dismiss();
                            }
                        }
                    }, this.context.getString(R.string.ktv_think_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(context, "ktv_record_download_popup_thinkagain_click", String.valueOf(1));
                            dialog.dismiss();
                        }
                    });
        }

    }

    /**
     * Returns true when it handled the tap: either by toasting that a download is running or by
     * installing the cached APK.
     */
    private boolean tryDirectInstall() {
        if (this.isInstalling()) {
            ToastUtil.show(this.context, R.string.ktv_app_downloading);
            return true;
        } else if (this.isDownloading() && this.installHelper != null) {
            this.installHelper.install(AppDownloadDelegate.getCachedApk());
            return true;
        } else {
            return false;
        }
    }

    public void onVipEffectClick(int reportSource) {
        this.refreshAppStatus();
        KtvStatistics.onEvent(this.context, "ktv_record_vipersoundeffect_click", String.valueOf(reportSource));
        if (this.tryDirectInstall()) {
            this.installHelper.setFromSource(2);
        } else if (this.isInstalled()) {
            KtvPlayerService.getInstance().stop();
            this.playSong();
        } else {
            // Kept in a field so onDestroy can dismiss the dialog if it is still open.
            this.correctionDialog = KtvDialogs.showConfirmDialog(this.context,
                    this.context.getString(R.string.ktv_vipersound_download_message), this.context.getString(R.string.ktv_download_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            installHelper.setFromSource(2);
                            KtvStatistics.onEvent(context, "ktv_record_download_popup_downloadnow_click", String.valueOf(2));
                            if (isInstalling()) {
                                ToastUtil.show(context, R.string.ktv_vipersound_download_tip);
                            } else {
                                if (!isDownloading()) {
                                    ToastUtil.show(context, R.string.ktv_vipersound_download_tip);
                                }
                                startDownloadOrInstall();
                                dialog.dismiss();
                            }
                        }
                    }, this.context.getString(R.string.ktv_think_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(context, "ktv_record_download_popup_thinkagain_click", String.valueOf(2));
                            dialog.dismiss();
                        }
                    });
        }

    }

    private void startDownloadOrInstall() {
        // Precedence: install a cached APK, then download with a configured URL, then show the
        // error if the config is loaded, otherwise defer until the callback.
        if (this.isDownloading() && this.installHelper != null) {
            this.installHelper.install(AppDownloadDelegate.getCachedApk());
        } else if (this.barConfig != null && !StringUtil.isEmpty(this.barConfig.getApkUrl())) {
            this.installOrDownload();
        } else if (configLoaded) {
            this.showConfigError();
        } else {
            // 配置尚未返回，等回调后再继续
            pendingAction = true;
        }
    }

    private boolean isDownloading() {
        return this.appStatus == 2;
    }

    private void showConfigError() {
        // Falls back to a built-in message when the failure text is empty, then continues into the
        // in-app flow so the user is not blocked.
        ToastUtil.show(this.context, StringUtil.isEmpty(this.configError) ? "下载配置信息失败，进入录入棚" : this.configError);
        this.finishGuideAction();
    }

    private void installOrDownload() {
        // Does nothing while a download is running, including leaving the guide dialog open.
        if (!this.isInstalling()) {
            if (this.installHelper != null) {
                if (this.isDownloading()) {
                    this.installHelper.install(AppDownloadDelegate.getCachedApk());
                } else {
                    this.installHelper.checkAndDownload();
                    // Marked as waiting so isInstalling reports true while appStatus stays 1.
                    this.waitingInstall = true;
                }
            }

            this.dismissGuideDialog();
        }
    }

    private void dismissGuideDialog() {
        if (this.guideDialog != null && this.guideDialog.isShowing()) {
            this.guideDialog.dismiss();
        }

    }

    private boolean showReadyToast() {
        if (this.isInstalling()) {
            ToastUtil.show(this.context, this.context.getString(R.string.ktv_app_guide_download_tip));
            return true;
        } else {
            return false;
        }
    }

    public boolean isInstalling() {
        // Example: after checkAndDownload, waitingInstall is true and appStatus is 1, so this
        // returns true. Once an event sets appStatus to 2, it returns false.
        return this.waitingInstall && this.appStatus == 1;
    }

    private void finishGuideAction() {
        // A chorus opens only when an opus loader has been supplied; with neither target set, only
        // the dialog dismissal runs.
        if (this.songInfo != null) {
            RecordRouter.openPrepareAtPage(this.songInfo, this.sourceType);
        } else if (this.chorusInfo != null && this.opusSaver != null) {
            this.opusSaver.loadChorusOpus(this.context, this.getFragment(), this.chorusInfo);
        }

        if (this.guideDialog != null) {
            this.guideDialog.dismiss();
        }

    }

    public void onEventMainThread(SongStateEvent event) {
        if (event != null) {
            // Install states 0 and 1 clear the waiting flag, 2 sets it, and any other value leaves
            // it unchanged.
            this.appStatus = event.appState;
            if (event.installState == 0) {
                this.waitingInstall = false;
            } else if (event.installState == 1) {
                this.waitingInstall = false;
            } else if (event.installState == 2) {
                this.waitingInstall = true;
            }

            // A state of 2 triggers the cached-APK install right away and clears the waiting flag,
            // regardless of the install state just applied.
            if (this.isDownloading()) {
                this.waitingInstall = false;
                this.installHelper.install(AppDownloadDelegate.getCachedApk());
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the install delegate and closes both confirm dialogs so they do not outlive the
        // fragment.
        if (this.installHelper != null) {
            this.installHelper.onDestroy();
        }

        if (this.correctionDialog != null && this.correctionDialog.isShowing()) {
            this.correctionDialog.dismiss();
        }

        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Click-tracking failures are swallowed so that the dialog handling below always runs.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable t) {
        }
        this.handleDialogClick(v);
    }
}
