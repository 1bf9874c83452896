/*
 * Saves a bound mobile number for a player, sending the verification number and the device IMEI,
 * and relays the SaveMobilePhoneResult, or the failure, to an optional callback. The constructor
 * stores the Context, and saveMobilePhone reads the IMEI before issuing a single request.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * @Des 保存绑定手机
 */
public class SaveMobilePhoneProtocol extends BaseProtocol {
    /**
     * Holds the constructor's Context and shadows the context field inherited from BaseProtocol.
     * This is why saveMobilePhone writes super.context to reach the inherited one.
     */
    private Context context;
    public SaveMobilePhoneProtocol(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * phoneNum is a long, so it is added as a number rather than as text. A null callback discards
     * both outcomes.
     */
    public void saveMobilePhone(long playerId,long phoneNum, String validNum, final SaveMobilePhoneCallback callback) {
        addParam("playerId",playerId);
        addParam("phoneNum", phoneNum);
        addParam("validNum", validNum);
        // The device IMEI, read through DisplayUtils from the inherited context, is URL-encoded as
        // UTF-8 before it is added, so the server receives the encoded form.
        addParam("imeiStr", new UrlEncoder().encode(DisplayUtils.getImei(super.context),"utf-8"));
        // The same key selects the request and its URL through ConfigUrls.getUrl. The callback is
        // also passed on to request.
        super.request(KtvConfigKeys.withdrawUrlSaveMobilePhone, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlSaveMobilePhone), new ResponseHandler<SaveMobilePhoneResult>(SaveMobilePhoneResult.class) {
            @Override
            public void onSuccess(SaveMobilePhoneResult result, boolean fromCache) {
                if(callback!=null){
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {
                if(callback!=null){
                    callback.onError(statusCode,errorMessage,protocolError);
                }
            }
        },callback);
    }

    /**
     * Typed callback for SaveMobilePhoneResult.
     */
    public interface SaveMobilePhoneCallback extends ProtocolCallback<SaveMobilePhoneResult> {
    }
}
