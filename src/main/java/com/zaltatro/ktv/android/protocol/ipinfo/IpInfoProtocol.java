/*
 * Requests the caller's IP-based location and turns the JSON "info" object of the reply into an
 * IpInfo passed to a ProtocolCallback. The request goes straight through the inherited
 * httpRequester, not through BaseProtocol.request, so the body is parsed here by hand. A transport
 * failure reaches the caller through onFail. A JSON parse error is sent down the same onFail path
 * with code -1 and an empty message.
 */
package com.zaltatro.ktv.android.protocol.ipinfo;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户IP相关定位信息
 */
public class IpInfoProtocol extends BaseProtocol {

    public IpInfoProtocol(Context context) {
        super(context);
    }

    public void fetchIpInfo(final ProtocolCallback<IpInfo> callback) {
        // The same config key serves as the request tag for httpRequester and as the key for
        // looking up the URL.
        String ipInfoUrl = ConfigUrls.getPlainUrl(KtvConfigKeys.opusUrlOpusLocation);
        httpRequester.send(KtvConfigKeys
                .opusUrlOpusLocation, ipInfoUrl, null,
            new HttpRequester.Callback() {
                public void onResponse(int errorCode, String msg) {
                    // With a null callback the response is dropped unparsed.
                    if (callback != null) {
                        try {
                            JSONObject jo = new JSONObject(msg).
                                    optJSONObject("info");
                            IpInfo info = new IpInfo();
                            // A missing "info" object still produces an IpInfo with every field
                            // left at its default, and onResult is still called. Inside "info",
                            // absent keys become empty strings through optString.
                            if (jo != null) {
                                info.operator = jo.optString("operator");
                                info.timezone1 = jo.optString("timezone1");
                                info.continentCode = jo.optString("continent_code");
                                info.company = jo.optString("company");
                                info.timezone2 = jo.optString("timezone2");
                                info.longitude = jo.optString("longitude");
                                info.phoneCode = jo.optString("phone_code");
                                info.areaCode = jo.optString("area_code");
                                info.city = jo.optString("city");
                                info.capital = jo.optString("capital");
                                info.country = jo.optString("country");
                                info.ip = jo.optString("ip");
                                info.countryCode = jo.optString("country_code");
                                info.latitude = jo.optString("latitude");
                            }
                            callback.onResult(info);
                        } catch (JSONException e) {
                            // A malformed body reaches the caller as onFailure(-1, "", null)
                            // rather than as a result.
                            this.onFail(-1, "");
                        }
                    }
                }

                public void onFail(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, null);
                    }
                }
            });
    }
}
