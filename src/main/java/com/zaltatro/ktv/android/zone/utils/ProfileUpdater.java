/*
 * Updates the signed-in user's profile on the server. uploadImage uploads a bitmap and, on
 * success, passes the returned file URL to updateInfo, which sets it as the avatar through
 * ModifyFaceProtocol. updateAttribute sends one attribute value through ModifyAttributeProtocol.
 * On success, each path updates the user data held by UserInfoHelper, calls the Callback's
 * onUpdated and shows a success toast; on failure it shows a failure toast.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.helper.UploadCallback;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.ModifyAttributeProtocol;
import com.zaltatro.ktv.android.protocol.social.ModifyFaceProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ProfileUpdater {

    private Context context;
    /**
     * Called only after a successful server update and the matching UserInfoHelper update, never
     * on failure.
     */
    private Callback callback;

    public ProfileUpdater(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void uploadImage(Bitmap bitmap) {
        UploadCallback uploadCallback = new UploadCallback(context, "sing_img");
        // On upload failure a message is shown only when the network is down; other failures are
        // only logged when debug logging is on, and the avatar is left unchanged.
        uploadCallback.upload(bitmap, true, new UploadCallback.Listener() {
            public void onSuccess(String fileUrl) {
                if (DebugLog.isDebug) {
                    DebugLog.log("UploadFileProtocol fileUrl: " + fileUrl);
                }
                // The avatar change is requested only after the upload succeeds, so the URL sent
                // is the one the upload returned.
                updateInfo(fileUrl);
            }

            public void onFail(String errorMessage, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.log("UploadFileProtocol fail: " + errorMessage);
                }
                if (!ScreenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.showMessageRes(KGCommonApplication.getContext(), R.string.upload_no_network);
                }
            }

        });
    }

    private void updateInfo(final String info) {
        ModifyFaceProtocol modifyFace = new ModifyFaceProtocol(context);
        modifyFace.request(info, new ModifyFaceProtocol.Callback() {
            public void success(Object o){
                // The protocol passes an Object that is cast to Boolean. Its value is only logged
                // and never checked, so any call to success counts as success.
                handleSuccess((Boolean)o);
            }
            public void handleSuccess(Boolean object) {
                if (DebugLog.isDebug) {
                    DebugLog.logWithTag("UserInfoModifier", "object:" + object);
                }
                KtvStatistics.trackEvent(context, "ktv_finished_information");

                // The stored avatar is updated before onUpdated runs.
                UserInfoHelper.updateAvatar(info);

                callback.onUpdated();

                ToastUtils.showMessage(context, context.getResources().getString(R.string.avatar_update_success));
            }

            public void fail(int error_code, String message, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.logWithTag("UserInfoModifier", "msg:" + message + " type" + error);
                }
                ToastUtils.showMessage(context, context.getResources().getString(R.string.avatar_update_failed));
            }

        });
    }

    /**
     * attr selects which attribute content replaces. On success the same content and attr pair is
     * written to UserInfoHelper.
     */
    public void updateAttribute(final String content, final int attr) {
        ModifyAttributeProtocol modifyAttr = new ModifyAttributeProtocol(context);
        modifyAttr.request(content, attr, new ModifyAttributeProtocol.Callback() {
            public void success(Object o){
                handleSuccess((Boolean)o);
            }
            public void handleSuccess(Boolean object) {
                UserInfoHelper.updateAttribute(content, attr);
                callback.onUpdated();

                ToastUtils.showMessage(context, context.getResources().getString(R.string.info_update_success));
            }

            public void fail(int error_code, String message, ProtocolError error) {
                // The server's message is appended directly to the failure text, with no
                // separator.
                ToastUtils.showMessage(context, context.getResources().getString(R.string.info_update_failed) + message);
            }
        });
    }

    public interface Callback {
        void onUpdated();
    }
}
