/*
 * Fetches a user's profile on an AsyncTask and reports the outcome to the callback after the
 * background work ends. When the requested id equals the logged-in account's id the self-profile
 * protocol is used, otherwise the other-user protocol. A result counts as success only when it is
 * non-null with status 1; anything else reaches onFailure with a fixed message.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.os.AsyncTask;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.common.userCenter.protocol.SelfUserInfoProtocol;
import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * 获取用户信息
 *
 */
public class UserInfoRequest {

    public interface UserInfoCallback {

        void onSuccess(UserInfo userInfo);

        /**
         * deliverResult calls onFailure; this default forwards to onFail, so implementers only
         * need onFail.
         */
        default void onFailure(String errMsg) {
            onFail(errMsg);
        }

        void onFail(String errMsg);
    }

    private int userId;

    private UserInfoCallback callback;

    public UserInfoRequest(int userId, UserInfoCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * Every call starts a new task, so calling load twice can invoke the callback twice.
     */
    public void load() {
        new FetchTask().execute();
    }

    public void request() {
        load();
    }

    public void start() {
        load();
    }

    private class FetchTask extends AsyncTask<Void, Void, UserInfo> {

        private UserInfo userInfo;

        @Override
        protected UserInfo doInBackground(Void... voids) {
            // Compared on the background thread at run time, so the account in effect then decides
            // which protocol runs.
            int curAccountId = AccountManager.getUserId();
            if (curAccountId == userId) {
                userInfo = new SelfUserInfoProtocol().request(1, 2);
            } else {
                userInfo = new OtherUserInfoProtocol().request(userId, 1, 2);
            }
            return userInfo;
        }

        @Override
        protected void onPostExecute(UserInfo userInfo) {
            deliverResult(userInfo);
        }

        protected void deliverResult(UserInfo userInfo) {
            // A null result and any status other than 1 are both reported as failure.
            if (userInfo != null && userInfo.getStatus() == 1) {
                callback.onSuccess(userInfo);
            } else {
                callback.onFailure("获取用户信息失败");
            }
        }
    }


}
