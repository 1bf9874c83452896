/*
 * Base share panel that adds KTV behaviour on top of SharePanel. It keeps the share content and a
 * flag saying whether shares count toward a task. It creates a ShareEntry only when first needed.
 * Activity results with request codes 10104 and 10103 go to that entry's Qzone and QQ handlers and
 * to empty subclass hooks, then to the QQ share model, and then the panel is dismissed. When the
 * flag is set, a successful Weibo response or a subclass call reports the share task, at most once
 * per day for each user.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareModel;
import com.zaltatro.common.sharev2.panel.SharePanel;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.withdraw.ReportTaskResult;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.ReportTaskProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.sina.weibo.sdk.api.share.BaseResponse;

import java.util.Date;

/**
 * KTV分享基类
 *
 */
public abstract class BaseShareHelper extends SharePanel {
	/**
	 * 分享内容
	 */
	protected ShareContent shareListener;
	/**
	 * 是否和任务相关
	 */
	protected boolean reportTask;
	/**
	 * 包含上下文对象
	 */
	protected Context context;
	/**
	 * 分享的帮助类
	 */
	private ShareEntry entryHelper;

	public BaseShareHelper(Activity context) {
		super(context);
		this.context = context;
		this.reportTask = false;
	}

	/**
	 * 设置分享内容
	 * 
	 * @param shareListener
	 */
	public void setShareContent(ShareContent shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * Created on first call and reused afterwards, so every caller shares one ShareEntry bound to
	 * the panel's activity.
	 */
	protected ShareEntry getEntryHelper() {
		if (entryHelper == null) {
			entryHelper = new ShareEntry(activity);
		}
		return entryHelper;
	}

	/**
	 * Reads the field directly and does not create it, so this returns null until getEntryHelper
	 * has been called at least once.
	 */
	protected ShareModel getShareModel() {
		if (entryHelper != null && entryHelper.getQqHelper() != null) {
			return entryHelper.getQqHelper().getModel();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10104 goes to the Qzone result handler and the onWeiboResult hook, and
		// 10103 goes to the QQ ones. Any other code skips both.
		if (requestCode == 10104) {
			getEntryHelper().handleQzoneResult(requestCode, resultCode, data);
			onWeiboResult(requestCode, resultCode, data);
		} else if (requestCode == 10103) {
			getEntryHelper().handleQqResult(requestCode, resultCode, data);
			onQqResult(requestCode, resultCode, data);
		}
		// Runs for every request code, after the specific handler above.
		if (getShareModel() != null) {
			getShareModel().onActivityResult(requestCode, resultCode, data);
		}

		// The panel is closed on every result, whatever the request or result code.
		dismissPanel();
	}

	/**
	 * Empty hooks that subclasses may override; they run after the ShareEntry has handled the same
	 * result.
	 */
	protected void onWeiboResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onQqResult(int requestCode, int resultCode, Intent data) {
	}

	public void setReportTask(boolean reportTask) {
		this.reportTask = reportTask;
	}

	/**
	 * 每天上报一次分享任务
	 */
	protected void reportTaskOnce() {
		DebugLog.log("reportTask");
		// The key includes the user id, so each account on the device keeps its own last-report
		// day. Nothing is sent when no share content has been set.
		if (shareListener != null) {
			final String dateString = ConfigManager.getString("keyTaskReportDate"
					+ AccountManager.getUserIdString(), "");
			final String date = TimeFormat.format(new Date(), "yyyyMMdd");
			if (!TextUtils.isEmpty(dateString) && dateString.equals(date)) {
				// 今天已经上报过了
				return;
			}
			ReportTaskProtocol protocol = new ReportTaskProtocol(
					activity);
			// The date is written only on status 1, so a failed or rejected report leaves the key
			// unchanged and a later share the same day tries again.
			protocol.reportTask(AccountManager.getUserId(),
					2,
					new ReportTaskProtocol.ReportTaskCallback() {

						@Override
						public void onSuccess(ReportTaskResult object) {
							if (object != null && object.getStatus() == 1) {
								// 通知成功
								String date = TimeFormat.format(new Date(),
										"yyyyMMdd");
								ConfigManager.putString("keyTaskReportDate"
										+ AccountManager.getUserIdString(), date);
							}
						}

						@Override
						public void onFail(int code, String message,
								ProtocolError error) {

						}
					});
		}
	}

	@Override
	protected void onWeiboResponse(BaseResponse response) {
		super.onWeiboResponse(response);
		// Only errCode 0 counts; a null response or any other code is ignored.
		if (reportTask && response != null) {
			if (response.errCode == 0)
				reportTaskOnce();
		}
	}

	/**
	 * 是否安装了微博
	 * 
	 * @return
	 */
	protected boolean isWeiboInstalled() {
		// Builds a new ShareHelper on each call instead of reusing one.
		ShareHelper sinaHelper = new ShareHelper(activity);
		return sinaHelper.isReady();
	}

	/**
	 * 是否安装了qq
	 * 
	 * @return
	 */
	protected boolean isQqInstalled() {
		return getEntryHelper().isQqInstalled();
	}

	public void finishWithDelay() {
		// Skipped when there is no activity or it is already finishing; otherwise it closes 500 ms
		// later.
		if (activity != null && !activity.isFinishing()) {
			activity.finishDelayed(500);
		}
	}
}
