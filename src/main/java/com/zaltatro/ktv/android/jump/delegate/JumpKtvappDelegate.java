/*
 * Sends the user to a companion app: launches it if a recent enough version is installed, offers
 * an update if an older one is, and downloads it if it is absent. startDownload is the entry point
 * and keeps the URL in a field that checkAndDownload and startKtvDownload read later, possibly
 * from a dialog callback. checkAndDownload needs network; if the environment prerequisite is not
 * yet met, it shows a PrerequisiteDialog and resumes when that closes. The finished download is
 * opened through downloadCallback. When sourceType is 1, each branch also logs a statistics event
 * with its own value.
 */
package com.zaltatro.ktv.android.jump.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.PrerequisiteDialog;
import com.zaltatro.common.utils.ApkDownloadManager;
import com.zaltatro.common.utils.BrowserUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.utils.AppDownloader;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class JumpKtvappDelegate {
    private final String logTag = "JumpKtvappDelegate";
    private Activity activity;
    /**
     * Kept so a second request is ignored while this dialog is still showing.
     */
    private PrerequisiteDialog loadingDialog;
    private String downloadUrl;
    /**
     * Only the value 1 changes behaviour: it adds statistics events and picks a different download
     * toast.
     */
    private int sourceType = 0;
    // installed versions above this are launched directly, older ones are offered an update
    public static int minVersionCode = 18000;

    public JumpKtvappDelegate(AbsFrameworkFragment delegateFragment) {
        // The activity is captured once here; showLoadingThenRun bails out if it is null or
        // finishing.
        this.activity = delegateFragment.getActivity();
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public void startDownload(String downloadUrl) {
        // A null or empty URL is rejected before anything is stored.
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.showToast(activity, "下载地址不正确，请稍后再试");
            return;
        }

        // Stored before branching because the download may start later from the update dialog or
        // the prerequisite dialog.
        this.downloadUrl = downloadUrl;
        if (!AppDownloader.getInstance().isInstalled(activity)) {
            if (sourceType == 1) {
                // Event values: 3 when not installed, 1 when launched, 2 when an update is
                // offered.
                KtvStatistics.onEventWithValue(activity, "ktv_message_getflower", "3");
            }

            checkAndDownload();
            return;
        }

        try {
            int versionCode = AppDownloader.getInstance().getInstalledVersionCode(activity);
            // Strictly greater: an installed version of exactly 18000 still gets the update
            // prompt.
            if (versionCode > minVersionCode) {
                if (sourceType == 1) {
                    KtvStatistics.onEventWithValue(activity, "ktv_message_getflower", "1");
                }

                AppDownloader.getInstance().launchApp(activity);
            } else {
                if (sourceType == 1) {
                    KtvStatistics.onEventWithValue(activity, "ktv_message_getflower", "2");
                }

                // Confirming takes the same checkAndDownload path as a missing install; the other
                // button only closes the dialog.
                KtvDialogs.showConfirmDialog(activity, "下载酷狗唱唱",
                        "更新为最新版本酷狗唱唱领取每日双倍任务奖励，是否更新？",
                        "确认更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkAndDownload();
                            }
                        },
                        activity.getString(2131626605),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        } catch (Exception e) {
            // If reading the version or showing the dialog throws, it falls back to launching
            // whatever is installed; a second failure is only logged.
            try {
                AppDownloader.getInstance().launchAppDirectly(activity);
            } catch (Exception e1) {
                DebugLog.logException(e1);
            }
        }
    }

    private void checkAndDownload() {
        // Without network only a message is shown and nothing is downloaded.
        if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            ToastUtil.showMessage(KGCommonApplication.getContext(), activity.getResources().getString(2131626697));
            return;
        }

        if (!com.zaltatro.common.environment.CommonEnvironment.isPrerequisiteMet()) {
            showLoadingThenRun(new Runnable() {
                @Override
                public void run() {
                    startKtvDownload();
                }
            });
        } else {
            startKtvDownload();
        }
    }

    private void startKtvDownload() {
        try {
            // For "a/b/app-release.apk" the last slash gives fileName "app-release.apk" and
            // realName "app-release"; a name without a dot is kept whole.
            int idx = this.downloadUrl.lastIndexOf("/");
            String fileName = this.downloadUrl.substring(idx + 1, this.downloadUrl.length());

            int suffix = fileName.lastIndexOf(".");
            String realName = fileName.substring(0, suffix == -1 ? fileName.length() : suffix);
            DebugLog.logDebug(logTag, realName);

            // realName names the download; progress, completion and errors come back through
            // downloadCallback.
            ApkDownloadManager.getInstance().download(1010, realName, "", this.downloadUrl, this.downloadCallback);

            if (sourceType == 1) {
                ToastUtil.showMessage(KGCommonApplication.getContext(), "需要下载酷狗唱唱才能领取鲜花，正在为您下载");
            } else {
                ToastUtil.showMessage(KGCommonApplication.getContext(), "正在下载酷狗唱唱，安装完成后请打开");
            }
        } catch (Exception e) {
            // A failure here is only printed, and the user sees no toast.
            e.printStackTrace();
        }
    }

    private void showLoadingThenRun(final Runnable runnable) {
        // Avoids showing a dialog on an activity that is gone or closing.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }

        // Prevents stacking dialogs when the user repeats the request.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }

        this.loadingDialog = new PrerequisiteDialog(this.activity);
        this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The queued work runs only on dismiss and only if the prerequisite is met by
                // then; otherwise the request is silently dropped.
                if (com.zaltatro.common.environment.CommonEnvironment.isPrerequisiteMet()) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog.show();
    }

    /**
     * Receives events for downloads started by startKtvDownload; start and stop need no handling.
     */
    private ApkDownloadManager.DownloadListener downloadCallback = new ApkDownloadManager.DownloadListener() {
        @Override
        public void onStart(String apkName) {

        }

        @Override
        public void onProgress(String apkName, int progress) {
            DebugLog.logDebug(logTag, "progress:" + progress);
        }

        @Override
        public void onComplete(String apkName, String filePath) {
            try {
                // Hands the downloaded file to BrowserUtil.openFile; a failure is only logged.
                BrowserUtil.openFile(KGCommonApplication.getContext(), filePath);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }

        @Override
        public void onError(String apkName, int weakCode) {
            // The error code is ignored; every failure shows the same retry message.
            ToastUtil.showToast(KGCommonApplication.getContext(), "下载失败，请重试看看");
        }

        @Override
        public void onStop(String apkName) {

        }
    };
}
