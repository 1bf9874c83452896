/*
 * Sends playerId, a type and the caller's password, passed through HashUtils.digest, to the
 * endpoint keyed rechargeSavePwd, and returns a SavePwdResult. The digest is taken before
 * addParam, so the string given to savePwd is never itself added as a parameter. The parsed result
 * or the error is relayed to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 设置密码
 */
public class SavePwd extends BaseProtocol {

    public SavePwd(Context mContext) {
        super(mContext);
    }

    public interface SavePwdCallback extends ProtocolListener<SavePwdResult> {
    }

    public void savePwd(int playerId, String password, int type, final SavePwdCallback callback) {
        addParam("playerId", playerId);
        // This is the only place the password is read, and it is replaced by its digest at once.
        addParam("password", HashUtils.digest(password));
        // type is sent as given, with no range check.
        addParam("type", type);

        super.request(UrlConfigKeys.rechargeSavePwd, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeSavePwd), new JsonEntityCallback<SavePwdResult>(SavePwdResult.class) {

            @Override
            public void onResponse(SavePwdResult entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }
        });
    }
}
