/*
 * Bridges a download engine's background callbacks to UI actions on the activity. The listener's
 * onError and onComplete post messages to the Handler. The Handler dismisses any progress dialog
 * and then installs the downloaded package, shows a failure toast, or opens a retry dialog. On
 * completion, the listener also records in preferences which pay plugin finished, by comparing the
 * path with the engine's paths for ids 1001 and 1002.
 */
package com.zaltatro.ktv.android.sendgift.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.preferences.CommonPreferences;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DownloadEngine;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.ResourceIds;

public class DownloadDialogHelper {
    private static final String LOG_TAG = DownloadDialogHelper.class.getSimpleName();
    private Dialog progressDialog = null;
    Activity activity = null;

    private final int MSG_DOWNLOAD_DONE = 3;
    private final int MSG_DOWNLOAD_FAILED = 4;

    public DownloadDialogHelper(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * helper, and listener callbacks are handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception while handling a message is logged rather than thrown, so one bad
            // message cannot break the looper thread.
            try {
                switch (msg.what) {
                    // The message object is treated as the package path that the retry dialog will
                    // install again.
                    case 2:

                        dismissProgress();
                        String text = (String) msg.obj;
                        showRetryDialog(activity, text);

                        break;
                    case MSG_DOWNLOAD_DONE:

                        dismissProgress();
                        text = (String) msg.obj;
                        // A null or empty path skips the install, though the progress dialog is
                        // still dismissed.
                        if (!TextUtils.isEmpty(text))
                            DimenUtils.installApk(activity, text);

                        break;
                    case MSG_DOWNLOAD_FAILED:
                        dismissProgress();
                        ToastMaker.makeText(activity, "下载支付服务失败,请检查网络后重试", 0).show();
                        break;
                }

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

    };

    private DownloadEngine.DownloadListener downloadListener = new DownloadEngine.DownloadListener() {

        @Override
        public void onStart(String path) {
            if (LogUtils.isDebug) LogUtils.debug(LOG_TAG, "开始下载");

        }

        @Override
        public void onProgress(String path, int process) {


        }

        @Override
        public void onError(String path, int error) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);

        }

        @Override
        public void onComplete(String path, String message) {

            if (LogUtils.isDebug) LogUtils.debug(LOG_TAG, "下载完毕:" + message);

            // The two checks are independent, so a path equal to both engine paths sets both
            // flags.
            if (path.equals(DownloadEngine.getDownloadPath(1001)))
                CommonPreferences.getInstance().setFirstPayPluginDownloaded(true);
            if (path.equals(DownloadEngine.getDownloadPath(1002)))
                CommonPreferences.getInstance().setSecondPayPluginDownloaded(true);

            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_DONE;
            // The engine's completion message becomes the path the handler passes to the
            // installer.
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void onStop(String path) {

        }
    };

    /**
     * 显示重试对话框
     */
    public void showRetryDialog(Context context, final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(ResourceIds.KtvStringResource.ktv_retry_dialog_title));
        builder.setMessage(context.getResources().getString(ResourceIds.KtvStringResource.ktv_retry_dialog_message));

        // 重试
        builder.setPositiveButton(ResourceIds.KtvStringResource.ktv_retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying installs from the same path again without downloading again.
                        DimenUtils.installApk(activity, text);
                    }

                });

        builder.setNegativeButton(context.getResources().getString(ResourceIds.KtvStringResource.ktv_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    /**
     * Clearing the field after dismissing makes repeated calls no-ops, and failures are only
     * logged.
     */
    void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

}
