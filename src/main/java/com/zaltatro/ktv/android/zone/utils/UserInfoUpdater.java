/*
 * Sends profile changes to the server and reports back through UpdateCallback. uploadImage uploads
 * a bitmap with ImageUploader under the "sing_img" tag and, on success, hands the returned file
 * URL to updateAvatar, which submits it via UserInfoModifyProtocol. updateStatus submits a value
 * and status pair via UserStatusProtocol. After a successful request the new value is saved in
 * AccountManager, the callback is notified and a toast is shown. A failed avatar or status request
 * only shows a toast. callback is used without a null check, so it must be non-null.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.upload.ImageUploader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.UserInfoModifyProtocol;
import com.zaltatro.ktv.android.protocol.player.UserStatusProtocol;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class UserInfoUpdater {

    private Context context;
    private UpdateCallback callback;

    public UserInfoUpdater(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void uploadImage(Bitmap bitmap) {
        // A new uploader is built for every call, and nothing is kept between uploads.
        new ImageUploader(this.context, "sing_img").upload(bitmap, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(final String fileUrl) {
                if (DebugLog.enabled) {
                    DebugLog.log("UploadFileProtocol fileUrl: " + fileUrl);
                }
                // The avatar is submitted only after the upload succeeds. A failed upload never
                // reaches updateAvatar.
                updateAvatar(fileUrl);
            }

            @Override
            public void onFail(String msg, ProtocolError error) {
                if (DebugLog.enabled) {
                    DebugLog.log("UploadFileProtocol fail: " + msg);
                }
                // After a failed upload, a toast appears only when the network is unavailable. Any
                // other failure is at most logged.
                if (!NetworkUtils2.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.showMessage(KGCommonApplication.getContext(), 2131822666);
                }
            }
        });
    }

    private void updateAvatar(final String avatarUrl) {
        new UserInfoModifyProtocol(context).request(avatarUrl, new UserInfoModifyProtocol.Callback() {

            @Override
            public void onSuccess(Boolean object) {
                if (DebugLog.enabled) {
                    DebugLog.logTagged("UserInfoModifier", "object:" + object);
                }
                KtvStatistics.onEvent(context, "ktv_finished_information");
                // The avatar is saved before the callback fires, so a callback that reads
                // AccountManager sees the new URL.
                AccountManager.saveAvatar(avatarUrl);
                callback.onUpdated();
                ToastUtils.showText(context, context.getResources().getString(R.string.et));
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if (DebugLog.enabled) {
                    DebugLog.logTagged("UserInfoModifier", "msg:" + msg + " type" + error);
                }
                ToastUtils.showText(context, context.getResources().getString(R.string.es));
            }
        });
    }

    public void updateStatus(final String value, final int status) {
        new UserStatusProtocol(context).request(value, status, new UserStatusProtocol.Callback() {

            @Override
            public void onSuccess(Boolean object) {
                // The pair is stored locally only after the server accepts it. On failure the
                // local state stays unchanged.
                AccountManager.saveStatus(value, status);
                callback.onUpdated();
                ToastUtils.showText(context, context.getResources().getString(R.string.fc));
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                // The server's message is appended directly to the resource text.
                ToastUtils.showText(context, context.getResources().getString(R.string.en) + msg);
            }
        });
    }

    /**
     * Invoked only after a successful avatar or status request, never on failure.
     */
    public interface UpdateCallback {
        void onUpdated();
    }
}
