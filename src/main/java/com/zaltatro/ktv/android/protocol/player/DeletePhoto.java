/*
 * Deletes one album photo by building its own signed JSON body and posting it straight through
 * requestClient, without using BaseProtocol.request. Account values such as token, sign key, app
 * id, client version, device mid and the current time in seconds are collected into a Hashtable. A
 * signature key and an encrypted "p" field holding the token and a photo hash are added to that
 * table. The table is serialised with Gson and posted. The raw reply is then read for status == 1.
 * Every failure path reports through notifyFailure with a message, a ProtocolError type and an
 * error code.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.protocol.ProtocolHelper;
import com.zaltatro.common.useraccount.utils.AccountCrypto;
import com.zaltatro.common.useraccount.utils.AccountUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.callback.ByteResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DeletePhoto extends BaseProtocol {

    public DeletePhoto(Context context) {
        super(context);
    }

    public void deletePhoto(long playerId, String photo, long pid, int source, long addTime, DeletePhotoCallback callback){
        String token = EnvironmentHelper.getEnvironment().token;
        String signKey = ConfigManager.getInstance().getString(ConfigKeys.signKey);
        int appId = ConfigManager.getInstance().getInt(ConfigKeys.appIdKey);
        int clientVersion = AccountUtils.getClientVersion(KGCommonApplication.getContext());
        String mid = DimenUtils.getMid(KGCommonApplication.getContext());
        // Seconds since the epoch, cast to int. The same value is sent as clienttime and fed to
        // the signature, so both must come from this single reading.
        int time = (int) (System.currentTimeMillis() / 1000);
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", UserManager.getUserId());
        // Hashtable rejects null values, so photo is only put when present. pid, source and
        // addtime are always sent.
        if (photo != null) {
            params.put("photo", photo);
        }
        params.put("pid", pid);
        params.put("source", source);
        params.put("addtime", addTime);
        params.put("appid", appId);
        params.put("clienttime", time);
        params.put("clientver", clientVersion);
        params.put("mid", mid);
        String key = AccountUtils.sign(appId, signKey, clientVersion, time + "");
        params.put("key", key);
        String p = "";
        try {
            // the token and the photo hash are sent encrypted in "p"
            JSONObject json = new JSONObject();
            // The hash input is the lowercased photo string followed by pid; for example, photo
            // "AbC" with pid 12 gives "abc12". A null photo throws here. The catch below then
            // leaves p as the empty string.
            String md5value = photo.toLowerCase() + pid;
            json.put("token", token);
            json.put("md5", UrlEncoder.md5(md5value));
            p = AccountCrypto.encrypt(json.toString(), ConfigManager
                    .getInstance().getString(ConfigKeys.encryptKey));
            addParam("p", p);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.e(e);
            }
        }
        // p is put even when encryption failed, in which case an empty string is sent.
        params.put("p", p);
        String json = new Gson().toJson(params);
        StringEntity entity = null;
        try {
            // If UTF-8 is reported unsupported, entity stays null and the post below goes out with
            // that null entity.
            entity = new StringEntity(json, "UTF-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            LogUtils.e(e);
        }


        String url = ConfigUrls.getUrlByKey(KtvConfigKeys.ucenterUrlDelPhotos);

        // A missing URL fails locally with error code 0 before any network call.
        if (TextUtils.isEmpty(url)) {
            notifyFailure(callback, "请求地址有误", ProtocolError.LOCAL_ERROR, 0);
            return;
        }
        requestClient.setNetworkMode(ProtocolHelper.PROTOCOL_HTTP_MODE_POST);
        requestClient.post(KtvConfigKeys.ucenterUrlDelPhotos, url, entity, new ByteResponseCallback() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // With no callback there is no one to inform, so the reply is not parsed at all.
                if (callback == null) {
                    return;
                }
                if (responseBody == null) {
                    notifyFailure(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                    return;
                }
                String result = null;
                try {
                    result = new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                if (TextUtils.isEmpty(result)) {
                    notifyFailure(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(result);
                    // getInt throws when "status" is absent or not numeric. The catch turns that
                    // into a server failure with code 0. error_code falls back to 0 when missing.
                    int status = jobj.getInt("status");
                    int errorCode = jobj.optInt("error_code");
                    if (status == 1) {
                        callback.onSuccess(status);
                    } else {
                        notifyFailure(callback, "删除照片失败", ProtocolError.SERVER_ERROR, errorCode);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    notifyFailure(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                }
            }

            // On a transport failure, the server's response text becomes the failure description.
            public void onFailure(int statusCode, Header[] headers, String responseBody) {
                notifyFailure(callback, responseBody, ProtocolError.SERVER_ERROR, 0);
            }

        });
    }

    private void notifyFailure(DeletePhotoCallback callback, String describe, ProtocolError type, int error_code) {
        if (callback != null) {
            callback.onFailure(describe, type, error_code);
        }
    }

    /**
     * Unlike ProtocolCallback, failures carry the server's error_code rather than a request id,
     * and success carries the status value (always 1 here).
     */
    public interface DeletePhotoCallback {
        void onSuccess(int status);
        void onFailure(String describe, ProtocolError type, int error_code);
    }
}
