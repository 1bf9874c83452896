/*
 * Submits a player's new avatar photo as a signed JSON POST and reports a status back. submitPhoto
 * gathers the user token, the release app key and id, the client version, the current time and the
 * device mid. It builds a parameter table with a sign key and an encrypted p field, turns it into
 * a UTF-8 body with Gson and posts it to the PHOTO_SUBMIT address through the raw HTTP client. A
 * reply status of 1 counts as success, and every other outcome goes through reportPhotoError to
 * onFailure.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.request.RequestMode;
import com.zaltatro.common.useraccount.utils.EncryptUtils;
import com.zaltatro.common.useraccount.utils.UserAccountUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 修改头像
 */
public class PhotoSubmitProtocol extends BaseProtocol {

    public PhotoSubmitProtocol(Context context) {
        super(context);
    }

    /**
     * onFailure's statusCode carries the server's error_code when one is parsed, and 0 otherwise.
     */
    public interface PhotoSubmitCallback {
        void onSuccess(int status);
        
        void onFailure(String errorMsg, ProtocolError error, int statusCode);
    }

    public void submitPhoto(
            int playerId,
            String photo,
            long pid,
            int source,
            long addtime,
            final PhotoSubmitCallback callback) {

        JSONObject object;

        final String token = EnvironmentHelper.getUserData().token;
        final String SEC_KEY = ConfigManager.getInstance().getString(CommonConfigKeys.RELEASE_APP_KEY);// 发布app_key
        final int APPKEY = ConfigManager.getInstance().getInt(CommonConfigKeys.RELEASE_APP_ID);// 发布appid
        final int CLIENTVER = UserAccountUtils.getClientVersion(KGCommonApplication.getContext());
        // Seconds since the epoch, truncated by integer division; for example, 1,234,567 ms gives
        // 1234.
        final int CLIENTTIME = (int) (System.currentTimeMillis() / 1000);
        final String MID = DisplayUtils.getMid(KGCommonApplication.getContext());

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", AccountManager.getUserId());
        // photo is put into the table only when non-null, so a null photo leaves the field out
        // instead of sending null.
        if (photo != null) {
            params.put("photo", photo);
        }
        params.put("pid", pid);
        params.put("source", source);
        params.put("addtime", addtime);
        params.put("appid", APPKEY);
        params.put("clienttime", CLIENTTIME);
        params.put("clientver", CLIENTVER);
        params.put("mid", MID);
        // The key is computed from the same CLIENTTIME value that is sent as clienttime, so both
        // describe one moment.
        params.put("key", UserAccountUtils.getSignKey(APPKEY, SEC_KEY, CLIENTVER, String.valueOf(CLIENTTIME)));
        String p = "";
        try {
            object = new JSONObject();
            // The md5 field hashes the lower-cased photo string followed by the decimal pid. For
            // photo "A.jpg" and pid 7, the input is "a.jpg7".
            String product_code_key = photo.toLowerCase()
                    + pid;// 关键参数
            object.put("token", token);
            object.put("md5", HashUtils.getMd5(product_code_key));
            // The token and that hash are encrypted together into p with the configured parameter
            // key. If any step in this block throws, p stays the empty string and is still placed
            // in the table.
            p = EncryptUtils.encrypt(object.toString(), ConfigManager.getInstance().getString(CommonConfigKeys.PARAM_ENCRYPT_KEY));
            // p is also registered through addParam, while the POST body below is built from the
            // params table.
            addParam("p", p);
        } catch (Exception e1) {
            if (DebugLog.isDebug()) {
                e1.printStackTrace();
            }
        }
        params.put("p", p);
        String param = new Gson().toJson(params);

        StringEntity entity = null;
        try {
            entity = new StringEntity(param, "UTF-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        ConfigKey e = UrlConfigKeys.PHOTO_SUBMIT;
        final String host = ConfigKeyHelper.getUrl(e);

        // With no configured address the call fails locally with LOCAL_ERROR and status 0, and no
        // HTTP request is made. The body has already been built by this point.
        if (TextUtils.isEmpty(host)) {//如果未请求到地址
            reportPhotoError(callback, "请求地址有误", ProtocolError.LOCAL_ERROR, 0);
            return;
        }

        httpClient.setRequestMode(RequestMode.POST);
        httpClient.requestEntity(e, host, entity,
                new KtvHttpClient.BytesCallback() {

                    @Override
                    public void onSuccess(int result, byte[] responseBody) {
                        if (callback != null) {
                            if (responseBody != null) {
                                String jsonStr = null;
                                try {
                                    jsonStr = new String(responseBody, "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(jsonStr)) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(jsonStr);
                                        // getInt throws when status is missing, which leads to the
                                        // catch and a report with status 0. error_code is optional
                                        // and reads as 0 when absent.
                                        int status = json.getInt("status");
                                        int errorCode = json.optInt("error_code");
                                        // Only a status of exactly 1 is success. For example,
                                        // status 0 with error_code 20018 reaches onFailure with
                                        // 20018.
                                        if (status == 1) {
                                            callback.onSuccess(status);
                                        } else {
                                            reportPhotoError(callback, "删除照片失败", ProtocolError.SERVER_ERROR, errorCode);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        reportPhotoError(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                                    }
                                } else {
                                    reportPhotoError(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                                }
                            } else {
                                reportPhotoError(callback, "删除照片失败", ProtocolError.SERVER_ERROR, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        // Network failures pass the client's message through with status 0.
                        // reportPhotoError skips the call when callback is null.
                        reportPhotoError(callback, errorMsg, ProtocolError.SERVER_ERROR, 0);
                    }
                });

    }

    private void reportPhotoError(PhotoSubmitCallback callback, String errorMsg, ProtocolError error, int statusCode) {
        if (callback != null) {
            callback.onFailure(errorMsg, error, statusCode);
        }
    }
}
