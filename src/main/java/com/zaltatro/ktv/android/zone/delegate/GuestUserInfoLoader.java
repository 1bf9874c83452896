/*
 * Loads one user's info by id on a background thread and reports the outcome once to a callback:
 * load starts an AsyncTask whose background step calls the protocol, and whose post-execute step,
 * on the UI thread, chooses between success and failure.
 */
package com.zaltatro.ktv.android.zone.delegate;

import android.os.AsyncTask;

import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.protocol.GuestUserInfoProtocol;

/**
 * 加载用户个人信息
 */
public class GuestUserInfoLoader {

    private int userId;

    private LoadCallback callback;

    public GuestUserInfoLoader(int userId, LoadCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * Each call starts a new task, so calling twice fetches twice and calls back twice.
     */
    public void load() {
        new LoadTask().execute();
    }

    public interface LoadCallback {
        void onSuccess(GuestUserInfoEntity userInfo);
        void onFailure(String msg);
    }

    private class LoadTask extends AsyncTask<Void, Void, GuestUserInfoEntity> {
        @Override
        protected GuestUserInfoEntity doInBackground(Void... params) {
            return fetchUserInfo(params);
        }

        @Override
        protected void onPostExecute(GuestUserInfoEntity guestUserInfoEntity) {
            deliverResult(guestUserInfoEntity);
        }

        protected GuestUserInfoEntity fetchUserInfo(Void... params) {
            return GuestUserInfoProtocol.getUserInfo(userId);
        }
        protected void deliverResult(GuestUserInfoEntity userInfo) {
            // Only a non-null entity with status 1 counts as success; a null result or any other
            // status gets the fixed failure message.
            if (userInfo != null && userInfo.getStatus() == 1) {
                callback.onSuccess(userInfo);
            } else {
                callback.onFailure("获取用户信息失败");
            }
        }
    }
}
