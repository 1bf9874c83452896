/*
 * Loads the FriendListResult for one user id on an AsyncTask and delivers it to a UserInfoCallback
 * in onPostExecute, which runs on the main thread. The user id and callback are fixed at
 * construction and shared by every LoadTask that load creates.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.os.AsyncTask;

import com.zaltatro.common.userCenter.FriendListResult;
import com.zaltatro.common.userCenter.protocol.FriendListProtocol;

public class UserInfoLoader {
    private LoadTask task;
    private int userId;
    private UserInfoCallback callback;

    public interface UserInfoCallback {
        void onUserInfo(FriendListResult result);
    }

    public UserInfoLoader(int userId, UserInfoCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    public void load() {
        // An AsyncTask can run only once, so a new task is created unless the current one is still
        // pending.
        if (task == null || task.getStatus() != AsyncTask.Status.PENDING) {
            task = new LoadTask();
        }
        task.execute();
    }

    class LoadTask extends AsyncTask<Void, Void, FriendListResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FriendListResult doInBackground(Void... params) {
            FriendListResult entity = null;
            try {
                // Exceptions from request are caught so the task still finishes normally and
                // onPostExecute runs with null.
                entity = new FriendListProtocol().request(userId, 0);
            } catch (Exception e) {
                // 请求失败时返回 null
            }
            return entity;
        }

        @Override
        protected void onPostExecute(FriendListResult result) {
            super.onPostExecute(result);
            // A null result, whether from a failure or from request returning null, means the
            // callback is not called, so callers get no failure signal.
            if (result != null) {
                if(callback != null){
                    callback.onUserInfo(result);
                }
            }
        }
    }

}
