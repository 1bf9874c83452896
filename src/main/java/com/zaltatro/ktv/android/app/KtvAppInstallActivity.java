/*
 * Guides the user through downloading and installing a companion app, then reports when it is
 * installed. onCreate finishes at once if the app is already installed, otherwise loads a
 * background image; the success and failure callbacks both post setView to the main thread, and
 * setView chooses between installing an APK already on disk and starting a download. Downloads run
 * through DownloadHelper with DownloadListener callbacks: progress updates the bar, and completion
 * copies the file into KtvAppHelper.APK_DIR on a background executor before posting the installer
 * launch. downloadState is shared by all of these paths and by the click handler, and a
 * package-added receiver moves it to the installed state.
 */
package com.zaltatro.ktv.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zaltatro.common.base.NetworkPermissionDialog;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.service.util.DownloadServiceUtil;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.FileCompat;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastCompat;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.slide.DelegateSwipeBackActivity;
import com.zaltatro.ktv.android.common.util.InternalPreference;
import com.zaltatro.ktv.android.common.util.KtvAppHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.view.InstalledHintDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.statistics.utils.ClickThrottle;

import java.io.File;
import java.net.URL;

public class KtvAppInstallActivity extends DelegateSwipeBackActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView iconView;
    private View actionView;
    private String apkUrl;

    private KtvEmptyView emptyView;
    private NetworkPermissionDialog installDialog;

    /**
     * Values set in this class: 0 idle (an automatic download starts in setView), 1 downloading, 2
     * APK ready to install, 3 download failed, 4 app installed; -1 can arrive through the intent
     * extra and only changes the label in setView.
     */
    private int downloadState = 0;

    /**
     * Id returned by DownloadHelper; onDestroy cancels the download while it is above zero.
     */
    private long downloadId;
    private KGDownloadJob downloadJob;
    /**
     * Created by the install receiver only the first time the app is detected; onRestart skips its
     * install check while this dialog is showing.
     */
    InstalledHintDialog hintDialog;

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadBackground();
        }
    };

    /**
     * Glide targets and download callbacks can run off the main thread, so every view update from
     * them is posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "onCreate");
        }
        try {
            setContentView(R.layout.ktv_app_install_layout);
        } catch (Throwable e) {
        }

        initDelegate();

        getCommonTitleBar().setBackVisible(false);
        getCommonTitleBar().setTitle(getString(R.string.ktv_app_intall_short));

        // The extra "download_state" seeds downloadState; when it is missing, 0 makes setView
        // start a download automatically.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                downloadState = bundle.getInt("download_state", 0);
            }
        }

        actionView = findViewById(R.id.ktv_go_install);
        actionView.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.ktv_install_status_progress);

        statusText = (TextView) findViewById(R.id.ktv_install_status_text);
        statusText.setOnClickListener(this);

        iconView = (ImageViewCompat) findViewById(R.id.ktv_install_top_image);

        emptyView = (KtvEmptyView) findViewById(R.id.ktv_share_empty_view);
        // The loading state stays up until the background load reports either success or failure.
        emptyView.showLoading();

        View divider = findViewById(R.id.ktv_page_title_divider);
        if (divider != null) {
            ViewUtils.setupDivider(divider, context);
        }

        // Finishing here also skips the background load and the URL lookup. If the check throws,
        // it is logged and setup continues as if the app were not installed.
        try {
            if (KtvAppHelper.isKtvAppInstalled(context)) {
                finish();
                return;
            }
        } catch (Exception e) {
            CacheUtils.e(e);
        }

        // Both Glide callbacks post setView to mainHandler, so it runs only after onCreate
        // returns, by which time apkUrl below has been read.
        loadBackground();

        // Reads the preference "ktv_app_app_url" and falls back to
        // KtvAppHelper.getDefaultApkUrl().
        apkUrl = getApkUrl();
        if (CacheUtils.isDebug()) {
            CacheUtils.info("KtvAppInstallActivity", "apkUrl: " + apkUrl);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "onRestart");
        }
        // Runs on return from another screen such as the system installer. If the app is now
        // installed, state 4 makes the next tap finish the activity.
        if (hintDialog == null || (hintDialog != null && !hintDialog.isShowing())) {
            try {
                if (KtvAppHelper.isKtvAppInstalled(context)) {
                    downloadState = 4;
                    statusText.setText(activity.getString(R.string.ktv_app_installed));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "onResume");
        }
    }

    /**
     * Chooses the next step. If the APK is not marked ready but a file exists, it installs that
     * file directly. If no file exists, it resets the stored silent-download state and acts on
     * downloadState; for example, 0 from the intent starts checkAndDownload. If the APK is marked
     * ready, it registers the package receiver and installs from the stored path.
     */
    private void setView() {
        if (!KtvAppHelper.isApkReady()) {
            File apkFile = KtvAppHelper.getApkFile();
            if (apkFile != null) {
                downloadState = 2;
                progressBar.setProgress(100);
                statusText.setText(getString(R.string.ktv_app_install));
                startInstall(apkFile);
            } else {
                // Only a nonzero stored value is written back as 0.
                if (apkFile == null && InternalPreference.getIntance().getInt("ktv_apk_silent_download_state", 0) != 0) {
                    InternalPreference.getIntance().putInt("ktv_apk_silent_download_state", 0);
                }
                if (downloadState == 1) {
                    statusText.setText("正在下载");
                }
                if (downloadState == 0) {
                    checkAndDownload();
                } else if (downloadState == -1) {
                    statusText.setText("点击下载");
                }
            }
        } else {
            downloadState = 2;
            statusText.setText(getString(R.string.ktv_app_install));
            // The receiver matches package-added broadcasts whose data uses the "package" scheme.
            // The receiverRegistered flag stops a second registration when this path and onClick
            // both run.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            if (!receiverRegistered) {
                BroadcastUtil.registerReceiver(installReceiver, intentFilter);
                receiverRegistered = true;
            }
            if (CacheUtils.isDebug()) {
                CacheUtils.debug("KtvAppInstallActivity", "setView: start install");
            }
            startInstall(new File(getApkPath()));
        }
    }

    /**
     * Failure still leads to setView, so the download or install flow goes on without the
     * background. retryClickListener calls this again, which runs setView again once the load
     * settles.
     */
    private void loadBackground() {

        Glide.with(this)
                .load(KtvAppHelper.getBackgroundUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (bitmap == null) {
                            showBackgroundError();
                        } else {
                            showBackground(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showBackgroundError();
                    }
                });
    }

    private void showBackgroundError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.hideAllView();
                emptyView.setErrorMessage("加载背景出错，请稍后重试");
                emptyView.showError();

                setView();

            }
        });

    }

    private void showBackground(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // The decoded bitmap is wrapped in a GlideBitmapDrawable for the header image.
                iconView.setImageDrawable(new GlideBitmapDrawable(getResources(), bitmap));
                emptyView.hideAllView();

                setView();
            }
        });

    }

    /**
     * Preference "ktv_app_apk_path" holds the path that copyApkToCache stores through
     * KtvAppHelper.saveApkInfo.
     */
    private String getApkPath() {
        return InternalPreference.getIntance().getString("ktv_app_apk_path", null);
    }

    private String getApkUrl() {
        return InternalPreference.getIntance().getString("ktv_app_app_url", KtvAppHelper.getDefaultApkUrl());
    }

    @Override
    public void onClick(View v) {
        // Taps within the throttle window are dropped, so a double tap cannot start two downloads
        // or installs.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (v == actionView || v == statusText) {
            // Dispatches on downloadState: 1 only shows a toast, 2 installs or downloads again, 4
            // closes the screen, and every other value (0, 3, -1) logs a statistics event and
            // starts a download.
            if (downloadState == 1) {
                ToastCompat.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
            } else if (downloadState == 2) {
                File file = KtvAppHelper.getApkFile();
                if (file != null && KtvAppHelper.isApkReady()) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    intentFilter.addDataScheme("package");
                    if (!receiverRegistered) {
                        BroadcastUtil.registerReceiver(installReceiver, intentFilter);
                        receiverRegistered = true;
                    }
                    startInstall(file);
                } else if (file != null) {
                    startInstall(file);
                } else {
                    statusText.setText("下载");
                    checkAndDownload();
                }
            } else if (downloadState == 4) {
                finish();
            } else {
                statusText.setText("下载");
                KtvStatistics.onEvent(context, "Ktv_zhuanshu_comment_guide_h5");
                checkAndDownload();
            }
        }
    }

    /**
     * If network use is not yet allowed, the download waits for the permission dialog and runs
     * only if permission has been granted by the time the dialog is dismissed.
     */
    private void checkAndDownload() {
        if (!CommonEnvironment.isNetworkAllowed()) {

            showDialogThen(new Runnable() {
                @Override
                public void run() {
                    downloadApk();
                }
            });
        } else {
            downloadApk();
        }
    }

    /**
     * Does nothing while the activity is finishing. A new dialog is built only when none is
     * showing, so repeated taps do not stack dialogs.
     */
    private void showDialogThen(final Runnable runnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (installDialog == null || (installDialog != null && !installDialog.isShowing())) {
            installDialog = new NetworkPermissionDialog(getActivity());
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (CommonEnvironment.isNetworkAllowed()) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            });
            if (installDialog.isShowing()) {
                installDialog.dismiss();
            }
            installDialog.show();
        }
    }

    /**
     * Callbacks may arrive on the download thread. onStart sets the state directly and posts the
     * UI change; onComplete moves the file copy onto BackgroundExecutor; onError marks state 3 and
     * posts the failure UI.
     */
    private class DownloadListener implements DownloadHelper.Callback {
        public void onStart(String id) {
            downloadState = 1;
            showDownloadStart();
        }

        public void onProgress(String id, final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CacheUtils.isDebug()) {
                        CacheUtils.debug("KtvAppInstallActivity", "notifyDownloadProgress " + progress);
                    }
                    updateProgress(progress);
                }
            });
        }

        public void onStop(String id) {
        }

        public void onComplete(final String fileName, final String filePath) {
            if (CacheUtils.isDebug()) {
                CacheUtils.debug("KtvAppInstallActivity", "onStateChanged success");
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (CacheUtils.isDebug()) {
                        CacheUtils.debug("KtvAppInstallActivity", "current thread :" + Thread.currentThread().getName() + " main Thread:"
                                + Looper.getMainLooper().getThread().getName());
                    }
                    copyApkToCache(fileName, filePath);
                }
            });
        }

        public void onError(String id, int errorCode) {
            if (CacheUtils.isDebug()) {
                CacheUtils.debug("KtvAppInstallActivity", "onStateChanged failed");
            }
            downloadState = 3;
            notifyDownloadResult(null, false);
        }

    }

    /**
     * Derives the local name from the URL path up to its first dot. For example, a path ending
     * "/files/app.v2.apk" gives realName "app.v2.apk" and baseName "app", and any old
     * APK_DIR/app.apk is deleted first. A name with no dot makes substring throw, which lands in
     * the catch and sets state 3.
     */
    private void downloadApk() {
        try {
            downloadState = 1;
            URL url = new URL(apkUrl);
            String realName = new FileCompat(url.getFile()).getName();

            String baseName = realName.substring(0, realName.indexOf("."));
            String localAbsolutePath = KtvAppHelper.APK_DIR + baseName + ".apk";
            File file = new FileCompat(localAbsolutePath);
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
            DownloadListener listener = new DownloadListener();
            downloadId = DownloadHelper.getInstance().download(1010, baseName, "", apkUrl, listener);

            // The label is reset to 0 % here right away, and again when the listener's onStart
            // fires.
            showDownloadStart();

        } catch (Exception e) {
            downloadState = 3;
            CacheUtils.e(e);
        }
    }

    private void showDownloadStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(activity.getString(R.string.apk_download_progress,
                        Integer.valueOf(0)) + " %");
                statusText.setBackgroundDrawable(null);
                statusText.setTextColor(activity.getResources().getColor(R.color.dk_cmt_standard_a03));
            }
        });

    }

    /**
     * Runs on the background executor. It creates APK_DIR if needed, replaces any file of the same
     * name there with a copy of the download, and saves the new path and source length. It then
     * reports success and deletes the source file. An exception reports failure instead.
     */
    private void copyApkToCache(String fileName, final String filePath) {
        try {
            File from = new File(filePath);
            long fileLength = from.length();
            String path = KtvAppHelper.APK_DIR + from.getName();
            File file = new FileCompat(KtvAppHelper.APK_DIR);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            if (FileUtil.isFileExist(path)) {
                FileUtil.deletePath(path);
            }
            FileUtil.copyFile(filePath, path);

            FileCompat to = new FileCompat(path);
            if (to.exists()) {
                downloadState = 2;
                KtvAppHelper.saveApkInfo(path, fileLength);
                notifyDownloadResult(to, true);

                if (from != null && from.exists()) {
                    from.delete();
                }
            }
        } catch (Exception e) {
            CacheUtils.e(e);
            notifyDownloadResult(null, false);
        }
    }

    /**
     * Posts to the main thread. Success hands over to notifyDownloadEnd; failure restores the
     * tappable button style and adds a no-network toast when the network is down.
     */
    private void notifyDownloadResult(final FileCompat file, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    notifyDownloadEnd(file);
                } else {
                    statusText.setText("下载失败");
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, R.string.noNet);
                    }
                    statusText.setTextColor(activity.getResources().getColor(R.color.dk_cmt_standard_text_white));
                    statusText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ktv_app_install_but_select));
                }
            }
        });

    }

    /**
     * Values outside 0..100 are ignored. The status text cannot be clicked while progress is below
     * 100. From 30 to 50 the label uses the two-colour spanned text. At 100 it shows the done
     * string, and 300 ms later it becomes a tappable install button.
     */
    private void updateProgress(int progress) {
        if (progress < 0 || (progress > 100))
            return;

        if (progress < 100) {
            statusText.setClickable(false);
        } else if (progress == 100) {
            statusText.setClickable(true);
        }

        progressBar.setProgress(progress);

        if (progress == 0) {
            statusText.setTextColor(activity.getResources().getColor(R.color.dk_cmt_standard_a03));
        } else if (progress < 100) {
            if (progress >= 30 && progress <= 50) {
                statusText.setText(buildProgressText(progress));
            } else if (progress < 30) {
                statusText.setText(activity.getString(R.string.apk_download_progress,
                        Integer.valueOf(progress)) + " %");
            } else if (progress > 50) {
                statusText.setText(activity.getString(R.string.apk_download_progress,
                        Integer.valueOf(progress)) + " %");
            }
        } else {
            statusText.setText(activity.getString(R.string.apk_download_done));
            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    statusText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ktv_app_install_but_select));
                    statusText.setText(activity.getString(R.string.apk_install));
                    statusText.setClickable(true);
                    statusText.setTextColor(activity.getResources().getColor(R.color.dk_cmt_standard_text_white));
                }
            }, 300);
        }
    }

    /**
     * Colours the first three characters of the formatted label white and the rest with the a03
     * colour; for progress 40 the span split falls at index 3 of that formatted string. The
     * formatted text must be at least three characters long, or setSpan throws.
     */
    private SpannableStringBuilder buildProgressText(int progress) {
        String progressText = activity.getString(R.string.apk_download_progress,
                Integer.valueOf(progress)) + " %";

        SpannableStringBuilder sp = new SpannableStringBuilder(progressText);
        ForegroundColorSpan delSpan = new ForegroundColorSpan(
                activity.getResources().getColor(R.color.dk_cmt_standard_text_white));
        ForegroundColorSpan appSpan = new ForegroundColorSpan(
                activity.getResources().getColor(R.color.dk_cmt_standard_a03));
        sp.setSpan(delSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(appSpan, 3, progressText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Reacts only to the one fixed package name. On a match it unregisters itself, clears the flag
     * and sets state 4. The first time, it shows the hint dialog and records that in
     * "ktv_app_installed_hint"; on later installs it only sets the installed label.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String text = intent.getDataString();
                // skip the "package:" prefix of the data string
                if (text != null && text.length() > 8) {
                    if (text.substring(8).equals("com.zaltatro.kugouktv")) {
                        if (CacheUtils.isDebug()) {
                            CacheUtils.log("KtvAppDownload install success");
                        }
                        receiverRegistered = false;
                        downloadState = 4;
                        BroadcastUtil.unregisterReceiver(installReceiver);
                        if (!InternalPreference.getIntance().getBoolean("ktv_app_installed_hint", false)) {
                            hintDialog = new InstalledHintDialog(KtvAppInstallActivity.this.context, new InstalledHintDialog.Listener() {
                                @Override
                                public void onClose() {
                                    statusText.setText(activity.getString(R.string.ktv_app_installed));
                                }
                            });
                            hintDialog.show();
                            InternalPreference.getIntance().putBoolean("ktv_app_installed_hint", true);
                        } else {
                            statusText.setText(activity.getString(R.string.ktv_app_installed));
                        }
                    }
                }
            }
        }
    };
    /**
     * Shared by setView, onClick, the receiver and onDestroy so that the receiver is registered at
     * most once and unregistered only when registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Called on the main thread from notifyDownloadResult. It turns the button into an install
     * button, fills the bar and launches the installer straight away without registering the
     * package receiver.
     */
    private void notifyDownloadEnd(final FileCompat file) {
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "notifyDownloadEnd: start install");
        }
        statusText.setText("安装");
        statusText.setTextColor(activity.getResources().getColor(R.color.dk_cmt_standard_text_white));
        statusText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ktv_app_install_but_select));
        progressBar.setProgress(100);
        startInstall(file);
    }

    /**
     * The file must be non-null, since its absolute path is passed to ViewUtils.installApk.
     */
    private void startInstall(final File file) {
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "startInstall");
        }
        ViewUtils.installApk(activity, file.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        if (CacheUtils.isDebug()) {
            CacheUtils.debug("KtvAppInstallActivity", "onDestroy");
        }
        super.onDestroy();
        // Unregisters only when registered, because the receiver also unregisters itself after a
        // match.
        if (installReceiver != null && receiverRegistered) {
            BroadcastUtil.unregisterReceiver(installReceiver);
            receiverRegistered = false;
        }
        downloadState = 0;
        if (downloadJob != null) {
            downloadJob.stop();
        }
        // A pending download is cancelled by its id and the id is cleared, so a later callback
        // does not update this destroyed screen's state through a live job.
        if (downloadId > 0) {
            DownloadServiceUtil.cancelDownload(downloadId);
            downloadId = 0;
        }
        // Dismissing a showing dialog here stops it from outliving the activity window.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        hintDialog = null;
    }

}
