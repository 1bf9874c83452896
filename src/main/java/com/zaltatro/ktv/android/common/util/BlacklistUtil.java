/*
 * Asks the user to confirm, then adds one user to the blacklist. showBlacklistDialog checks
 * network and online state and shows a confirm dialog. Its positive button posts message 2 to a
 * handler on a background HandlerThread, which calls addToBlacklist. addToBlacklist makes the
 * blocking BlacklistProtocol request, may log a statistics event, and posts message 5 to a
 * main-looper handler that shows an icon toast. Both handlers hold the instance only through weak
 * references. The target id must be set before the user confirms, and release stops the thread.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.ConfirmDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.toast.IconToast;
import com.zaltatro.common.userinfo.protocol.BlacklistProtocol;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

public class BlacklistUtil {
	private Context context;
	private ConfirmDialog blacklistDialog;
	/**
	 * Id sent in the request. It stays 0 until setTargetUserId or setPlayerId is called, and it is
	 * read on the worker thread when the request runs.
	 */
	private int targetUserId = 0;
	/**
	 * Only the values 1 and 4 log a statistics event after a successful request; any other value
	 * skips the event.
	 */
	private int sourceType = 0;
	private BlacklistHandler blacklistHandler;
	protected HandlerThread workerThread;
	private UiHandler uiHandler;
	
	public BlacklistUtil(Context context, int sourceType) {
		this.context = context;
		this.sourceType = sourceType;
		// Each instance starts its own HandlerThread here, because workerThread is still null
		// during construction.
		blacklistHandler = new BlacklistHandler(getWorkerLooper(), this);
		uiHandler = new UiHandler(Looper.getMainLooper(), this);
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}

	/** The same as {@link #setTargetUserId(int)}. */
	public void setPlayerId(int playerId) {
		setTargetUserId(playerId);
	}

	/** The same as {@link #showBlacklistDialog()}. */
	public void show() {
		showBlacklistDialog();
	}

	public Looper getWorkerLooper() {
		if (workerThread == null) {
			// Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND.
			workerThread = new HandlerThread("ToBlackListUtil", 10);
			workerThread.start();
		}
		// getLooper blocks until the started thread has prepared its looper, so the handler built
		// on it is ready to use.
		return workerThread.getLooper();
	}

	public void showBlacklistDialog() {
		if(!DisplayUtils.isNetworkConnected(context)){
			showToastText("似乎没有网络哦", -1);
		} else if(!EnvironmentHelper.isOnline()) {
			DisplayUtils.showOfflineDialog(context);
		} else {
			// A dialog still on screen from an earlier call is dismissed before a new one replaces
			// the field.
			if (blacklistDialog != null && blacklistDialog.isShowing()) {
				blacklistDialog.dismiss();
			}
			blacklistDialog = new ConfirmDialog(context);
			blacklistDialog.setMessage("拉黑后，你将不再收到对方的消息，可在“设置-消息设置-黑名单”中解除。");
			blacklistDialog.setTitle("加入黑名单");
			blacklistDialog.setOnDialogClickListener(new DialogClickListener() {
				public void onPositiveClick() {
					// The checks run again at confirm time because the network may drop while the
					// dialog is open. With no network only a toast appears and the dialog stays
					// open.
					if(!DisplayUtils.isNetworkConnected(context)){
						showToastResource(R.string.pu, -1);
					} else {
						if(!EnvironmentHelper.isOnline()) {
							DisplayUtils.showOfflineDialog(context);
						} else{
							// The blocking request runs on the worker thread, never on the UI
							// thread.
							blacklistHandler.sendEmptyMessage(2);
						}
						blacklistDialog.dismiss();
					}
				}
				
				public void onOptionClick(DialogOption dlgOption) {
				}
				
				public void onNegativeClick() {
					blacklistDialog.dismiss();
				}
			});
			blacklistDialog.show();
		}
	}

	private static class BlacklistHandler extends Handler{
		private WeakReference<BlacklistUtil> owner;
		
		public BlacklistHandler(Looper looper, BlacklistUtil blacklistUtil) {
			super(looper);
			owner = new WeakReference<BlacklistUtil>(blacklistUtil);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// If the instance has already been collected, the message is dropped.
				if (owner == null || owner.get() == null) {
					return;
				}

				// Any exception from the request is printed and swallowed, and no toast is shown
				// for it.
				try {
					owner.get().addToBlacklist();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private static class UiHandler extends Handler {

		private WeakReference<BlacklistUtil> owner;

		public UiHandler(Looper myLooper, BlacklistUtil blacklistUtil) {
			super(myLooper);
			this.owner = new WeakReference<BlacklistUtil>(blacklistUtil);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				// Text arrives in obj and the icon id in arg1, as packed by postToast.
				if (owner != null && owner.get() != null) {
					owner.get().showToastText((String)msg.obj, msg.arg1);
				}
				break;
			}
		}
	}

	private void addToBlacklist() {
		// The id is sent as a decimal string. The returned status and errorCode select exactly one
		// of the toasts below.
		BlacklistProtocol.Result response = BlacklistProtocol.request(targetUserId + "", 2, 1, 0, "", 0);

		if (response.status == 1) {			
			if(sourceType == 1) {
				KtvStatistics.onEvent(context,
						"ktv_click_comment_banned", "1");
			}else if(sourceType == 4){
				KtvStatistics.onEvent(context,
						"ktv_click_comment_banned", "4");
			}
			postToast("成功加黑名单", R.drawable.lf);
		} else if (response.errorCode == 31704) {
			postToast("已经拉黑", R.drawable.le);
		} else if (response.errorCode == 10403 || response.errorCode == 20001) {
			postToast("网络繁忙, 请重试", R.drawable.le);
		} else {
			postToast("加入黑名单失败", R.drawable.le);
		}
	}

	private void postToast(String text, int iconId) {
		// addToBlacklist runs on the worker thread, so the toast is handed to the main looper,
		// with the icon id carried in arg1.
		uiHandler.obtainMessage(5, iconId, 0, text).sendToTarget();
	}
	
	private void showToastResource(int textId, int iconId) {
		showToastText(context.getString(textId), iconId);
	}
	
	private void showToastText(String text, int iconId) {

		IconToast.makeText(context, iconId, text, Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Queued messages are removed from both handlers before the worker looper quits, so no pending
	 * request or toast runs afterwards. The thread is not restarted.
	 */
	public void release() {
		uiHandler.removeCallbacksAndMessages(null);
		blacklistHandler.removeCallbacksAndMessages(null);
		if (workerThread != null) {
			workerThread.quit();
		}
		if (blacklistDialog != null && blacklistDialog.isShowing()) {
			blacklistDialog.dismiss();
		}
	}
}
