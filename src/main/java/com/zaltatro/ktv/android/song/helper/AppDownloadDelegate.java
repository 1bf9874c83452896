/*
 * Drives a button that downloads, installs and opens a companion app. It works out the current
 * state from the package manager and a cached APK record. It starts or pauses the download through
 * DownloadEngine and DownloadTaskManager, and updates a progress bar and status text on the main
 * thread. The constructor registers an install receiver and a connectivity receiver, so onDestroy
 * is needed to unregister them, and bindView must run before clicks or progress can reach any
 * view. A finished download is copied into apkDir, its path and size are saved in SharedPrefs and
 * the installer is launched, while every state change is also posted as a DownloadStateEvent on
 * EventBus.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderConstants;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.download.DownloadTaskManager;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DownloadEngine;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.log.SharedPrefs;
import com.zaltatro.ktv.android.song.DownloadStateEvent;
import com.zaltatro.ktv.android.song.view.SkinDownloadProgressBar;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 下载管理
 */
public class AppDownloadDelegate implements View.OnClickListener {
    /**
     * Taken from the fragment's activity in the constructor; the static helpers and
     * showStorageDialog return early when it is null.
     */
    private Context context;
    /**
     * Kept so that showStorageDialog can skip creating a second dialog while one is still visible.
     */
    private CommonDialog dialog;
    // 0-空闲，1-下载中，2-已下载，3-下载失败，4-已安装
    private int downloadStatus = 0;
    /**
     * Bound to the main looper, so download callbacks arriving on other threads reach the views
     * only through posted runnables.
     */
    private Handler handler;
    /**
     * Views are held weakly so that this delegate does not keep a destroyed layout alive; every
     * use checks get() for null first.
     */
    private WeakReference<View> containerRef;
    private WeakReference<SkinDownloadProgressBar> progressBarRef;
    private WeakReference<TextView> statusTextRef;

    // 0-无包名，1-未下载，2-待安装，3-已安装，4-下载失败
    private int state;

    /**
     * Both drawables are built once in the constructor with the skin's primary colour; the solid
     * one becomes the status text background when a download finishes.
     */
    private GradientDrawable strokeDrawable;
    private GradientDrawable solidDrawable;

    // 是否已暂停下载
    private boolean paused;
    /**
     * Id returned by DownloadEngine; only values above zero are treated as a live task that pause
     * or resume may act on.
     */
    private long downloadId;

    /**
     * Pauses or resumes an active download when connectivity changes; it is registered in the
     * constructor and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Tracks only the install receiver, so it is unregistered at most once, either by itself after
     * the install broadcast or by onDestroy.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver installReceiver;

    /**
     * Selects which statistics events fire: 1 reports the mid-page bar events, and 2 reports the
     * record popup events and stops updateButtonVisibility from changing the layout.
     */
    private int scene = 1;

    /**
     * Reported only in scene 2 and only when it is 1 or 2, as the string "1" or "2".
     */
    private int fromSource;

    /**
     * Minimum version code that the installed app must have; zero or less turns the check off.
     */
    private int minLevel = 0;

    /**
     * The fixed APK path is built as apkDir + apkFileName by plain concatenation, so apkDir must
     * end with a path separator for the file to land inside it.
     */
    public static String apkDir = KtvConstants.APK_DOWNLOAD_DIR;
    public static String apkFileName = "changchang.apk";
    /**
     * Last percentage accepted by updateProgress, always within 0–100.
     */
    private int downloadProgress = 0;
    /**
     * Static and shared: the constructor overwrites it, and saveApkInfo, getCachedApk and the
     * install receiver all use whatever value was set last.
     */
    public static String packageName = "com.zaltatro.android.ktvapp";
    /**
     * Must be set before a download starts; when it is empty, startDownload shows a toast and
     * returns.
     */
    public String downloadUrl;

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * Only the first call builds the drawable, so later calls keep the first radius and colour.
     * The stroke is 1 dp converted to pixels over a transparent fill.
     */
    private void buildStrokeDrawable(int radius, int color) {
        if (strokeDrawable == null) {
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setShape(GradientDrawable.RECTANGLE);
            strokeDrawable.setColor(context.getResources().getColor(com.zaltatro.common.R.color.transparent));
            strokeDrawable.setStroke(DisplayUtils.dip2px(context, 1), color);
            strokeDrawable.setCornerRadius(radius);
        }
    }

    private void buildSolidDrawable(int radius, int color) {
        if (solidDrawable == null) {
            solidDrawable = new GradientDrawable();
            solidDrawable.setShape(GradientDrawable.RECTANGLE);
            solidDrawable.setColor(color);
            solidDrawable.setCornerRadius(radius);
        }
    }

    /**
     * Reads the context from the fragment right away, so the fragment should be attached. Both
     * receivers are created before they are registered because registration needs the actual
     * objects.
     */
    public AppDownloadDelegate(KtvBaseFragment fragment, String pkgName) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = fragment.getActivity();
        this.packageName = pkgName;

        // A radius of 0 dp gives square corners to both drawables.
        int radius = DisplayUtils.dip2px(context, 0);
        int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
        buildStrokeDrawable(radius, color);
        buildSolidDrawable(radius, color);

        initInstallReceiver();
        initNetworkReceiver();

        // PACKAGE_ADDED broadcasts carry a package: data URI, and a filter without the package
        // scheme would never match them.
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addDataScheme("package");
        // The flag is still false in a new instance, so registration always happens here;
        // afterwards the flag stops onDestroy and the receiver from unregistering twice.
        if (!receiverRegistered) {
            BroadcastHelper.registerReceiver(installReceiver, installFilter);
            receiverRegistered = true;
        }
        // Registered unconditionally, matching the unconditional unregister in onDestroy.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastHelper.registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Example: with minLevel 120 and an installed version code of 118 this returns false, so
     * resolveState treats the app as missing and goes on to the cached APK check.
     */
    private boolean isLevelEnough() {
        return minLevel <= 0 || H5Launcher.getInstance().getAppVersionCode(context) >= minLevel;
    }

    /**
     * Looks up the three views by id inside rootView and recomputes state; click listeners are
     * attached only when both the container and the status text exist.
     */
    public void bindView(View rootView) {
        progressBarRef = new WeakReference<SkinDownloadProgressBar>(
                (SkinDownloadProgressBar) rootView.findViewById(R.id.ktv_download_progress));
        containerRef = new WeakReference<View>(rootView.findViewById(R.id.ktv_download_container));
        statusTextRef = new WeakReference<TextView>((TextView) rootView.findViewById(R.id.ktv_download_text));

        // resolveState also sets downloadStatus to 4 or 2 as a side effect, so onClick acts on a
        // fresh status after binding.
        state = resolveState();
        if (containerRef.get() != null && statusTextRef.get() != null) {
            statusTextRef.get().setOnClickListener(this);
            containerRef.get().setOnClickListener(this);
        }

        // Corner 0 keeps the progress bar square, matching the two drawables.
        if (progressBarRef != null && progressBarRef.get() != null) {
            progressBarRef.get().setProgressCorner(0);
            progressBarRef.get().refreshProgressDrawable();
        }
    }

    /**
     * Returns a state code and, for the installed and cached cases, also sets downloadStatus to 4
     * or 2; in the not-downloaded case downloadStatus is left unchanged. An installed app of
     * sufficient version takes priority over a cached APK, and any exception falls back to 1.
     */
    public int resolveState() {
        if (StringUtils.isEmpty(packageName)) {
            return 0;
        }

        // 已安装
        try {
            if (isAppInstalled(context, packageName) && isLevelEnough()) {
                downloadStatus = 4;
                return 3;
            }
            // 已下载
            if (hasCachedApk()) {
                downloadStatus = 2;
                return 2;
            }

            // 未下载
            return 1;
        } catch (Exception e) {
            LogUtils.printException(e);
            return 1;
        }

    }

    // 去下载
    public void checkAndDownload() {
        // Without storage permission it only shows a toast and does not request the permission.
        // When storage is not ready, the download waits until the dialog is dismissed with storage
        // ready.
        if (PermissionHandler.hasStoragePermission(context)) {
            if (!EnvironmentHelper.isStorageReady()) {
                showStorageDialog(new Runnable() {
                    @Override
                    public void run() {
                        startDownload();

                    }
                });
                return;
            }
            startDownload();
        } else {
            ToastUtils.showToastRes(context, R.string.undelete_permission_storage);
        }

    }

    /**
     * Repeated calls never stack dialogs, because a visible dialog makes this return. The callback
     * runs only if storage is ready by the time the dialog is dismissed.
     */
    private void showStorageDialog(final Runnable callback) {
        if (context == null)
            return;
        if (dialog != null && dialog.isDialogShowing()) {
            return;
        }

        dialog = new CommonDialog(context);

        dialog.setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (EnvironmentHelper.isStorageReady() && callback != null) {
                    callback.run();

                }
            }

        });
        if (dialog.isDialogShowing()) {
            dialog.dismissDialog();
        }

        dialog.showDialog();
    }

    /**
     * Serves both a first download and a resume from onClick or the network receiver. It deletes
     * the file at the fixed APK path, asks the engine for a new task and stores the returned id
     * for later pauses.
     */
    private void startDownload() {
        // Neither status nor views change on this path; the user only sees the toast.
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(downloadUrl)) {
            ToastUtils.showToastText(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            return;
        }

        try {
            // Set before the engine call; if anything below throws, the catch replaces it with 3,
            // without updating any view or posting an event.
            downloadStatus = 1;
            paused = false;

            String path = apkDir + apkFileName;

            // Removes any earlier APK at the fixed path before the new download begins.
            ExternalFile apkFile = new ExternalFile(path);
            if (apkFile.exists()) {
                FileUtils.deleteFile(apkFile);
            }

            // queryDownloadInfo rebuilds the task key from the same type 1010 and URL, so both
            // places must use the same values.
            downloadId = DownloadEngine.getInstance().startDownload(1010, apkFileName, "", downloadUrl,
                    new ApkDownloadListener());

            refreshStatusText();

        } catch (Exception e) {
            downloadStatus = 3;
            LogUtils.printException(e);

        }
    }

    /**
     * Runs on the main thread. With a bound status text it shows the last known percentage;
     * otherwise, outside scene 2, a toast is shown because there is no view to update.
     */
    private void refreshStatusText() {
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (statusTextRef != null && statusTextRef.get() != null) {
                    statusTextRef.get().setText(
                            context.getString(R.string.ktv_feed_download_doing, downloadProgress) + " %...");
                } else {
                    if (scene != 2)
                        ToastUtils.showToastText(context, "\u5f00\u59cb\u4e0b\u8f7d");
                }
            }
        });

    }

    /**
     * Does nothing when the status text is gone or progress lies outside 0–100. Example: 45 shows
     * the in-progress text with 45; 100 shows the end text and, 300 ms later, the install-now
     * text. With pause true the bar still moves, but the text becomes the resume label and the
     * event carries 1, as on the other pause paths.
     */
    public void updateProgress(int progress, boolean pause) {
        if (statusTextRef != null && statusTextRef.get() != null && progress >= 0 && progress <= 100) {
            downloadProgress = progress;
            downloadStatus = 1;

            TextView textView = statusTextRef.get();
            if (progressBarRef != null && progressBarRef.get() != null) {
                progressBarRef.get().setVisibility(View.VISIBLE);
                progressBarRef.get().setProgress(progress);
            }

            if (pause) {
                EventBus.getDefault().post(new DownloadStateEvent(state, 1));
                paused = true;
                textView.setText("\u7ee7\u7eed\u4e0b\u8f7d");
            } else {

                if (progress == 0) {
                    textView.setText(context.getString(R.string.ktv_feed_download_doing, downloadProgress) + " %...");
                } else if (progress < 100) {
                    textView.setText(context.getString(R.string.ktv_feed_download_doing, progress) + " %...");
                } else {
                    textView.setText(context.getString(R.string.ktv_feed_download_end));

                    // The 300 ms delay keeps the end text visible briefly before the install text
                    // replaces it.
                    textView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            textView.setText(context.getString(R.string.ktv_feed_install_now));

                        }
                    }, 300);

                }

            }
        }

    }

    /**
     * Receives DownloadEngine callbacks, sending view work to the main thread through handler and
     * the file copy in onComplete to BackgroundExecutor.
     */
    private class ApkDownloadListener implements DownloadEngine.DownloadListener {

        @Override
        public void onStart(String url) {
            // refreshStatusText posts to the main thread itself, so no handler hop is needed here.
            downloadStatus = 1;
            refreshStatusText();
        }

        @Override
        public void onProgress(String url, final int offset) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LogUtils.isDebug()) {
                        LogUtils.logDebug("KtvAppDownloadDelegate", "notifyDownloadProgress " + offset);
                    }

                    updateProgress(offset, false);
                }
            });
        }

        /**
         * A stop leaves downloadStatus and the views unchanged; pause state is kept by the code
         * that issues the pause.
         */
        @Override
        public void onStop(String url) {
        }

        /**
         * Marks the failure and reports the scene-1 event; postDownloadResult then updates the
         * text and posts state 4 on the main thread.
         */
        @Override
        public void onError(String url, int errorCode) {
            if (LogUtils.isDebug()) {
                LogUtils.logDebug("KtvAppDownloadDelegate", "onStateChanged failed");
            }

            downloadStatus = 3;
            if (scene == 1) {
                KtvStatistics.onEvent(context, "ktv_midpage_bar_download_fail");
            }

            postDownloadResult(null, false);

        }

        @Override
        public void onComplete(final String url, final String filePath) {
            if (LogUtils.isDebug()) {
                LogUtils.logDebug("KtvAppDownloadDelegate", "onStateChanged success");
            }
            // The copy into apkDir runs off the main thread, and its outcome returns to the UI
            // through postDownloadResult.
            BackgroundExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (LogUtils.isDebug()) {
                        LogUtils.logDebug("KtvAppDownloadDelegate", "current thread :" + Thread.currentThread().getName()
                                + " main Thread:" + Looper.getMainLooper().getThread().getName());
                    }
                    if (scene == 1) {
                        KtvStatistics.onEvent(context, "ktv_midpage_bar_download_success");
                    } else if (scene == 2) {
                        if (fromSource == 1 || fromSource == 2)
                            KtvStatistics.onEventWithValue(context, "ktv_record_download_popup_successdownload",
                                    (fromSource == 1 ? "1" : "2"));
                    }
                    moveDownloadedApk(url, filePath);
                }
            });
        }
    }

    // 更新下载结果
    private void postDownloadResult(final ExternalFile apkFileExternal, final boolean success) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (success) {
                    notifyDownloadEnd(apkFileExternal);
                } else {
                    if (statusTextRef != null && statusTextRef.get() != null) {
                        statusTextRef.get().setText("\u4e0b\u8f7d\u5931\u8d25");
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtils.showErrorToast(context, R.string.ktv_tips_network_failed);
                        }
                    }
                    state = 4;
                    EventBus.getDefault().post(new DownloadStateEvent(4));
                }
            }
        });
    }

    /**
     * Runs on the main thread. It shows the container, sets state 2, restyles the status text as
     * an install button, hides the finished progress bar, posts the event and launches the
     * installer straight away.
     */
    private void notifyDownloadEnd(ExternalFile apkFileExternal) {
        if (LogUtils.isDebug()) {
            LogUtils.logDebug("KtvAppDownloadDelegate", "notifyDownloadEnd: start install");
        }
        updateButtonVisibility(true);
        state = 2;
        if (progressBarRef != null && progressBarRef.get() != null) {
            statusTextRef.get().setText("\u7acb\u5373\u5b89\u88c5");
            statusTextRef.get().setTextColor(context.getResources().getColor(R.color.ktv_install_text_color));
            statusTextRef.get().setBackgroundDrawable(solidDrawable);
            progressBarRef.get().setProgress(100);
            progressBarRef.get().setVisibility(View.INVISIBLE);
        }

        EventBus.getDefault().post(new DownloadStateEvent(2));

        install(apkFileExternal);
    }


    /**
     * The scene-1 install event is reported before the installer is launched, whether or not the
     * launch succeeds.
     */
    public void install(File file) {
        if (scene == 1) {
            KtvStatistics.onEvent(context, "ktv_midpage_bar_install");
        }
        startInstall(context, file);
    }

    /**
     * Static, so an APK can be installed without a delegate. A null file is ignored, and installer
     * failures are only logged.
     */
    public static void startInstall(Context context, File file) {
        if (file == null) {
            return;
        }
        if (LogUtils.isDebug()) {
            LogUtils.logDebug("KtvAppDownloadDelegate", "startInstall");
        }
        try {
            DimenUtils.installApk(context, file.getAbsolutePath());

        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    private void initInstallReceiver() {
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    String temp = intent.getDataString();
                    // 去掉 "package:" 前缀后比较包名
                    if (temp != null && temp.length() > 8 && temp.substring(8).equals(packageName)) {
                        if (LogUtils.isDebug()) {
                            LogUtils.logInfo("KtvAppDownload install success");
                        }
                        // Cleared before unregistering so that onDestroy does not unregister this
                        // receiver a second time.
                        receiverRegistered = false;
                        downloadStatus = 4;
                        if (scene == 1) {
                            KtvStatistics.onEvent(AppDownloadDelegate.this.context, "ktv_midpage_bar_install_success");
                        } else if (scene == 2) {
                            if (fromSource == 1 || fromSource == 2)
                                KtvStatistics.onEventWithValue(AppDownloadDelegate.this.context, "ktv_record_download_popup_successinstall",
                                        (fromSource == 1 ? "1" : "2"));
                        }
                        BroadcastHelper.unregisterReceiver(this);

                        updateButtonVisibility(true);

                        state = 3;

                        EventBus.getDefault().post(new DownloadStateEvent(state));

                        // Removes the APK at the fixed path once the package is installed.
                        File file = new ExternalFile(apkDir + apkFileName);
                        if (file.exists()) {
                            FileUtils.deleteFile(file);
                        }
                    }
                }

            }
        };

    }

    /**
     * Acts only when a task exists (downloadId above 0) and downloadStatus is 1. Losing the
     * network, or connecting without Wi-Fi, pauses the task and shows the resume label; a Wi-Fi
     * connection starts it again through startDownload. Every path posts a DownloadStateEvent
     * carrying 1 for paused or 2 for resumed and updates paused to match.
     */
    private void initNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        if (LogUtils.logEnabled) {
                            LogUtils.logInfo("app_download:\u7f51\u7edc\u65ad\u5f00");
                        }

                        if (downloadId > 0 && downloadStatus == 1) {
                            DownloadTaskManager.pauseDownload(downloadId);
                            if (statusTextRef != null && statusTextRef.get() != null) {
                                statusTextRef.get().setText("\u7ee7\u7eed\u4e0b\u8f7d");
                            }
                            EventBus.getDefault().post(
                                    new DownloadStateEvent(state, 1));
                            paused = true;
                        }

                    } else {
                        // A non-Wi-Fi connection is treated like no network, so mobile data never
                        // resumes the download automatically.
                        if (NetworkUtils.isWifiConnected(context)) {
                            if (downloadId > 0 && downloadStatus == 1) {
                                ToastMaker.makeText(AppDownloadDelegate.this.context, "\u7ee7\u7eed\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
                                startDownload();
                                EventBus.getDefault().post(
                                        new DownloadStateEvent(state, 2));
                                paused = false;
                            }

                        } else {
                            if (downloadId > 0 && downloadStatus == 1) {
                                DownloadTaskManager.pauseDownload(downloadId);
                                if (statusTextRef != null && statusTextRef.get() != null) {
                                    statusTextRef.get().setText("\u7ee7\u7eed\u4e0b\u8f7d");
                                }
                                EventBus.getDefault().post(
                                        new DownloadStateEvent(state, 1));
                                paused = true;
                            }

                        }
                    }
                }
            }
        };
    }

    /**
     * The network receiver is always unregistered here, but the install receiver only if it has
     * not already unregistered itself. Only downloadStatus is reset; the engine task is left as it
     * is.
     */
    public void onDestroy() {
        if (LogUtils.isDebug()) {
            LogUtils.logDebug("KtvAppDownloadDelegate", "onDestroy");
        }
        BroadcastHelper.unregisterReceiver(networkReceiver);

        if (installReceiver != null && receiverRegistered) {
            BroadcastHelper.unregisterReceiver(installReceiver);
            receiverRegistered = false;
        }

        downloadStatus = 0;
    }

    /**
     * Reads progress from the stored task record rather than from downloadProgress. Example:
     * 3,000,000 of 12,000,000 bytes gives 0.25, times 100, so 25. The ratio is clamped to 0–1, and
     * a missing record or zero size gives 0.
     */
    public int getDownloadPercent() {
        KGDownloadingInfo kgDownloadingInfo = queryDownloadInfo(downloadUrl);
        int progress = 0;

        if (kgDownloadingInfo != null && kgDownloadingInfo.getFileSize() > 0) {
            progress = (int) (Math.max(0, Math.min(1, (float) kgDownloadingInfo.getDownloadedSize() / kgDownloadingInfo.getFileSize())) * 100);
        }

        return progress;

    }

    /**
     * Builds the holder name from the KTV_APP name, an underscore and the engine key for type 1010
     * and the URL. It returns the first matching record, or null for an empty URL or when nothing
     * matches.
     */
    public static KGDownloadingInfo queryDownloadInfo(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadEngine.getInstance();
        String tempDurl = DownloadEngine.getDownloadKey(1010, url);
        FileHolder fileHolder = new FileHolder(FileHolderConstants.KTV_APP.getId(),
                FileHolderConstants.KTV_APP.getName() + "_" + tempDurl);
        List list = DownloadTaskManager.queryDownloadingInfos(fileHolder);
        if (CollectionUtils.isNotEmpty(list)) {
            return (KGDownloadingInfo) list.get(0);
        }

        return null;
    }

    /**
     * 文件从下载目录移动到数据目录
     */
    private void moveDownloadedApk(String url, String filePath) {
        // Copies rather than moves, deleting the source only after the target exists. The saved
        // size is the source length read before the copy; getCachedApk later compares it with the
        // file on disk. Any exception reports a failure.
        try {
            File sourceFile = new File(filePath);
            long apkLength = sourceFile.length();

            String newFilePath = apkDir + sourceFile.getName();
            ExternalFile myRoot = new ExternalFile(apkDir);
            // The copy needs the target directory, so it is created first if it is missing.
            if (!myRoot.exists() || !myRoot.isDirectory()) {
                myRoot.mkdirs();
            }
            // Any file with the same name is deleted first, so the copy starts from an empty
            // target.
            if (FileUtils.isFileExists(newFilePath)) {
                FileUtils.deletePath(newFilePath);
            }
            FileUtils.copyFile(filePath, newFilePath);

            ExternalFile apkFileExternal = new ExternalFile(newFilePath);
            // When the target is missing without an exception, no result is posted and
            // downloadStatus stays unchanged.
            if (apkFileExternal.exists()) {
                downloadStatus = 2;
                saveApkInfo(newFilePath, apkLength);
                postDownloadResult(apkFileExternal, true);

                if (sourceFile.exists()) {
                    sourceFile.delete();
                }
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            postDownloadResult(null, false);
        }
    }

    /**
     * Both keys end with the static packageName, so the record belongs to the package set last;
     * getCachedApk reads the same two keys.
     */
    public static void saveApkInfo(String path, long length) {
        SharedPrefs.getInstance().putString("ktv_app_apk_path_" + packageName, path);
        SharedPrefs.getInstance().putLong("ktv_app_apk_size_" + packageName, length);
    }

    /**
     * getApplicationInfo throws when the package is not installed; that exception is logged and
     * the method returns false, as it also does for a null context.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context == null) {
            return installed;
        }
        try {
            ApplicationInfo pm = context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = pm != null;
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return installed;
    }

    /**
     * 是否已经缓存apk
     */
    public static boolean hasCachedApk(){
        return getCachedApk() != null;
    }

    /**
     * Returns the file only when a path is saved, the file exists and its length equals the saved
     * size, so a saved size of 0 always gives null. Example: saved 12,000,000 bytes but 11,500,000
     * on disk returns null, and onClick then downloads again.
     */
    public static File getCachedApk(){
        String path = SharedPrefs.getInstance().getString("ktv_app_apk_path_" + packageName, null);
        long length = SharedPrefs.getInstance().getLong("ktv_app_apk_size_" + packageName, 0L);
        if(path != null) {
            File file = new ExternalFile(path);

            if (file.exists()) {
                if(length > 0 && file.length() == length){
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Pauses the global player first when the delegate's context is an Activity, then launches the
     * app; any failure is only logged.
     */
    public void openApp(Context context) {
        try {
            if (this.context instanceof Activity) {
                KtvOpusGlobalPlayDelegate.getInstance((Activity) this.context).pause();
            }
            H5Launcher.getInstance().launchKtvApp(this.context);

        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Ignores clicks while either view is gone or ClickFilter reports a fast repeat. Visibility is
     * switched from state first: the container shows for installed or awaiting install, the status
     * text otherwise. The action then depends on downloadStatus: pause or resume while
     * downloading, install or download again when downloaded, open when installed, and otherwise
     * start a download.
     */
    @Override
    public void onClick(View v) {
        if (containerRef == null || containerRef.get() == null || statusTextRef == null || statusTextRef.get() ==null || ClickFilter.isFastClick()) {
            return;
        }

        if (v == containerRef.get() || v == statusTextRef.get()) {

            if (state == 3 || state == 2) {
                if (scene == 1) {
                    KtvStatistics.onEventWithValue(context, "ktv_midpage_bar_click", "2");
                }

                updateButtonVisibility(true);

            } else {
                if (scene == 1) {
                    KtvStatistics.onEventWithValue(context, "ktv_midpage_bar_click", "1");
                }

                updateButtonVisibility(false);
            }

            // While downloading, only a click on the status text pauses or resumes; resuming goes
            // through startDownload, which deletes the APK at the fixed path and asks the engine
            // again.
            if (downloadStatus == 1) {
                if (v == containerRef.get()) {
                    // 下载中点击容器不处理
                } else if (!paused) {
                    ToastMaker.makeText(context, "\u6682\u505c\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
                    // Without a task id the toast still shows, but nothing is paused and paused
                    // stays false.
                    if (downloadId > 0) {
                        DownloadTaskManager.pauseDownload(downloadId);
                        statusTextRef.get().setText("\u7ee7\u7eed\u4e0b\u8f7d");

                        EventBus.getDefault().post(
                                new DownloadStateEvent(state, 1));
                        paused = true;
                    }

                } else {// 从继续下载
                    ToastMaker.makeText(context, "\u7ee7\u7eed\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
                    startDownload();

                    EventBus.getDefault().post(new DownloadStateEvent(state, 2));
                    paused = false;

                }

            } else if (downloadStatus == 2) {
                // The cache is checked again because the file may have been removed or changed
                // since resolveState ran.
                File cachedApk = getCachedApk();

                if (cachedApk != null) {
                    install(cachedApk);
                } else {
                    updateButtonVisibility(false);
                    // 下载过的apk已不存在，重新下载
                    checkAndDownload();

                }
            } else if (downloadStatus == 4) {
                openApp(context);

            } else {
                updateButtonVisibility(false);
                checkAndDownload();

            }
        }

    }

    /**
     * Afterwards exactly one of the container and the status text is visible, except in scene 2,
     * where this method never changes the layout.
     */
    void updateButtonVisibility(boolean showContainer) {
        if (containerRef == null || containerRef.get() == null || statusTextRef == null || statusTextRef.get() == null) {
            return;
        }

        if(scene == 2){
            return;
        }
        if (showContainer) {
            containerRef.get().setVisibility(View.VISIBLE);
            statusTextRef.get().setVisibility(View.GONE);
        } else {
            containerRef.get().setVisibility(View.GONE);
            statusTextRef.get().setVisibility(View.VISIBLE);
        }

    }

}
