/*
 * Before recording, asks the user to open, or to download or install, the app whose package name
 * is given to the AppDownloadDelegate. The mode (0, 1 or 2) chooses the minimum-version key,
 * banner, config request type and statistics event names. Clicking the button re-resolves the
 * install state: state 3 opens recording through H5Launcher, and any other state installs a cached
 * APK or starts a download. DownloadStateEvents from the bus update the state and the downloading
 * flag. The constructor registers with the bus, so release must be called to unregister and
 * destroy the delegate.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.CoverBarProtocol;
import com.zaltatro.ktv.android.song.DownloadStateEvent;
import com.zaltatro.ktv.android.song.helper.AppDownloadDelegate;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class RecordDownloadDialog extends BaseDialog2 {

    /**
     * Set by the caller before the button is clicked; startRecording uses songInfo first, then
     * chorusOpusInfo, and otherwise song id -1.
     */
    public SongInfo songInfo;
    public ChorusOpusInfo chorusOpusInfo;

    private Button downloadButton;
    private ImageView bannerImage;
    /**
     * Set by the config response; once true, startDownload shows the app-store toast instead of
     * downloading. It is never reset to false.
     */
    private boolean unavailable = false;
    private int mode = 0;

    private CoverBarConfig coverBarConfig;
    private boolean downloading;
    private boolean requesting;

    private AppDownloadDelegate helper;

    /**
     * Codes as this class reads them: 3 opens recording, 2 makes isInstalled true and routes
     * clicks to installing the cached APK, and 1 together with the downloading flag counts as in
     * progress.
     */
    private int state;

    /**
     * Used until setMode runs, which rereads the key that matches the chosen mode.
     */
    private int supportVersion = ConfigPrefs
            .getInt("keyKtvRecordSupportMVVersion", 0);

    /**
     * Mode 0 reads the Bluetooth version key and every other mode reads the MV key. The new
     * minimum goes to the delegate, and the state is re-resolved because it can depend on that
     * minimum.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            supportVersion = ConfigPrefs.getInt(
                    "keyKtvRecordSupportBluetoothVersion", 0);
        } else {
            supportVersion = ConfigPrefs
                    .getInt("keyKtvRecordSupportMVVersion", 0);
        }
        helper.setMinLevel(supportVersion);
        state = helper.resolveState();
    }

    public RecordDownloadDialog(KtvBaseFragment fragment, Context context) {
        super(context);

        // The delegate must exist before setMinLevel and resolveState below; scene 2 is passed
        // through unchanged.
        helper = new AppDownloadDelegate(fragment, "com.zaltatro.android.ktvapp");
        helper.setScene(2);
        helper.setMinLevel(supportVersion);

        state = helper.resolveState();

        // The guard avoids registering twice, which the event bus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A solid red button background with a 23dp corner radius.
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(Color.parseColor("#FFFA4D4D"));
        buttonBg.setCornerRadius(DisplayUtils.dip2px(KGCommonApplication.getContext(), 23));

        bannerImage = findViewById(R.id.ktv_download_banner);
        downloadButton = findViewById(R.id.ktv_download_button);
        downloadButton.setBackgroundDrawable(buttonBg);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper == null) {
                    return;
                }
                // Re-resolves the state at click time so that a stale cached state does not choose
                // the branch.
                state = helper.resolveState();
                if (state == 3) { // 已安装，直接打开
                    if (mode == 0) { // 耳机模式
                        KtvStatistics.onEvent(mContext,
                                "ktv_record_bluetooth_window_popup_open_changchang_click");
                    } else if (mode == 1) {
                        KtvStatistics.onEvent(getContext(),
                                "ktv_record_ktvmode_popup_window_open_changchang_click");
                    } else if (mode == 2) {
                        KtvStatistics.onEvent(getContext(),
                                "ktv_record_miracast_popup_window_open_changchang_click");
                    }
                    startRecording();
                    dismiss();
                } else {
                    // A download already in progress only repeats the toast and closes, so a
                    // second download is not started.
                    if (checkPending()) {
                        dismiss();
                        return;
                    }
                    if (!isInstalled()) {
                        ToastUtils.show(mContext, mContext.getString(R.string.ktv_app_downloading));
                    }

                    dismiss();
                    startDownload();

                    if (mode == 0) { // 耳机模式
                        KtvStatistics.onEvent(getContext(),
                                "ktv_record_bluetooth_window_popup_download_click");
                    } else if (mode == 1) {
                        KtvStatistics.onEvent(getContext(), "ktv_record_ktvmode_popup_window_download_click");
                    } else if (mode == 2) {
                        KtvStatistics.onEvent(getContext(), "ktv_record_miracast_popup_window_download_click");
                    }

                }
            }
        });

        ImageView close = findViewById(R.id.ktv_download_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private boolean checkPending() {
        if (isDownloading()) {
            ToastUtils.show(mContext, mContext.getString(R.string.ktv_app_downloading));
            return true;
        }
        return false;
    }

    @Override
    protected void onShow() {
        super.onShow();
        refreshViews();
        requestCoverBar();
        if (mode == 0) {// 耳机模式
            KtvStatistics.onEvent(getContext(), "ktv_record_bluetooth_window_popup");
        } else if (mode == 1) {
            KtvStatistics.onEvent(getContext(), "ktv_record_ktvmode_popup_window_popup");
        } else if (mode == 2) {
            KtvStatistics.onEvent(getContext(), "ktv_record_miracast_popup_window_popup");
        }
    }

    /**
     * Checks run in order: a cached APK is installed first, then an unavailable result shows the
     * store toast, then a missing config or empty URL shows the loading toast, and only then does
     * retryDownload run.
     */
    private void startDownload() {
        if (isInstalled() && helper != null) {
            helper.install(AppDownloadDelegate.getCachedApk());
            return;
        }
        if (unavailable) {
            ToastUtils.show(KGCommonApplication.getContext(), "请去应用商店下载星光K歌");
            return;
        }
        if (coverBarConfig == null || StringUtils.isEmpty(coverBarConfig.getApkUrl())) {
            ToastUtils.show(KGCommonApplication.getContext(), "正在加载中");
            return;
        }
        retryDownload();
    }

    /**
     * downloading is set only after checkAndDownload. The dialog closes whenever the delegate
     * exists, whether it installed or downloaded.
     */
    private void retryDownload() {
        if (isDownloading()) {
            return;
        }
        if (helper != null) {
            if (isInstalled()) {
                helper.install(AppDownloadDelegate.getCachedApk());
            } else {
                helper.checkAndDownload();
                downloading = true;
            }
            dismiss();
        }
    }

    /**
     * The flag alone does not block a new download; the state must also be 1.
     */
    public boolean isDownloading() {
        return downloading && state == 1;
    }

    /**
     * Codes 0 and 1 clear the downloading flag, code 2 sets it, and code 3 only logs in mode 0. A
     * resulting state of 2 then clears the flag and logs download success in mode 0; other codes
     * only update state.
     */
    public void onEventMainThread(DownloadStateEvent event) {
        if (event == null) {
            return;
        }
        state = event.state;
        if (event.code == 0) {
            downloading = false;
        } else if (event.code == 1) {
            downloading = false;
        } else if (event.code == 2) {
            downloading = true;
        } else if (event.code == 3) {
            if (mode == 0) {
                KtvStatistics.onEvent(mContext,
                        "ktv_record_bluetooth_window_popup_install_success");
            }
        }
        if (isInstalled()) {
            downloading = false;
            if (mode == 0) {
                KtvStatistics.onEvent(mContext,
                        "ktv_record_bluetooth_window_popup_download_success");
            }
        }
    }

    private boolean isInstalled() {
        return state == 2;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_record_download_dialog, null);
    }

    /**
     * For any state other than 3, the label asks for the latest version only when a minimum is
     * configured and the installed version is positive but lower. For example, a minimum of 50
     * with version 40 installed asks for the latest version, while version 0 or a minimum of 0
     * shows the plain download label.
     */
    private void refreshViews() {
        state = helper.resolveState();
        // 先获取当前已安装的版本
        int version = H5Launcher.getInstance().getInstalledVersion(mContext);
        if (state == 3) {
            downloadButton.setText("打开星光K歌体验");
        } else {
            // 已安装版本低于支持版本时提示下载最新版本
            if (supportVersion == 0 || version <= 0 || version >= supportVersion) {
                downloadButton.setText("下载星光K歌体验");
            } else {
                downloadButton.setText("下载星光K歌最新版本体验");
            }
        }
        // Any mode other than 0, 1 or 2 leaves the banner image unchanged.
        if (mode == 0) {
            Glide.with(mContext).load(
                    "http://img.example/v2/sing_img/20191104143816486611.png")
                    .into(bannerImage);
        } else if (mode == 1) {
            Glide.with(mContext).load(
                    "http://img.example/v2/sing_img/20191112114631206077.png")
                    .into(bannerImage);
        } else if (mode == 2) {
            Glide.with(mContext).load(
                    "http://img.example/v2/sing_img/20191112114725560668.png")
                    .into(bannerImage);
        }
    }

    /**
     * Source "1" is passed only in mode 1. Scoring is stopped before H5Launcher opens recording,
     * with type 0 and opus 0 for a song or type 1 with the opus id for a chorus.
     */
    public void startRecording() {
        String source = "";
        if (mode == 1) { // 包房模式
            source = "1";
        }
        AudioScoreService.getInstance().stopScoring(true, true);

        if (null != songInfo) {
            H5Launcher.getInstance().openRecord(mContext, songInfo.getSongId(), 0, 0, source);
        } else if (null != chorusOpusInfo) {
            H5Launcher.getInstance().openRecord(mContext, chorusOpusInfo.getSongId(), chorusOpusInfo.getOpusId(),
                    1, source);
        } else {
            H5Launcher.getInstance().openRecord(mContext, -1, 0L, 0, source);
        }
    }

    /**
     * Unlike DownloadTipDialog, a cached config does not stop the request, so every show fetches
     * again while no request is pending.
     */
    private void requestCoverBar() {
        if (requesting) {
            return;
        }
        requesting = true;
        CoverBarProtocol protocol = new CoverBarProtocol(mContext);

        protocol.request(getRequestType(), new CoverBarProtocol.CoverBarCallback() {

            @Override
            public void onSuccess(CoverBarConfig t) {
                requesting = false;
                if (t == null) {
                    return;
                }

                // The dialog becomes unavailable when the filter flag is 1 and the device model is
                // null or contains "OPPO R11", or when the URL is empty while the state is 1. The
                // config and URL are stored in every non-null case.
                String model = DimenUtils.getDeviceModel();
                if (t.getIsR11Filter() == 1) { // 过滤手机
                    if (model == null || model.toUpperCase().contains("OPPO R11")) {
                        unavailable = true;
                    }
                }
                if (TextUtils.isEmpty(t.getApkUrl())
                        && state == 1) {
                    unavailable = true;
                }
                coverBarConfig = t;
                helper.setDownloadUrl(coverBarConfig.getApkUrl());

                state = helper.resolveState();
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                requesting = false;
            }
        });
    }

    /**
     * Maps mode 0, 1 and 2 to request types 5, 6 and 7; any other mode uses 2.
     */
    private int getRequestType() {
        if (mode == 0) {
            return 5;
        }
        if (mode == 1) {
            return 6;
        }
        if (mode == 2) {
            return 7;
        }
        return 2;
    }

    /**
     * Must be called when the dialog is no longer needed, to balance the registration done in the
     * constructor.
     */
    public void release() {
        if (helper != null) {
            helper.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
