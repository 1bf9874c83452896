/*
 * Shared base for share handlers that route activity results to a lazily created ShareHelper and
 * report a daily share task to the server. Results with request code 10104 or 10103 go to matching
 * ShareHelper methods and then to no-op hooks that subclasses can override. reportTask sends at
 * most one successful withdraw-status request per account per calendar day, keyed by a date stored
 * in ConfigPrefs. Messages posted to the main-thread handler reach dispatchMessage, which
 * subclasses override.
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
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawStatusProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

import java.util.Date;

/**
 * 分享相关的基类
 */
public abstract class ShareBase extends BaseShareHandler {
    protected Context activity;
    protected Handler handler;
    protected ShareContent shareListener;
    protected ShareHelper entryHandler;
    protected boolean reportEnabled;

    public ShareBase(Activity activity) {
        this.activity = activity;
        // Bound to the main looper, so dispatchMessage always runs on the UI thread whichever
        // thread posts the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ShareBase.this.dispatchMessage(msg);
            }
        };
        reportEnabled = false;

    }

    protected void dispatchMessage(Message msg) {

    }

    public void setShareContent(ShareContent shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Created on first use from hostActivity and then cached, so result handling and the QQ
     * install check share one ShareHelper.
     */
    protected ShareHelper getEntryHandler() {
        if (entryHandler == null) {
            entryHandler = new ShareHelper(hostActivity);
        }
        return entryHandler;
    }

    protected boolean shouldIntercept() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code goes to its own ShareHelper handler before the subclass hook, so the hook sees
        // the helper's state after processing.
        if (requestCode == 10104) {
            getEntryHandler().handleGeneralResult(requestCode, resultCode, data);
            onEntryResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            getEntryHandler().handleQqResult(requestCode, resultCode, data);
            onShareResult(requestCode, resultCode, data);
        }
        // Called for every request code, including codes that neither branch matches.
        onResultHandled();
    }

    protected void onEntryResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onShareResult(int requestCode, int resultCode, Intent data) {

    }

    public void setReportEnabled(boolean value) {
        this.reportEnabled = value;
    }

    /**
     * 向服务器更新用户完成某任务情况
     */
    protected void reportTask() {
        LogUtils.debug("reportTask");
        // Without share content nothing is reported, even when the day is not yet recorded.
        if (shareListener == null) return;
        String accountId = UserManager.getAccountId() + "";
        // An empty default means a first run or a new account always sends the request.
        String taskDate = ConfigPrefs.getString("keyTaskReportDate" + accountId, "");
        String currentDate = DateUtil.format(new Date(), "yyyyMMdd");
        // A stored value equal to today's yyyyMMdd string skips the request, so a second share on
        // the same day does not hit the server.
        if (TextUtils.isEmpty(taskDate) || (!taskDate.equals(currentDate))) {
            WithdrawStatusProtocol protocol = new WithdrawStatusProtocol(hostActivity);
            protocol.requestWithdrawStatus(UserManager.getUserId(), 2, new WithdrawStatusProtocol.WithdrawStatusCallback() {
                @Override
                public void onSuccess(StatusResult statusResult) {

                    // Today's date is saved only when the status is 1, so a failed call or another
                    // status leads to a retry on the next call.
                    if (statusResult != null && statusResult.getStatus() == 1) {
                        String date = DateUtil.format(new Date(), "yyyyMMdd");
                        ConfigPrefs.putString("keyTaskReportDate" + UserManager.getAccountId(), date);
                    }

                }

                @Override
                public void onFail(int code, String reason, ProtocolError error) {

                }
            });
        }


    }

    /**
     * 检查分享入口程序是否可用
     */
    protected boolean isEntryReady() {
        if (getEntryHandler().isQqInstalled()) {
            return true;
        }
        return false;
    }

    public void finishDelayed() {
        // Skips the 500 ms delayed finish when there is no host activity or it is already
        // finishing.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.finishDelayed(500L);
        }
    }

}
