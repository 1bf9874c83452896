/*
 * Drives the download-and-install flow for an external app on a KTV screen. It checks the package
 * manager and a stored APK record to pick the state to show, downloads the APK through
 * DownloadHelper, copies it into apkDir, records its path and size, and launches the installer.
 * The constructor registers an install receiver and a connectivity receiver, and onDestroy must be
 * called to unregister them; bindViews must run before clicks or progress reach the UI. Two fields
 * carry state between the callbacks: status follows the download lifecycle, and eventState is the
 * value posted as a SongEvent on EventBus so other screens can follow along. packageName, apkDir
 * and apkFileName are static, so all instances share them.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.LoginDialog;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.HolderConstants;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.user.LoginHelper;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.common.helper.MatchConfigManager;
import com.zaltatro.ktv.android.song.SongEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * KTV 跳转APP时的下载安-装交互逻辑
 */
public class KtvAppDownloadDelegate implements View.OnClickListener {

    /**
     * Taken from the fragment's activity; used for strings, toasts, statistics events and package
     * lookups.
     */
    private Context context;
    /**
     * Held weakly so the delegate does not keep the fragment's views alive; both references stay
     * null until bindViews runs.
     */
    private WeakReference<View> containerView;
    private WeakReference<TextView> progressText;
    /**
     * Must be set through setDownloadUrl before a download, since doDownload returns early on an
     * empty URL; it is also the key getProgressPercent queries by.
     */
    public String downloadUrl;
    private int status = 0; // 0-未知 1-下载中 2-安装包已下载好 3-下载出错 4-已经安装
    private int progress = 0;
    /**
     * Task ID returned by DownloadHelper; a value above 0 is what the connectivity receiver and
     * the click pause path test for. Each doDownload call overwrites it.
     */
    private long downloadTaskId;
    /**
     * app下载/安装窗口的场景 1-ktv中间页 2-ktv录歌下载引导弹窗
     */
    private int scene = 1;
    /**
     * Only values 1 and 2 are reported in scene 2 statistics, as "1" or "2".
     */
    private int popupStyle;
    /**
     * Value posted in SongEvent: computeStatus yields 0 to 3, a finished download sets 2, a
     * completed install sets 3 and a failure sets 4. onClick also reads it to choose which view to
     * show.
     */
    private int eventState;
    private boolean downloadPaused;//下载是否因为网络断开被暂停
    /**
     * Download callbacks post their view updates here so text changes run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String apkDir = PathConstants.APK_DOWNLOAD_DIR;
    public static String apkFileName = "changchang.apk";
    /**
     * Static and overwritten by every constructor call; used as the suffix of the stored APK keys
     * and matched against install broadcasts.
     */
    public static String packageName = "";
    /**
     * Set when installReceiver is registered and cleared when it is unregistered, so onDestroy
     * never unregisters it twice.
     */
    private boolean receiverRegistered = false;
    private LoginDialog dialog;
    /**
     * 安装结果的监听
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getDataString gives "package:" followed by the name; substring(8) drops that
            // 8-character prefix, and the length check makes sure a name follows. For example
            // "package:com.a.b" compares "com.a.b".
            if (intent != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String packageStr = intent.getDataString();
                if (packageStr != null && packageStr.length() > 8
                        && packageStr.substring(8).equals(packageName)) {

                    if (DebugLog.isEnabled())
                        DebugLog.log("KtvAppDownload install success");
                    // The receiver unregisters itself after the first matching install, so the
                    // flag is cleared first to keep onDestroy from unregistering it again.
                    receiverRegistered = false;
                    status = 4;
                    if (scene == 1) {
                        KtvStatistics.onEvent(KtvAppDownloadDelegate.this.context, "ktv_midpage_bar_install_success");
                    } else if (scene == 2 && (popupStyle == 1 || popupStyle == 2)) {
                        KtvStatistics.onEventWithValue(KtvAppDownloadDelegate.this.context, "ktv_record_download_popup_successinstall", popupStyle == 1 ? "1" : "2");
                    }
                    BroadcastRegistry.unregister(installReceiver);
                    // Passing true shows the action container and hides the progress text.
                    setButtonsVisible(true);
                    eventState = 3;
                    EventBus.getDefault().post(new SongEvent(eventState));
                    // This is the same fixed path doDownload clears before starting, so the
                    // package file is not left behind after installing.
                    FileWrapper apk = new FileWrapper(apkDir + apkFileName);
                    if (apk.exists()) {
                        FileUtils.deleteFile(apk);//安装包无用了就删除
                    }
                }
            }
        }
    };

    /**
     * 网络连接的变化监听
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    //没网
                    if (DebugLog.enabled)
                        DebugLog.log("");
                    // Acts only on a download that is running and has a task ID: it pauses the
                    // task, clears the text and posts second value 1, the same pair the click
                    // pause path uses.
                    if (downloadTaskId > 0 && status == 1) {
                        FileServiceUtil.pauseDownload(downloadTaskId);
                        if (progressText != null && progressText.get() != null) {
                            progressText.get().setText("");
                        }
                        EventBus.getDefault().post(new SongEvent(eventState, 1));
                        downloadPaused = true;
                    }
                } else if (NetworkUtils.isWifi(context)) {
                    // Resuming on Wi-Fi goes through doDownload, which deletes the APK at the
                    // fixed path and starts a new task that replaces downloadTaskId, then posts
                    // second value 2.
                    if (downloadTaskId > 0 && status == 1) {
                        ToastMaker.makeText(KtvAppDownloadDelegate.this.context, "", 0).show();
                        doDownload();
                        EventBus.getDefault().post(new SongEvent(eventState, 2));
                        downloadPaused = false;
                    }
                } else {
                    // Any connected network that is not Wi-Fi pauses the download the same way
                    // losing the network does, so downloading only continues over Wi-Fi.
                    if (downloadTaskId > 0 && status == 1) {
                        FileServiceUtil.pauseDownload(downloadTaskId);
                        if (progressText != null && progressText.get() != null) {
                            progressText.get().setText("");
                        }
                        EventBus.getDefault().post(new SongEvent(eventState, 1));
                        downloadPaused = true;
                    }
                }
            }
        }
    };

    /**
     * Receivers are registered here rather than in bindViews, so onDestroy is needed even if no
     * views are ever bound. Assigning packageName writes the shared static field.
     */
    public KtvAppDownloadDelegate(KtvBaseFragment fragment, String packageName) {
        this.context = fragment.getActivity();
        this.packageName = packageName;
        // 注册安装监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");

        if (!receiverRegistered) {
            BroadcastRegistry.register(installReceiver, filter);
            receiverRegistered = true;
        }

        IntentFilter filterForConnectivity = new IntentFilter();
        filterForConnectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered without a flag; onDestroy unregisters it unconditionally.
        BroadcastRegistry.register(connectivityReceiver, filterForConnectivity);
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setPopupStyle(int type) {
        this.popupStyle = type;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    /**
     * The view must contain both IDs. Click listeners are attached only when both are found;
     * otherwise clicks never reach onClick.
     */
    public void bindViews(View view) {
        containerView = new WeakReference<>(view.findViewById(KtvResources.ViewIds.app_action_container));
        progressText = new WeakReference<>((TextView) view.findViewById(KtvResources.ViewIds.app_progress_text));

        // 获取下当前状态
        eventState = computeStatus();

        if (containerView.get() != null && progressText.get() != null) {
            progressText.get().setOnClickListener(this);
            containerView.get().setOnClickListener(this);
        }
    }

    /**
     * Returns 0 when there is no package name, 3 when the app is installed (status 4), 2 when a
     * valid cached APK exists (status 2), and 1 when neither holds or the check throws. status is
     * left alone in the 0 and 1 cases. If the app is installed and an APK is also cached, the
     * installed check runs first and 3 wins.
     */
    public int computeStatus() {
        int state = 2;
        if (CountFormatter.isEmpty(packageName)) {
            state = 0;
            // 禁用
        } else {
            try {
                if (isAppInstalled(context, packageName)) {
                    // 已安装
                    status = 4;
                    state = 3;
                } else if (hasCachedApk()) {
                    // 已下载但未安装
                    status = 2;
                } else {
                    // 未安装未下载
                    state = 1;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
                state = 1;
            }
        }
        return state;
    }

    /**
     * A logged-out user sees the login dialog first; the download starts only if they are logged
     * in by the time it is dismissed.
     */
    public void requestDownload() {
        if (!LoginHelper.isLoggedIn()) {
            // 如果没登录,弹出登录窗口
            showConfirmDialog(new Runnable() {

                @Override
                public void run() {
                    doDownload();
                }
            });
        } else {
            doDownload();
        }
    }

    private void showConfirmDialog(final Runnable action) {
        if (context == null) {
            return;
        }

        // Keeps a second tap from stacking a new dialog on one already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new LoginDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing without logging in runs nothing, so cancelling the dialog does not
                // start a download.
                if (LoginHelper.isLoggedIn()) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    private void doDownload() {
        // 开始下载,同时修改文字; 删除旧的安装包
        if (CountFormatter.isEmpty(packageName)) {
            return;
        }
        if (CountFormatter.isEmpty(downloadUrl)) {
            return;
        }
        try {
            // status is set to 1 before the download starts, so an exception from startDownload
            // leaves 3 through the catch below.
            this.status = 1;
            this.downloadPaused = false;

            String saveFile = apkDir + apkFileName;
            FileWrapper apk = new FileWrapper(saveFile);
            // Removes any earlier APK at the fixed name before a new download begins.
            if (apk.exists()) {
                FileUtils.deleteFile(apk);  // 删除
            }
            // 开始下载
            DownloadListener downloadListener = new DownloadListener();
            // The same 1010 value goes to getDownloadKey in getDownloadingInfo; the two must match
            // for the progress query to find this task.
            downloadTaskId = DownloadHelper.getInstance().startDownload(1010,
                    apkFileName,
                    "",
                    downloadUrl,
                    downloadListener
            );
            // Shows the last known progress value, which is 0 before any callback arrives.
            updateProgressText();
        } catch (Exception e) {
            this.status = 3;
            DebugLog.logException(e);
        }
    }


    /**
     * Runs on the main thread. When the progress view is gone it shows a toast instead, except in
     * scene 2.
     */
    private void updateProgressText() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (progressText != null && progressText.get() != null) {
                    progressText.get().setText(
                            context.getString(KtvResources.StringIds.download_progress, progress)
                                    + " %...");
                } else {
                    if (scene != 2) {
                        ToastUtils.show(context,
                                "");
                    }
                }
            }
        });
    }

    public void updateProgress(int progress, boolean paused) {
        // Does nothing without a bound view or for a value outside 0 to 100. Any accepted call
        // sets status back to 1.
        if (progressText == null || progressText.get() == null) {
            return;
        }
        if (progress < 0 || progress > 100) {
            return;
        }

        this.progress = progress;
        this.status = 1;// 下载中
        final TextView textView = progressText.get();
        // A paused update posts second value 1 and marks the download paused, matching the
        // receiver and click paths.
        if (paused) {
            EventBus.getDefault().post(new SongEvent(eventState, 1));
            downloadPaused = true;
            textView.setText("");
        } else {
            if (progress == 0) {
                textView.setText(context.getString(KtvResources.StringIds.download_progress,
                        this.progress)
                        + " %...");
            } else {
                if (progress < 100) {
                    textView.setText(context.getString(KtvResources.StringIds.download_progress,
                            progress)
                            + " %...");
                } else {
                    // At 100 the finished text shows first, then 300 ms later the ready-to-install
                    // text. The view is captured in a final local so the delayed step uses the
                    // same view.
                    textView.setText(context.getString(KtvResources.StringIds.download_finished));
                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(context.getString(KtvResources.StringIds.ready_to_install));
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Posts to the main thread. On success it hands the file to notifyDownloadEnd. On failure it
     * clears the text, shows the network toast only when offline, and posts eventState 4.
     */
    private void onDownloadFinished(final FileWrapper file, final boolean success) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (success) {
                    notifyDownloadEnd(file);
                } else {
                    if (progressText != null && progressText.get() != null) {
                        progressText.get().setText("");
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            ToastUtils.showRes(
                                    context,
                                    KtvResources.StringIds.network_unavailable);
                        }
                    }
                    eventState = 4;
                    EventBus.getDefault().post(new SongEvent(4));
                }
            }

        });
    }

    /**
     * Sets and posts eventState 2, then opens the installer; status was already set to 2 by
     * onDownloadSuccess.
     */
    private void notifyDownloadEnd(FileWrapper file) {
        // 安装
        if (DebugLog.isEnabled()) {
            DebugLog.log("KtvAppDownloadDelegate", "notifyDownloadEnd: start install");
        }
        setButtonsVisible(true);
        eventState = 2;
        EventBus.getDefault().post(new SongEvent(2));
        installApk(file);
    }

    public void installApk(File file) {
        // Only scene 1 records the install-tap statistic; installing itself does not depend on the
        // scene.
        if (scene == 1) {
            KtvStatistics.onEvent(context, "ktv_midpage_bar_install");
        }
        startInstall(context, file);
    }

    /**
     * Static so it can be called without an instance. A null file returns at once, and installer
     * exceptions are logged rather than thrown, so the caller cannot tell whether the installer
     * opened.
     */
    public static void startInstall(final Context context, final File file) {
        if (file == null) {
            return;
        }
        if (DebugLog.isEnabled())
            DebugLog.log("KtvAppDownloadDelegate", "startInstall");
        try {
            DensityUtils.installApk(context, file.getAbsolutePath());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    // 退出时候调用
    public void onDestroy() {
        // Must be called when the screen closes so both receivers are released.
        if (DebugLog.isEnabled())
            DebugLog.log("KtvAppDownloadDelegate", "onDestroy");
        // 注销receiver
        BroadcastRegistry.unregister(connectivityReceiver);
        if (installReceiver != null && receiverRegistered) {
            BroadcastRegistry.unregister(installReceiver);
            receiverRegistered = false;
        }

        // Status 0 falls into onClick's unknown branch, so a later click on this instance starts a
        // new download.
        status = 0;
    }

    /**
     * Derives the percentage from the stored download record: for example, 50 of 200 bytes gives
     * 0.25, which becomes 25. The ratio is clamped to 0..1, and a missing record or a file size of
     * 0 returns 0.
     */
    public int getProgressPercent() {
        KGDownloadingInfo ktvDownloadingInfo = getDownloadingInfo(downloadUrl);
        if (ktvDownloadingInfo != null) {
            if (ktvDownloadingInfo.getFileSize() > 0) {
                float percent = (float) ktvDownloadingInfo.getDownloadSize() / ktvDownloadingInfo.getFileSize();
                return (int) (Math.max(0.0f, Math.min(1.0f, percent)) * 100);
            }
        }
        return 0;
    }

    /**
     * Builds the same download key DownloadHelper uses for the URL and queries records under the
     * KTV app holder with that key. It returns the first match, or null for an empty URL or no
     * match.
     */
    public static KGDownloadingInfo getDownloadingInfo(final String downLoadUrl) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            String downloadKey = DownloadHelper.getInstance().getDownloadKey(1010, downLoadUrl);
            List<KGDownloadingInfo> list = FileServiceUtil.queryDownloadingInfos(new FileHolder(HolderConstants.KTV_APP_DOWNLOAD.getId(), HolderConstants.KTV_APP_DOWNLOAD.getName() + "_" + downloadKey));
            if (CollectionUtils.isNotEmpty(list)) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Forwards DownloadHelper events into this delegate's state; onStop does nothing.
     */
    private class DownloadListener implements DownloadHelper.DownloadCallback {

        @Override
        public void onStart(String url) {
            status = 1;
            updateProgressText();
        }

        @Override
        public void onProgress(String url, int percent) {
            final int p = percent;
            // Progress is posted to the main thread because updateProgress changes the text view
            // directly.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (DebugLog.isEnabled())
                        DebugLog.log("KtvAppDownloadDelegate",
                                "notifyDownloadProgress " + p);
                    updateProgress(p, false);
                }
            });
        }

        @Override
        public void onStop(String url) {
        }

        @Override
        public void onFailed(String url, int errorCode) {
            if (DebugLog.isEnabled())
                DebugLog.log("KtvAppDownloadDelegate", "onStateChanged failed");
            // Status 3 falls into onClick's unknown branch, so the next click retries the
            // download.
            status = 3;
            if (scene == 1) {
                KtvStatistics.onEvent(context, "ktv_midpage_bar_download_fail");
            }
            onDownloadFinished(null, false);
        }

        @Override
        public void onSuccess(final String url, final String filePath) {
            if (DebugLog.isEnabled())
                DebugLog.log("KtvAppDownloadDelegate", "onStateChanged success");
            // Statistics and the file copy are handed to BackgroundTaskUtils; the log line prints
            // the running thread next to the main thread's name.
            BackgroundTaskUtils.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (DebugLog.isEnabled())
                        DebugLog.log("KtvAppDownloadDelegate",
                                "current thread :" + Thread.currentThread().getName() +
                                        " main Thread:" + Looper.getMainLooper().getThread().getName());
                    if (scene == 1) {
                        KtvStatistics.onEvent(context, "ktv_midpage_bar_download_success");
                    } else if (scene == 2 && (popupStyle == 1 || popupStyle == 2)) {
                        KtvStatistics.onEventWithValue(context, "ktv_record_download_popup_successdownload", popupStyle == 1 ? "1" : "2");
                    }
                    // 此时filePath是整个文件路径
                    onDownloadSuccess(url, filePath);
                }
            });
        }
    }

    /**
     * Copies the finished file into apkDir under its own name: a filePath ending in "app.apk"
     * becomes apkDir + "app.apk". Any earlier copy there is deleted first. Only when the copy
     * exists does it set status 2, store the path and size, notify, and delete the source. Without
     * an exception and without a copy, nothing is posted.
     */
    private void onDownloadSuccess(final String url, final String filePath) {
        try {
            File srcFile = new File(filePath);
            // The size comes from the source before copying; getCachedApkFile later checks the
            // copy's length against this stored value.
            long size = srcFile.length();
            String saveFile = apkDir + srcFile.getName();
            FileWrapper dir = new FileWrapper(apkDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            if (FileUtils.isExist(saveFile)) {
                FileUtils.deletePath(saveFile);
            }
            FileUtils.copyFile(filePath, saveFile);
            FileWrapper file = new FileWrapper(saveFile);
            if (file.exists()) {
                status = 2;// 下载结束
                saveApkInfo(saveFile, size);
                onDownloadFinished(file, true);
                if (srcFile.exists()) {
                    srcFile.delete();
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            onDownloadFinished(null, false);
        }
    }

    public static void saveApkInfo(String saveFile, long size) {
        // Keys include the static packageName, so each package keeps its own stored path and size.
        MatchConfigManager.getInstance().putString("ktv_app_apk_path_" + packageName, saveFile);
        MatchConfigManager.getInstance().putLong("ktv_app_apk_size_" + packageName, size);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed; that
     * exception is caught here, so the method returns false. A null context also returns false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        boolean found = false;
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        pkgName, 0);
                if (appInfo != null) {
                    found = true;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return found;
    }

    public static boolean hasCachedApk() {
        return getCachedApkFile() != null;
    }

    /**
     * A stored path counts only if the file exists, the stored size is above 0 and the file length
     * equals it. For example, a stored size of 1000 with a 900-byte file returns null, and onClick
     * then downloads again.
     */
    public static File getCachedApkFile() {
        String saveFile = MatchConfigManager.getInstance().getString("ktv_app_apk_path_" + packageName, null);
        long size = MatchConfigManager.getInstance().getLong("ktv_app_apk_size_" + packageName, 0L);
        if (saveFile != null) {
            File apk = new FileWrapper(saveFile);
            if (apk.exists() && size > 0 && apk.length() == size) {
                return apk; // valid
            }
        }
        return null;
    }

    /**
     * Runs when the installed app is tapped. It pauses the global opus player when the context is
     * an Activity, then asks ConfigManager to pause playback; exceptions are only logged.
     */
    public void pausePlayback(Context context) {
        try {
            if (this.context instanceof Activity) {
                // 停止本地的音乐播放
                KtvOpusGlobalPlayDelegate.getInstance((Activity) this.context).pause();
            }
            ConfigManager.getInstance().pausePlay(this.context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless both views are bound and the click is not a fast double click.
        // The view switch below uses eventState, and the action after it uses status.
        if (containerView == null || containerView.get() == null
                || progressText == null || progressText.get() == null || ClickFilter.isFastDoubleClick()) {
            return;
        }
        if (v == containerView.get() || v == progressText.get()) {
            if (eventState == 3 || eventState == 2) {
                if (scene == 1) {
                    KtvStatistics.onEventWithValue(context, "ktv_midpage_bar_click", "2");
                }
                setButtonsVisible(true);
            } else {
                if (scene == 1) {
                    KtvStatistics.onEventWithValue(context, "ktv_midpage_bar_click", "1");
                }
                setButtonsVisible(false);
            }
            // While downloading, a container click only switches the views; only a progress-text
            // click pauses or resumes.
            if (status == 1) {
                // 下载中
                if (v == containerView.get()) {
                    // 只有点击btn才能取消下载
                    return;
                }

                if (!downloadPaused) {
                    ToastMaker.makeText(KtvAppDownloadDelegate.this.context, "", 0).show();
                    if (downloadTaskId > 0) {
                        FileServiceUtil.pauseDownload(downloadTaskId);
                        progressText.get().setText("");
                        EventBus.getDefault().post(new SongEvent(eventState, 1));
                        downloadPaused = true;
                    }
                } else {
                    ToastMaker.makeText(KtvAppDownloadDelegate.this.context, "", 0).show();
                    // Resuming restarts through doDownload, which replaces the task and
                    // downloadTaskId.
                    doDownload();
                    EventBus.getDefault().post(new SongEvent(eventState, 2));
                    downloadPaused = false;
                }
            } else if (status == 2) {
                // 已下载
                File apk = getCachedApkFile();
                if (apk != null) {
                    installApk(apk);
                } else {
                    setButtonsVisible(false);
                    requestDownload(); // 文件被删除或损坏,重新下载
                }
            } else if (status == 4) {
                // 安装好了
                pausePlayback(context);
            } else {
                // 未知,点击后当做重新下载
                setButtonsVisible(false);
                // Statuses 0 and 3 both reach this branch, after onDestroy or a failed download.
                requestDownload();
            }
        }
    }

    /**
     * true shows the container and hides the progress text, and false does the reverse. Nothing
     * changes if either view is missing.
     */
    public void setButtonsVisible(boolean isDownloading) {
        // 控制两个按钮之间的切换
        if (containerView != null && containerView.get() != null
                && progressText != null && progressText.get() != null) {
            if (isDownloading) {
                containerView.get().setVisibility(View.VISIBLE);
                progressText.get().setVisibility(View.GONE);
            } else {
                containerView.get().setVisibility(View.GONE);
                progressText.get().setVisibility(View.VISIBLE);
            }
        }
    }
}
