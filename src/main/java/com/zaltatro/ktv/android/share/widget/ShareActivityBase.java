/*
 * Base for share screens built on ShareCoreBase. It holds the content being shared, a lazily
 * created ShareEntryHelper, and a main-looper Handler whose messages go to the overridable
 * handleMessage2. Activity results with request codes 10104 and 10103 are routed to the entry
 * helper and then to subclass hooks. Any bitmap share model also gets the result, and then the
 * screen is finished. When reporting is enabled, a successful Weibo callback triggers a share task
 * report at most once a day per user, recorded only when the server returns status 1.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareModel;
import com.zaltatro.common.sharev2.base.ShareCoreBase;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.task.ReportTaskRequest;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.BitmapShareHelper;
import com.zaltatro.ktv.android.share.entry.ShareEntryHelper;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.Date;

public abstract class ShareActivityBase extends ShareCoreBase{

    protected Context context;
    /**
     * Off by default; setReportEnabled must turn it on for Weibo callbacks to report the share
     * task.
     */
    protected boolean reportEnabled;
    protected ShareContent shareContent;
    protected Handler handler;
    protected ShareEntryHelper shareEntry;

    public ShareActivityBase(Activity activity) {
        context = activity;
        // Bound to the main looper, so handleMessage2 runs on the UI thread whatever thread posts
        // the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
        reportEnabled = false;
    }

    /**
     * No-op hook; subclasses override it to handle messages sent to handler.
     */
    protected void handleMessage2(Message msg) {
    }
    
    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }
    
    /**
     * Created from mActivity on first use and reused afterwards.
     */
    protected ShareEntryHelper getShareEntry() {
        if (shareEntry == null) {
            shareEntry = new ShareEntryHelper(mActivity);
        }
        return shareEntry;
    }

    /**
     * Returns null when no entry helper exists yet or it has no bitmap helper; unlike
     * getShareEntry, it never creates the entry.
     */
    protected ShareModel getShareModel() {
        return shareEntry == null || shareEntry.getBitmapHelper() == null ? null : shareEntry.getBitmapHelper().getShareRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code goes first to the entry helper, then to its matching subclass
        // hook; other codes skip both.
        if (requestCode == 10104) {
            getShareEntry().handleShareResult(requestCode, resultCode, data);
            onShareRequestResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            getShareEntry().handleQqResult(requestCode, resultCode, data);
            onExtraShareResult(requestCode, resultCode, data);
        }
        // Runs for every request code, including codes not matched above.
        if (getShareModel() != null) {
            getShareModel().onActivityResult(requestCode, resultCode, data);
        }
        // The screen is finished after every activity result, whatever the code or outcome.
        finishOnUiThread();
    }

    protected void onShareRequestResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onExtraShareResult(int requestCode, int resultCode, Intent data) {

    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    protected void reportShareTask() {
        DebugLog.d("reportTask");
        if (shareContent == null) {
            return;
        }
        // The last reported date is stored per user as yyyyMMdd. A request goes out only when that
        // value is missing or differs from today, for example when it still holds yesterday's
        // date.
        String lastDate = KtvPreferences.getString("keyTaskReportDate" + UserInfoHelper.getUserId(), "");
        String currentDate = DateUtils.format(new Date(), "yyyyMMdd");
        if (TextUtils.isEmpty(lastDate) || !lastDate.equals(currentDate)) {
            new ReportTaskRequest(mActivity).request(UserInfoHelper.getAccountId(), 2, new ReportTaskRequest.ReportTaskCallback() {
                @Override
                public void success(Object x) {
                    onResult((StatusResult) x);
                }

                public void onResult(StatusResult result) {
                    // Today's date is saved only on status 1; fail does nothing, so a failed or
                    // rejected report is tried again on the next qualifying call.
                    if (result != null && result.getStatus() == 1) {
                        // Recomputed when the response arrives, so a request that completes after
                        // midnight records the new day.
                        String currentDate = DateUtils.format(new Date(), "yyyyMMdd");
                        KtvPreferences.putString("keyTaskReportDate" + UserInfoHelper.getUserId(), currentDate);
                    }
                }

                @Override
                public void fail(int i, String s, ProtocolError protocolError) {

                }
            });
        }
    }

    @Override
    protected void onShareSinaCallBack(Intent intent, WbShareCallback wbCallback) {
        super.onShareSinaCallBack(intent, wbCallback);
        // Reports only when enabled and the Weibo response error code extra is 0.
        if (reportEnabled && intent != null && intent.getExtras().getInt("_weibo_resp_errcode") == 0) {
            reportShareTask();
        }
    }

    protected boolean isShareAppInstalled() {
        // A throwaway helper is built just to check availability; it is not stored in any field.
        return new BitmapShareHelper(mActivity).isAvailable();
    }

    protected boolean isShareEntryAvailable() {
        return getShareEntry().checkQqInstalled();
    }

    /**
     * Does nothing when there is no activity or it is already finishing; otherwise the finish is
     * delayed by 500 ms.
     */
    public void finishDelayed() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finishDelayed(500L);
        }
    }
}
