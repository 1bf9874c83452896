/*
 * Turns service-pack download events into UI actions on the thread that built the helper. The
 * download listener receives the downloader's callbacks, records completed packs in the shared
 * settings, and posts message codes to the handler. The handler closes any progress dialog, then
 * opens the downloaded file, shows a download prompt or shows a failure toast.
 */
package com.zaltatro.ktv.android.sendgift.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.setting.CommonSettings;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ServicePackDownloader;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.ResourceIds;

public class PurchaseDownloadHelper {
	private static final String TAG = PurchaseDownloadHelper.class.getSimpleName();
	private Dialog progressDialog = null;
	private final int maxRetries = 3;
	private final int retryInterval = 4;
	private Handler handler = null;
	private ServicePackDownloader.DownloadListener downloadListener = null;
	Activity activity = null;
	
	public PurchaseDownloadHelper(Activity activity) {
		// A Handler built without a Looper binds to the constructing thread's looper, so this
		// constructor must run on a looper thread such as the main thread, and UI work from
		// listener callbacks is replayed there.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					// The codes are 2 to ask before opening the path, 3 to open a finished
					// download, and 4 for a failed download; other codes are ignored.
					switch (msg.what) {
					case 2: {
						dismissProgress();
						String path = (String) msg.obj;
						showDownloadDialog(PurchaseDownloadHelper.this.activity, path);
						break;
					}
					case 3:{						
						dismissProgress();
						String path = (String) msg.obj;
						// A null or empty path only closes the progress dialog and opens nothing.
						if (!TextUtils.isEmpty(path)) {
							DensityUtils.open(PurchaseDownloadHelper.this.activity, path);
						}
						break;
					}
					case 4: {
						// 下载支付服务失败
						dismissProgress();
						ToastMaker.makeText(PurchaseDownloadHelper.this.activity, "下载支付服务失败,请检查网络后重试", 0).show();
					}
						break;
					} // end switch
				} catch (Exception e) {
					DebugLog.printException(e);
				}
			}
		};
		downloadListener = new ServicePackDownloader.DownloadListener() {
			@Override
			public void onStart(String key) {
				if (DebugLog.isDebug) {
					DebugLog.log(TAG, "开始下载");
				}
			}

			@Override
			public void onFailed(String key, int currentcount) {
				// The retry count is not passed on, so every failure callback shows the same
				// toast.
				handler.sendEmptyMessage(4);
			}

			@Override
			public void onCancel(String key) {
			}

			@Override
			public void onProgress(String key, int progress) {
			}

			@Override
			public void onComplete(String key, String path) {
				if (DebugLog.isDebug) {
					DebugLog.log(TAG, "下载完毕:" + path);
				}
				// Keys are matched against the keys for packs 1001 and 1002 so the settings flag
				// is set before the UI is told to open the file.
				if (key.equals(ServicePackDownloader.getKey(1001))) {
					CommonSettings.getInstance().setPack1001Downloaded(true);
				}
				if (key.equals(ServicePackDownloader.getKey(1002))) {
					CommonSettings.getInstance().setPack1002Downloaded(true);
				}
				Message message = new Message();
				message.what = 3;
				message.obj = path;
				handler.sendMessage(message);
			}
		};
		// The handler and listener read this field when they run, not the constructor argument.
		this.activity = activity;
	}
	
	public void showDownloadDialog(Context context, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(
              ResourceIds.StringIds.download_dialog_title));
		builder.setMessage(context.getResources().getString(
              ResourceIds.StringIds.download_dialog_message));
		builder.setPositiveButton(ResourceIds.StringIds.download_dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This opens with the helper's activity, not the context that built the dialog.
				DensityUtils.open(activity, url);
			}		
		});
		builder.setNegativeButton(context.getResources().getString(
				ResourceIds.StringIds.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	void dismissProgress() {
		try {
			// Clearing the field after dismissal makes repeated calls do nothing, and any
			// exception from dismiss is only logged.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			DebugLog.printException(e);
		}
	}
	
}
