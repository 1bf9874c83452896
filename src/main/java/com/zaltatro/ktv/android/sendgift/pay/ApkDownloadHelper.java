/*
 * Finishes a payment-service APK download by opening the Android package installer.
 * downloadListener receives PayApkDownloader callbacks and forwards them as messages to the
 * handler. The handler dismisses any progress dialog, then launches the installer, shows a
 * confirmation dialog, or shows a failure toast. On completion, the downloaded URL is compared
 * with PayApkDownloader's URLs to set the matching "downloaded" flag in SettingsManager.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.PayApkDownloader;
import com.zaltatro.ktv.R;

/**
 * 下载支付服务APK并提示安装
 */
public class ApkDownloadHelper {
    private static final String TAG = ApkDownloadHelper.class.getSimpleName();
    private Dialog progressDialog = null;
    Activity activity = null;
    /**
     * Message codes for the handler. Code 2 is also handled and routes the file path to
     * showInstallDialog.
     */
    private final int apkReadyWhat = 3;
    private final int errorWhat = 4;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates this helper,
     * so the helper must be constructed on the main thread for the dialog and toast calls.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failures such as a missing installer activity are caught and printed instead of
            // crashing.
            try {
                switch (msg.what) {
                    case apkReadyWhat: {
                        dismissDialog();
                        String filePath = (String) msg.obj;

                        // An empty path still dismisses the dialog but opens nothing.
                        if (!TextUtils.isEmpty(filePath)) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(Uri.parse("file://" + filePath),
                                    "application/vnd.android.package-archive");
                            activity.startActivity(i);
                        }
                    }
                    break;
                    case 2:
                        dismissDialog();
                        String filePath = (String) msg.obj;
                        showInstallDialog(activity, filePath);
                        break;
                    case errorWhat:
                        dismissDialog();
                        Toast.makeText(activity, "下载支付服务失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private PayApkDownloader.DownloadListener downloadListener = new PayApkDownloader.DownloadListener() {

        @Override
        public void onStart(String arg0) {
            if (DebugLog.isDebug) {
                DebugLog.logWithTag(TAG, "开始下载");
            }
        }

        @Override
        public void onProgress(String arg0, int arg1) {
        }

        // The numeric error code is dropped; only errorWhat is posted.
        @Override
        public void onError(String url, int arg1) {
            handler.sendEmptyMessage(errorWhat);
        }

        @Override
        public void onStop(String arg0) {
        }

        @Override
        public void onComplete(String url, String file) {
            if (DebugLog.isDebug) {
                DebugLog.logWithTag(TAG, "下载完毕:" + file);
            }
            // Both checks run independently, and each sets one persistent flag when the URL
            // matches.
            if (url.equals(PayApkDownloader.getDownloadUrl(1001))) {
                SettingsManager.getInstance().setAlipayApkDownloaded(true);
            }

            if (url.equals(PayApkDownloader.getDownloadUrl(1002))) {
                SettingsManager.getInstance().setWeixinApkDownloaded(true);
            }
            // Passes the file path in obj so that the UI work happens on the handler's thread.
            Message msg = new Message();
            msg.what = apkReadyWhat;
            msg.obj = file;
            handler.sendMessage(msg);
        }
    };

    public ApkDownloadHelper(Activity act) {
        activity = act;
    }

    /**
     * The positive button opens the installer for filePath through the given context. The negative
     * button only closes the dialog.
     */
    public void showInstallDialog(Context context, String filePath) {
        final String path = filePath;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.de));
        builder.setMessage(context.getResources().getString(R.string.dd));
        builder.setPositiveButton(R.string.fm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.f),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * Clears the reference after dismissing so a later call does nothing; errors from dismissing
     * are caught.
     */
    void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
