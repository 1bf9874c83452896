/*
 * Abstract base for share screens. It combines a handler bound to the main looper, a ShareEntry
 * created on first use, and subclass hooks. onActivityResult passes two request codes to
 * ShareEntry and then to the matching hook, and it calls finishOnUiThread for every result.
 * reportTask queries status at most once per stored day per user id, but it records the day only
 * when the returned status is 1.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.sharev2.base.BaseShareHandler;
import com.zaltatro.common.utils.AppUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.user.CurrentUser;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.framework.common.data.KtvPreferences;

import java.util.Date;

/**
 * 分享处理的基类
 */
public abstract class BaseShareController extends BaseShareHandler {

	protected Context activity;
	
	protected ShareContent listener;
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message. It forwards to onMessage, which does nothing unless a subclass overrides it.
	 */
	protected Handler handler;
	
	/**
	 * Null until the first getShareEntry call, and reused after that.
	 */
	protected ShareEntry shareEntry;

	protected boolean enabled;

	public BaseShareController(Activity activity) {
		this.activity = activity;

		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onMessage(msg);
			}
		};
		
		// Starts false, and in this class it changes only through setEnabled.
		enabled = false;
	}

	public void setListener(ShareContent listener) {
		this.listener = listener;
	}
	
	protected ShareEntry getShareEntry() {
		if (shareEntry == null) {
			shareEntry = new ShareEntry(mActivity);
		}
		return shareEntry;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each of the two recognised codes calls its ShareEntry method first and its subclass hook
		// second. Any other code skips both branches.
		if (requestCode==10104)
		{
			getShareEntry().handleQzoneResult(requestCode,resultCode, data);
			onPrimaryResult(requestCode, resultCode, data);
			
		}
		else if(requestCode==10103)
		{
			getShareEntry().handleQqResult(requestCode,resultCode, data);
			onSecondaryResult(requestCode, resultCode, data);
		}
		// Runs for every request code, including the ones neither branch handles.
		finishOnUiThread();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 通知任务中心任务完成
	 */
	protected void reportTask() {
		DebugLog.d("reportTask");
		// Without a listener, no query is sent and no date is stored.
		if (listener == null) {
			return;
		}
		// The key includes the user id, so each user's report day is tracked separately. The empty
		// default lets the first call go on to query.
		String key = KtvPreferences.getString("keyTaskReportDate" + CurrentUser.getUserId(), "");
		String today = AppUtils.formatDate(new Date(), "yyyyMMdd");
		if (!TextUtils.isEmpty(key) && key.equals(today)) {
			return;
		}
		// The result comes back through the callback. The date is stored only when status equals
		// 1, so a different status or a failure leaves the key unchanged and a later call queries
		// again.
		new WithdrawProtocol(mActivity).queryStatus(CurrentUser.getPlayerId(),
				2, new WithdrawProtocol.StatusCallback() {
					@Override
					public void success(StatusResult statusResult) {
						reportStatus(statusResult);
					}
					private void reportStatus(StatusResult result) {
						if (result != null && result.getStatus() == 1) {
							String today = AppUtils.formatDate(new Date(), "yyyyMMdd");
							KtvPreferences.putString("keyTaskReportDate" + CurrentUser.getUserId(), today);
						}
					}

					// Failures are ignored, and nothing is stored.
					@Override
					public void fail(int errCode, String errMsg,
							ProtocolError error) {

					}
					
				});
	}

	/**
	 * Readiness depends only on isQqInstalled.
	 */
	protected boolean isShareReady() {
		if (getShareEntry().isQqInstalled())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected void onMessage(Message msg) {
	}
	
	public void finishDelayed() {
		// Skipped if the activity is null or already finishing. Otherwise finishing is delayed by
		// 500 ms.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finishDelayed(500);
		}
	}
	
	/**
	 * Empty by default, and it runs after the ShareEntry result call for its request code.
	 */
	protected void onPrimaryResult(int requestCode, int resultCode, Intent data){
		
	}
	
	protected void onSecondaryResult(int requestCode, int resultCode, Intent data){
		
	}

}
