/*
 * Builds a share panel inside a PlaylistDialog whose title and body come from the subclass's
 * getShareTitle and createContentView, created on the first show and then reused. Subclasses
 * supply the item list and the click handling. The dialog is closed through a main-looper handler,
 * either at once or after 500 ms. ShareEntryHelper is likewise created on first use and backs the
 * QQ check, while the Weibo check asks the package manager. reportShareTask remembers, per user
 * and per day, a withdraw-status request with type 2 that the server answered with status 1, so
 * later calls that day return early.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.share.ui.ShareItemAdapter;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawStatusProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.ShareEntryHelper;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分享面板的基类：弹框里列出分享项，点选后由子类交给各分享渠道
 */
public abstract class BaseSharePanel {

	protected Context context;
	protected AbsFrameworkActivity mActivity;
	protected ShareContent shareContent;
	protected ShareItemAdapter shareAdapter;
	/** 分享成功后向任务中心报告 */
	protected boolean reportEnabled;
	protected boolean ownOpusToday;
	/** 主线程 handler，消息交给 {@link #handleMessage2(Message)} */
	protected final Handler handler;

	private ShareEntryHelper shareEntry;
	private PlaylistDialog dialog;

	/**
	 * The activity must be an AbsFrameworkActivity or the cast throws ClassCastException; the
	 * handler is bound to the main looper, so posts from any thread run on the UI thread.
	 */
	public BaseSharePanel(Activity activity) {
		this.context = activity;
		this.mActivity = (AbsFrameworkActivity) activity;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleMessage2(msg);
			}
		};
	}

	protected abstract List<ShareItem> getShareItemList();

	protected abstract String getShareTitle();

	protected abstract View createContentView();

	protected abstract void onItemClicked(int position);

	protected void handleMessage2(Message msg) {
	}

	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	public void setOwnOpusToday(boolean ownOpusToday) {
		this.ownOpusToday = ownOpusToday;
	}

	/**
	 * The initiator is not used here, and this activity is only checked: the dialog itself is
	 * built on the constructor's activity.
	 */
	public void show(Activity activity, Initiator initiator) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		getPlaylistDialog().show();
	}

	/**
	 * Built once; title and body view are read from the subclass only on this first call, so later
	 * changes to them do not reach an existing dialog.
	 */
	protected PlaylistDialog getPlaylistDialog() {
		if (dialog == null) {
			dialog = new PlaylistDialog(mActivity);
			dialog.setTitle(getShareTitle());
			dialog.setBodyView(createContentView());
		}
		return dialog;
	}

	protected ShareEntryHelper getShareEntry() {
		if (shareEntry == null) {
			shareEntry = new ShareEntryHelper(mActivity);
		}
		return shareEntry;
	}

	/** QQ 已安装（未安装时提示） */
	protected boolean isShareEntryAvailable() {
		return getShareEntry().checkQqInstalled();
	}

	/** 微博客户端已安装 */
	protected boolean isShareAppInstalled() {
		try {
			// Looks the package up by name with no flags; NameNotFoundException is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 微博分享的结果：交给微博 SDK 处理 */
	protected void onShareSinaCallBack(Intent intent, WbShareCallback callback) {
	}

	/** 关闭面板（在主线程） */
	public void finishOnUiThread() {
		// Posting instead of dismissing directly lets this be called from a background thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	public void finishDelayed() {
		// Dismisses 500 ms later, on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 500);
	}

	private void dismiss() {
		// Guarding on null and isShowing makes repeated calls, or a call before the dialog was
		// ever built, do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 通知任务中心分享任务已完成，每个账号每天一次
	 */
	protected void reportShareTask() {
		// Without share content nothing is reported.
		if (shareContent == null) {
			return;
		}
		// The key is per user, so one account's report date never stops another's; user id 42 uses
		// keyTaskReportDate42.
		final String key = "keyTaskReportDate" + UserManager.getUserId();
		// An eight-digit day in local time; Locale.US keeps the digits ASCII whatever the device
		// locale, so the comparison with the stored string is stable.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// Already reported today: no request is sent.
		if (today.equals(ConfigManager.getString(key, ""))) {
			return;
		}
		// The date is saved only when the server answers status 1; a failure or any other status
		// leaves it unset, so the next call tries again.
		new WithdrawStatusProtocol(context).requestWithdrawStatus(UserManager.getPlayerId(), 2,
				new WithdrawStatusProtocol.WithdrawStatusCallback() {
					@Override
					public void onSuccess(StatusResult statusResult) {
						if (statusResult != null && statusResult.getStatus() == 1) {
							// The day is computed again here, so an answer arriving after midnight
							// stores the new day.
							ConfigManager.putString(key,
									new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
						}
					}

					@Override
					public void onFail(int code, String reason, ProtocolError error) {
					}
				});
	}
}
