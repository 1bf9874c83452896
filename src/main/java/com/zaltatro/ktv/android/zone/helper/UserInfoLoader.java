/*
 * Fetches a guest user's profile off the main thread and reports the result to a Callback. load
 * starts a new AsyncTask on each call. Its doInBackground calls UserInfoProtocol and stamps the
 * requested user id onto the entity, and onPostExecute, on the main thread, passes the result on.
 * Only a non-null entity whose status is 1 reaches onSuccess; anything else becomes onFailure with
 * a fixed message.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.os.AsyncTask;

import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.protocol.UserInfoProtocol;

/**加载用户信息
 *
 */
public class UserInfoLoader {

    private Callback callback;
    private long userId;

    public UserInfoLoader(long userId, Callback callback) {
        this.userId = userId;
        this.callback = callback;
    }
    public interface Callback{
        void onSuccess(GuestUserInfoEntity result);
        void onFailure(String errorMsg);
    }

    private class FetchTask extends AsyncTask<Void, Void, GuestUserInfoEntity> {

        @Override
        protected GuestUserInfoEntity doInBackground(Void... voids) {
            GuestUserInfoEntity entity = UserInfoProtocol.getGuestUserInfo(userId);
            if (entity != null) {
                // The id is written onto the entity so the caller gets back the user it asked for.
                entity.setUserId(userId);
            }
            return entity;
        }

        @Override
        protected void onPostExecute(GuestUserInfoEntity result) {
            // A null entity or one with any status other than 1 is reported as a failure, not as
            // data.
            if (result != null && result.getStatus() == 1) {
                deliverResult(result);
            } else {
                deliverResult(null);
            }
        }



        protected void deliverResult(GuestUserInfoEntity result) {
            if (result == null) {
                callback.onFailure("获取用户信息失败");
                return;
            }
            callback.onSuccess(result);
        }
    }

    public void load() {
        FetchTask task = new FetchTask();
        task.execute(new Void[0]);
    }

}
