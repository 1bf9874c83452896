/*
 * Drives a single download button and progress bar through the lifecycle of an external app's APK:
 * download, pause and resume, install, then launch. A fragment builds the helper, which registers
 * package-install and connectivity receivers. It then calls bindViews, and onDestroy when it is
 * done. Download callbacks hop between a background executor and the main-thread handler, updating
 * the shared state, progress and paused fields that onClick reads to pick its next action. The
 * package name lives in a static field on AppDownloadDelegate, so it is shared with every other
 * user of that class.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.R;
import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.service.task.DownloadTaskManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.common.utils.DownloadEngine;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.song.KtvAppDownloadEvent;
import com.zaltatro.ktv.android.song.helper.AppDownloadDelegate;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadAppHelper implements View.OnClickListener {
  private Context context;
  /**
   * Download phase codes: 0 idle or destroyed, 1 downloading or paused mid-download, 2 APK saved
   * locally, 3 failed, 4 installed. onClick chooses its action from this value.
   */
  private int state = 0;
  /**
   * Set only when both the button and the progress bar were found in bindViews. The UI update
   * paths check it before touching the button.
   */
  private boolean buttonBound = false;
  /**
   * Weak references, so the helper does not keep the fragment's views alive. Every use re-checks
   * get() for null.
   */
  private WeakReference<SkinDownloadProgressBar> progressBarRef;
  private WeakReference<Button> buttonRef;
  /**
   * Last accepted percentage, always 0 to 100. refreshButtonText shows it when a download starts
   * or restarts.
   */
  private int progress = 0;
  private String downloadUrl;
  /**
   * Id returned by DownloadEngine. Pause and network handling act only when it is above zero, so
   * no pause is issued before the first download.
   */
  private long downloadId;
  /**
   * Callbacks arrive on engine or executor threads. View changes are posted through this handler
   * so they run on the main thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private ProgressListener progressListener;
  /**
   * Stops installReceiver from being unregistered twice, since it can unregister itself when the
   * install finishes.
   */
  private boolean receiverRegistered = false;
  /** 下载控件背景：正常,下载中 */
  private GradientDrawable normalBackground;
  /** 下载控件背景：下载失败，重新下载 */
  private GradientDrawable retryBackground;
  /**
   * Dialog shown when the environment disallows downloading. It is reused to detect an already
   * visible dialog.
   */
  private CommonDialog progressDialog;
  /**
   * Whether the user or a network change paused the current download. While state stays 1, it
   * flips the click action between pause and resume.
   */
  private boolean paused;

  /**
   * Receives events for one engine download. Each startDownload creates a new instance, so a
   * resume after a pause is reported through a fresh callback.
   */
  private class DownloadCallback implements DownloadEngine.DownloadListener {
    public void onStart(String objId) {
      state = 1;
      refreshButtonText();
    }

    public void onProgress(String objId, final int currentProgress) {
      // onProgress is posted to the main handler before updateProgress runs, because
      // updateProgress changes views directly.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("KtvDownloadAppHelper", "notifyDownloadProgress " + currentProgress);
          }
          updateProgress(currentProgress, false);
        }
      });
    }


    public void onStop(String objId) {
    }

    public void onComplete(final String url, final String value) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.debug("KtvDownloadAppHelper", "onStateChanged success");
      }
      // Finishing means copying the downloaded file to the APK directory, so this runs on the
      // background executor rather than the callback thread.
      BackgroundExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("KtvDownloadAppHelper", "current thread :" + Thread.currentThread().getName()
                + " main Thread:" + Looper.getMainLooper().getThread().getName());
          }
          onDownloadComplete(url, value);
        }
      });
    }

    public void onError(String objId, int errorCode) {
      if (LogUtils.isDebugEnabled()) {
        LogUtils.debug("KtvDownloadAppHelper", "onStateChanged failed");
      }
      // Marking the state as failed sends later clicks to the default branch of onClick, which
      // checks the install and cache state again before retrying.
      state = 3;
      postDownloadResult(null, false);
    }
  }

  /**
   * Takes its Context from the fragment's activity, so this must run while the fragment is
   * attached. It also overwrites the shared static package name that every lookup below uses.
   */
  public DownloadAppHelper(KtvBaseFragment fragment, String packageName) {
    context = fragment.getActivity();
    AppDownloadDelegate.packageName = packageName;
    int cornerRadius = DisplayUtils.dipToPx(context, 50f);
    int strokeColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY);
    createNormalBackground(cornerRadius, strokeColor);
    createRetryBackground(cornerRadius, strokeColor);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme("package");
    if (!receiverRegistered) {
      // The "package" data scheme is needed because ACTION_PACKAGE_ADDED broadcasts carry package:
      // URIs. Without it, the filter would match nothing.
      BroadcastHelper.registerReceiver(installReceiver, filter);
      receiverRegistered = true;
    }
    IntentFilter filterNetWork = new IntentFilter();
    filterNetWork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // The connectivity receiver is registered without a flag and is always unregistered in
    // onDestroy.
    BroadcastHelper.registerReceiver(networkReceiver, filterNetWork);
  }

  public void setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  public void setDownloadUrl(String downUrl) {
    this.downloadUrl = downUrl;
  }

  public interface ProgressListener {
    void onProgressChanged(int progress);
  }

  /**
   * 创建正常背景
   */
  private void createNormalBackground(int cornerRadius, int strokeColor) {
    // Built only once. onDestroy nulls both drawables, so calling updates after destroy would
    // apply a null background.
    if (normalBackground == null) {
      normalBackground = new GradientDrawable();
      normalBackground.setShape(GradientDrawable.RECTANGLE);
      normalBackground.setColor(context.getResources().getColor(R.color.transparent));
      normalBackground.setStroke(DisplayUtils.dipToPx(context, 1), strokeColor);
      normalBackground.setCornerRadius(cornerRadius);
    }
  }

  /**
   * 创建重试背景
   */
  private void createRetryBackground(int cornerRadius, int strokeColor) {
    if (retryBackground == null) {
      retryBackground = new GradientDrawable();
      retryBackground.setShape(GradientDrawable.RECTANGLE);
      retryBackground.setColor(strokeColor);
      retryBackground.setCornerRadius(cornerRadius);
    }
  }

  /**
   * Looks up the button and the bar inside the given layout. Clicks are wired only when both
   * exist; in every case it finishes by resolving the state for the current install and cache
   * status.
   */
  public void bindViews(View view) {
    progressBarRef = new WeakReference<SkinDownloadProgressBar>(
        (SkinDownloadProgressBar) view.findViewById(ViewIds.download_progress_bar));
    buttonRef = new WeakReference<Button>((Button) view.findViewById(ViewIds.download_button));
    if (buttonRef.get() != null && progressBarRef.get() != null) {
      buttonBound = true;
      buttonRef.get().setOnClickListener(this);
    }

    resolveState();
  }

  /**
   * 根据安装和缓存状态决定按钮显示
   */
  public int resolveState() {
    // Return codes: 0 no package so hide the button, 1 show download, 2 cached APK present, 3
    // installed. An exception also yields 1.
    if (StringUtils.isEmpty(AppDownloadDelegate.packageName)) {// 如果包名为空，就不显示按钮
      return 0;
    }
    try {
      boolean showDownBtn = false;
      boolean appInstalled = AppDownloadDelegate.isAppInstalled(context,
          AppDownloadDelegate.packageName);
      // Sets state 4 so that a click launches the app, and returns before the cache check.
      if (appInstalled) {// 已安装
        state = 4;
        return 3;
      } else if (AppDownloadDelegate.hasCachedApk()) {// 检测到了缓存
        state = 2;
      } else {
        showDownBtn = true;
      }

      // When nothing is installed or cached, state is left untouched, so an earlier failure value
      // of 3 stays.
      return showDownBtn ? 1 : 2;
    } catch (Exception e) {
      LogUtils.printException(e);
    }
    return 1;
  }

  /**
   * 根据条件判断显示弹窗还是下载apk
   */
  public void requestDownload() {
    // When the environment disallows downloads, the download is deferred until the confirm dialog
    // is dismissed.
    if (!EnvironmentHelper.isDownloadAllowed()) {
      showConfirmDialog(new Runnable() {
        @Override
        public void run() {
          startDownload();
        }
      });
    } else {
      startDownload();
    }
  }

  /**
   * 弹出确认弹窗
   */
  private void showConfirmDialog(final Runnable onConfirm) {
    if (context == null) {
      return;
    }
    // A second request while the dialog is visible is dropped, so only one confirm callback can be
    // pending.
    if (progressDialog != null && progressDialog.isDialogShowing()) {
      return;
    }
    progressDialog = new CommonDialog(context);
    progressDialog.setDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // The permission is checked again on dismiss. Closing the dialog without granting it
        // leaves the download unstarted.
        if (EnvironmentHelper.isDownloadAllowed()) {
          if (onConfirm != null) {
            onConfirm.run();
          }
        }
      }
    });
    if (progressDialog.isDialogShowing()) {
      progressDialog.dismissDialog();
    }
    progressDialog.showDialog();
  }

  /**
   * 开始下载软件
   */
  private void startDownload() {
    // Without a package name or a URL set through setDownloadUrl, it returns silently and the
    // state does not change.
    if (StringUtils.isEmpty(AppDownloadDelegate.packageName)
        || StringUtils.isEmpty(downloadUrl)) {
      return;
    }
    try {
      state = 1;
      // Deletes any file already at the fixed APK path first, so a restart, including a network
      // resume, does not mix with a stale copy.
      String destFile = AppDownloadDelegate.apkDir + KtvConstants.APK_FILE_NAME;
      ExternalFile apkFile = new ExternalFile(destFile);
      if (apkFile.exists()) {
        FileUtils.deleteFile(apkFile);
      }
      DownloadCallback initDownloadCallBack = new DownloadCallback();
      // Each call starts a new engine task and replaces downloadId. Resuming after a pause
      // therefore restarts through the engine, not through DownloadTaskManager.
      downloadId = DownloadEngine.getInstance().startDownload(1010, KtvConstants.APK_FILE_NAME, "", downloadUrl,
          initDownloadCallBack);
      refreshButtonText();
    } catch (Exception e) {
      state = 3;
      LogUtils.printException(e);
    }
  }

  /**
   * Shows the last stored progress percent on the normal background. The work is posted because
   * onStart may arrive off the main thread.
   */
  private void refreshButtonText() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!buttonBound || buttonRef == null || buttonRef.get() == null) {
          return;
        }
        buttonRef.get().setText(context.getString(KtvStringResource.kta_song_download_app_progress,
            progress) + " %");
        buttonRef.get().setBackgroundDrawable(normalBackground);
        buttonRef.get().setTextColor(
            SkinManager.getInstance().getColorByName(
                "skin_common_widget",
                ResourceIds.Colors.download_progress_text));
      }
    });
  }

  /**
   * 更新下载进度
   *
   * @param progress 进度
   * @param isPause  是否是暂停 true 是 false 不是
   */
  public void updateProgress(int progress, boolean isPause) {
    // Returns quietly when the views are missing or unbound, or when the value is outside 0 to
    // 100. In those cases the listener is not notified and the stored progress is not changed.
    if (buttonRef == null || buttonRef.get() == null) {
      return;
    }
    if (!buttonBound) {
      return;
    }

    if (progress < 0 || progress > 100) {
      return;
    }
    this.progress = progress;
    // Any accepted progress marks the state as downloading, so a click afterwards pauses or
    // resumes.
    state = 1;
    if (progressListener != null) {
      progressListener.onProgressChanged(this.progress);
    }

    final TextView text = buttonRef.get();
    if (progressBarRef != null && progressBarRef.get() != null) {
      progressBarRef.get().setProgress(progress);
    }
    text.setBackgroundDrawable(normalBackground);
    text.setTextColor(SkinManager.getInstance().getColorByName(
        "skin_common_widget",
        ResourceIds.Colors.download_progress_text));
    // A pause still moves the bar to the given value, but shows the resume text in place of the
    // percentage.
    if (isPause) {
      paused = true;
      text.setText("继续下载");
      return;
    }
    if (progress == 0) {
      text.setText(context.getString(KtvStringResource.kta_song_download_app_progress, this.progress) + " %");
    } else if (progress < 100) {
      // Values 1 to 30 and 50 to 99 get plain percentage text. Only 31 to 49 get the two-colour
      // text from buildProgressText.
      if (progress <= 30 || progress >= 50) {
        if (progress <= 30) {
          text.setText(context.getString(KtvStringResource.kta_song_download_app_progress,
              progress) + " %");
        } else if (progress >= 50) {
          text.setText(context.getString(KtvStringResource.kta_song_download_app_progress,
              progress) + " %");
        }
      } else {
        // 处理字体颜色
        text.setText(buildProgressText(progress));
      }
    } else {
      // At 100 the unzip text shows first. After 300 ms the button takes the retry background and
      // text and is made clickable.
      text.setText(context.getString(KtvStringResource.kta_song_download_app_unzip));
      text.postDelayed(new Runnable() {
        @Override
        public void run() {
          text.setBackgroundDrawable(retryBackground);
          text.setText(context.getString(KtvStringResource.kta_song_down_retry));
          text.setClickable(true);
          text.setTextColor(context.getResources().getColor(ResourceIds.Colors.download_button_text));
        }
      }, 300);
    }
  }

  /**
   * 处理下载进度文字颜色
   */
  private SpannableStringBuilder buildProgressText(int progress) {
    // Splits the text five characters from the end. For a 12-character text, characters 0 to 6 get
    // the button-text colour and 7 to 11 get the progress-text colour. A text of 5 characters or
    // fewer is returned uncoloured.
    String progressText = context.getString(KtvStringResource.kta_song_download_app_progress, progress) + " %";
    SpannableStringBuilder progressTextBuilder = new SpannableStringBuilder(progressText);
    if (progressText.length() <= 5) {
      return progressTextBuilder;
    }
    progressTextBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.Colors.download_button_text)), 0, progressText.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    progressTextBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.Colors.download_progress_text)), progressText.length() - 5, progressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return progressTextBuilder;
  }

  /**
   * Posts the outcome to the main thread. Success goes to onDownloadEnd. Failure shows failure
   * text on the retry background, adds a toast when there is no network, and posts event code 4.
   */
  private void postDownloadResult(final ExternalFile value, final boolean success) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (success) {
          onDownloadEnd(value);
        } else {
          if (buttonBound && buttonRef != null && buttonRef.get() != null) {
            buttonRef.get().setText("下载失败");
            if (!NetworkUtils.isNetworkAvailable(context)) {
              ToastUtils.showToast(context, KtvStringResource.kg_common_toast_network_unavailable);
            }
            buttonRef.get().setTextColor(context.getResources().getColor(ResourceIds.Colors.download_button_text));
            buttonRef.get().setBackgroundDrawable(retryBackground);
          }
          EventBus.getDefault().post(new KtvAppDownloadEvent(4));
        }
      }
    });
  }

  /**
   * 下载结束
   */
  private void onDownloadEnd(final ExternalFile file) {
    if (LogUtils.isDebugEnabled()) {
      LogUtils.debug("KtvDownloadAppHelper", "notifyDownloadEnd: start install");
    }
    // The button and bar are updated only when both are still alive, but the event and the install
    // run even when the views are gone.
    if (buttonBound && buttonRef != null && buttonRef.get() != null && progressBarRef != null
        && progressBarRef.get() != null) {
      buttonRef.get().setText("立即安装");
      buttonRef.get().setTextColor(context.getResources().getColor(ResourceIds.Colors.download_button_text));
      buttonRef.get().setBackgroundDrawable(retryBackground);
      progressBarRef.get().setProgress(100);
    }

    EventBus.getDefault().post(new KtvAppDownloadEvent(2));

    // Installation starts straight away from the copied file, without waiting for a click.
    AppDownloadDelegate.startInstall(context, file);
  }

  /**
   * 删除软件缓存
   */
  private BroadcastReceiver installReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Ignores broadcasts once the button has been collected, so an install that finishes after
      // the view is gone leaves the state unchanged.
      if (intent == null) {
        return;
      }
      if (buttonRef == null || buttonRef.get() == null) {
        return;
      }
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
        String packageName = intent.getDataString();
        // The data string has the form package:<name>. The prefix is cut off and the rest must
        // equal the shared package name. Installs of other apps are ignored.
        if (packageName == null
            || packageName.length() <= "package:".length()
            || !packageName.substring("package:".length()).equals(AppDownloadDelegate.packageName)) {
          return;
        }
        if (LogUtils.isDebugEnabled()) {
          LogUtils.debug("KtvAppDownload install success");
        }
        // The receiver unregisters itself after the matching install and clears the flag, so
        // onDestroy skips a second unregister.
        receiverRegistered = false;
        state = 4;
        BroadcastHelper.unregisterReceiver(installReceiver);
        // 安装完成更新数据
        EventBus.getDefault().post(new KtvAppDownloadEvent(3));

        // 安装后删除缓存
        ExternalFile saveFile = new ExternalFile(AppDownloadDelegate.apkDir
            + KtvConstants.APK_FILE_NAME);
        if (saveFile != null && saveFile.exists()) {
          FileUtils.deleteFile(saveFile);
        }
      }
    }
  };

  /**
   * 监听网络状态变化，断开后暂停下载
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Losing the network, or switching to a non-Wi-Fi network, pauses an active download.
      // Regaining Wi-Fi restarts it through startDownload.
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        // 网络断开时和连通时
        if (!NetworkUtils.isNetworkAvailable(context)) {
          if (LogUtils.logEnabled) {
            LogUtils.debug("app_download:网络断开");
          }
          // 下载过程中,网络断开
          if (downloadId > 0 && state == 1) {
            DownloadTaskManager.pauseDownload(downloadId);
            if (buttonRef != null && buttonRef.get() != null) {
              buttonRef.get().setText("继续下载");
            }
            paused = true;

          }
        } else {
          if (NetworkUtils.isWifiConnected(context)) {
            if (downloadId > 0 && state == 1) {
              // A restart deletes the partial APK path and opens a new engine task, giving a fresh
              // downloadId.
              startDownload();
              paused = false;
            }
          } else {
            if (downloadId > 0 && state == 1) {
              DownloadTaskManager.pauseDownload(downloadId);
              if (buttonRef != null && buttonRef.get() != null) {
                buttonRef.get().setText("继续下载");
              }
              paused = true;
            }
          }
        }

      }
    }
  };

  public void onDestroy() {
    if (LogUtils.isDebugEnabled()) {
      LogUtils.debug("KtvDownloadAppHelper", "onDestroy");
    }
    // The connectivity receiver is always unregistered here. The install receiver is unregistered
    // only if it has not already removed itself.
    BroadcastHelper.unregisterReceiver(networkReceiver);
    if (installReceiver != null && receiverRegistered) {
      BroadcastHelper.unregisterReceiver(installReceiver);
      receiverRegistered = false;
    }
    // Resetting to 0 and dropping the drawables makes this the last call. Later callbacks from an
    // engine task still running would find null backgrounds.
    state = 0;
    normalBackground = null;
    retryBackground = null;
  }

  /**
   * 下载完成
   */
  private void onDownloadComplete(String url, String filePath) {
    // Runs on the background executor. It copies the engine's file into the APK directory under
    // the same name, records the path and the source length, then reports success and deletes the
    // source.
    try {
      File srcFile = new File(filePath);
      long len = srcFile.length();
      String destFile = AppDownloadDelegate.apkDir + srcFile.getName();
      ExternalFile saveDir = new ExternalFile(AppDownloadDelegate.apkDir);
      // The directory is created when it is missing or is not a directory, so the copy below has a
      // target.
      if (saveDir == null || !saveDir.exists() || !saveDir.isDirectory()) {
        saveDir.mkdirs();
      }
      // Any earlier file with that name is removed first, so the copy cannot append to or collide
      // with old data.
      if (FileUtils.isFileExist(destFile)) {
        FileUtils.deleteFilePath(destFile);
      }
      FileUtils.copyFile(filePath, destFile);
      ExternalFile apkFile = new ExternalFile(destFile);
      // If the copy left no file, nothing is posted, and the button stays on its last progress
      // text.
      if (apkFile != null && apkFile.exists()) {
        state = 2;
        AppDownloadDelegate.saveApkInfo(destFile, len);
        postDownloadResult(apkFile, true);
        // 删除下载的缓存文件
        if (srcFile.exists()) {
          srcFile.delete();
        }
      }
    } catch (Exception e) {
      // Any I/O or path error, including a null filePath, is reported as a failed download.
      LogUtils.printException(e);
      postDownloadResult(null, false);
    }
  }

  /**
   * Exceptions from the launcher are logged and swallowed, so a click in the installed state
   * cannot crash the host.
   */
  public void launchKtv(Context context) {
    try {
      H5Launcher h5Launcher = H5Launcher.getInstance();
      h5Launcher.launch(context, 0);
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  @Override
  public void onClick(View v) {

    // Clicks within 500 ms of the previous one are dropped by ClickFilter, so a double tap cannot
    // pause and resume at once.
    if (buttonRef != null && buttonRef.get() != null && !ClickFilter.isFastClick(500)) {
      if (v == buttonRef.get()) {// 点击下载
        // In state 1 the click toggles. If not paused, it pauses (only with a valid downloadId).
        // If paused, it restarts through startDownload.
        if (state == 1) {// 下载状态
          // 下载中,点击事件=暂停,用户直观

          if (!paused) {// 下载
            ToastMaker.makeText(context, "暂停下载...", Toast.LENGTH_SHORT).show();
            if (downloadId > 0) {
              DownloadTaskManager.pauseDownload(downloadId);
              buttonRef.get().setText("继续下载");
              paused = true;

            }
          } else {// 暂停
            ToastMaker.makeText(context, "继续下载...", Toast.LENGTH_SHORT).show();
            startDownload();
            paused = false;

          }

        } else if (state == 2) {// 下载完成
          // 安装应用
          File apkFile = AppDownloadDelegate.getCachedApk();
          // A null cached APK, for example one deleted from storage, falls back to a fresh
          // download request.
          if (apkFile != null) {
            AppDownloadDelegate.startInstall(context, apkFile);
          } else {
            buttonRef.get().setText("立即下载");
            requestDownload();
          }
        } else if (state == 4) {
          // In the installed state the button opens the app instead of downloading.
          launchKtv(context);
        } else {
          // From states 0 and 3 the state is resolved again, and a download is requested only when
          // it returns 1. An installed app or a cached APK instead switches the state for the next
          // click.
          if (resolveState() == 1) {
            requestDownload();
          }
        }
      }
    }
  }


}
