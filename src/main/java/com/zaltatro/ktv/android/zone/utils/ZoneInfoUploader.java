/*
 * Saves profile changes to the server and reports each result with a toast. uploadAvatar sends a
 * bitmap to cloud storage and, on success, passes the returned file URL to modifyUserInfo, which
 * saves it on the server and then in UserManager. modifyUserSetting saves a setting value of a
 * given type the same way. The callback's onDone fires only after a server save succeeds, and is
 * not called on failure.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.log.CloudUploader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.profile.SettingModifier;
import com.zaltatro.ktv.android.protocol.profile.UserInfoModifier;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ZoneInfoUploader {

    private Context context;
    private OnDoneCallback listener;

    public interface OnDoneCallback {
        void onDone();
    }

    /**
     * listener is called without a null check, so it must not be null for either save to complete.
     */
    public ZoneInfoUploader(Context context, OnDoneCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void uploadAvatar(Bitmap bitmap) {
        // An upload failure ends in onFail and never reaches modifyUserInfo.
        new CloudUploader(context, "sing_img").upload(bitmap, true, new CloudUploader.UploadCallback() {

            @Override
            public void onSuccess(String fileUrl) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("UploadFileProtocol fileUrl: " + fileUrl);
                }
                modifyUserInfo(fileUrl);
            }

            @Override
            public void onFail(String errorMsg, ProtocolError error) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("UploadFileProtocol fail: " + errorMsg);
                }
                // The failure toast shows only when the device reports no network; otherwise the
                // failure is only logged, and only when debug logging is on.
                if (!DisplayUtils.isNetworkConnected(KGCommonApplication.getContext())) {
                    ToastUtil.showRes(KGCommonApplication.getContext(), ResourceIds.KtvStringResource.uploadFailed);
                }
            }
        });
    }

    private void modifyUserInfo(final String value) {
        new UserInfoModifier(context).modify(value, new UserInfoModifier.Callback() {
            @Override
            public void onSuccess(Boolean object) {
                if (LogUtil.isDebug) {
                    LogUtil.debugWithTag("UserInfoModifier", "object:" + object);
                }
                // On success, the statistics event, the local update and onDone all happen before
                // the confirmation toast.
                KtvStatistics.onEvent(context, "ktv_finished_information");
                UserManager.setUserInfo(value);
                listener.onDone();
                ToastUtil.showText(context, context.getResources().getString(ResourceIds.KtvStringResource.userInfoModified));
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                if (LogUtil.isDebug) {
                    LogUtil.debugWithTag("UserInfoModifier", "msg:" + msg + " type" + error);
                }
                // A failed save leaves the local user info unchanged and does not call onDone.
                ToastUtil.showText(context, context.getResources().getString(ResourceIds.KtvStringResource.userInfoModifyFailed));
            }
        });
    }

    /**
     * The same type is passed to the server call and to UserManager, so both store the value under
     * the same type.
     */
    public void modifyUserSetting(final String value, final int type) {
        new SettingModifier(context).modify(value, type, new SettingModifier.Callback() {
            @Override
            public void onSuccess(Boolean object) {
                UserManager.setUserSetting(value, type);
                listener.onDone();
                ToastUtil.showText(context, context.getResources().getString(ResourceIds.KtvStringResource.settingModified));
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // The server's message is appended to the failure text.
                ToastUtil.showText(context, context.getResources().getString(ResourceIds.KtvStringResource.settingModifyFailed) + msg);
            }
        });
    }

}
