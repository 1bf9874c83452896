/*
 * Sends a partial profile update in which each field is paired with a flag that decides whether
 * that field is sent. updateInfo refuses a call with no flags set and reports a local error
 * without any request. Otherwise it queues each flagged value with addParam and posts to
 * userUrlUpdatePlayerDetailV2. updateShowDist is a shortcut that sets only the showDist pair. The
 * server's Boolean reply is forwarded to the callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class UpdatePlayerInfo extends BaseProtocol {

    public UpdatePlayerInfo(Context context) {
        super(context);
    }

    /**
     * Updates only the showDist setting.
     */
    public void updateShowDist(int value,UpdatePlayerInfoCallback callback) {
        // Every pair except the thirteenth (showDist) has its flag false, so the placeholder
        // values -1, 0 and null are never sent.
        updateInfo(false,null,
                false,-1,
                false,-1,
                false,null,
                false,0,
                false,null,
                false,null,
                false,null,
                false,null,
                false,null,
                false,null,
                false,0,
                true,value,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * Parameters come in (flag, value) pairs, and order matters because callers pass them
     * positionally. A value is read only when its flag is true.
     */
    public void updateInfo(boolean changedBirthday, String birthday,
                           boolean changedConstellation, int constellation,
                           boolean changedCityId, int cityId,
                           boolean changedDescr, String descr,
                           boolean changedMaritalStatus, int maritalStatus,
                           boolean changedOccupation, String occupation,
                           boolean changedCompany, String company,
                           boolean changedSchool, String school,
                           boolean changedHobby, String hobby,
                           boolean changedOftenAppear, String oftenAppear,
                           boolean changedContact, String contact,
                           boolean changedContactState, int contactState,
                           boolean changedShowDist, int showDist,
                           boolean changedShowFxIcon, int showFxIcon,
                           boolean changedQQ, String qq,
                           boolean changedWeChat, String wechat,
                           UpdatePlayerInfoCallback callback) {
        // With nothing marked as changed, the call fails locally with id -16 and sends nothing.
        // This check must come before any addParam, so that no parameters are left queued.
        if (!changedShowFxIcon && !changedBirthday && !changedConstellation && !changedCityId && !changedDescr &&
                !changedMaritalStatus && !changedOccupation && !changedCompany && !changedSchool &&
                !changedHobby && !changedOftenAppear && !changedContact && !changedContactState && !changedShowDist
                && !changedQQ && !changedWeChat) {
            if (callback != null) {
                callback.onFailure(-16, "缺少修改项", ProtocolError.LOCAL_ERROR);
            }
            return;
        }
        // Values are added exactly as given, so a flagged null or empty string is still passed to
        // addParam.
        if (changedBirthday) {
            addParam("birthday", birthday);
        }
        if (changedConstellation) {
            addParam("constellation", constellation);
        }
        if (changedCityId) {
            addParam("cityId", cityId);
        }
        if (changedDescr) {
            addParam("descr", descr);
        }
        if (changedMaritalStatus) {
            addParam("maritalStatus", maritalStatus);
        }
        if (changedOccupation) {
            addParam("occupation", occupation);
        }
        if (changedCompany) {
            addParam("company", company);
        }
        if (changedSchool) {
            addParam("school", school);
        }
        if (changedHobby) {
            addParam("hobby", hobby);
        }
        if (changedOftenAppear) {
            addParam("oftenAppear", oftenAppear);
        }
        if (changedContact) {
            addParam("contact", contact);
        }
        if (changedContactState) {
            addParam("contactState", contactState);
        }
        if (changedShowDist) {
            addParam("showDist", showDist);
        }
        if (changedShowFxIcon) {
            addParam("showFxIcon", showFxIcon);
        }
        if (changedQQ) {
            addParam("qq", qq);
        }
        if (changedWeChat) {
            addParam("wechat", wechat);
        }


        ConfigKey configKey = KtvConfigKeys.userUrlUpdatePlayerDetailV2;
        String url = ConfigUrls.getUrl(configKey);


        // Only a log line for the showFxIcon value; it does not change the request.
        if(changedShowFxIcon){

            Log.e("主播身份","正在请求"+showFxIcon);

        }

        // One URL carries every field combination, and only the set of parameters sent differs
        // between calls.
        super.request(configKey,url, new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean data, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    public interface UpdatePlayerInfoCallback extends ProtocolCallback<Boolean> {

    }
}
