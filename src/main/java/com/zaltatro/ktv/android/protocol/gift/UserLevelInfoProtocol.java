/*
 * Submits a gift-sending request built from the recipient, sender, gift, payment and optional
 * location parameters under the SEND_GIFT key, and passes the decoded UserLevelInfoWrapper to the
 * callback. getApmDataType tags this class's monitoring data as SEND_GIFT. Some parameters are
 * sent only when their value or the gift type calls for them.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserLevelInfoWrapper;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 用户等级计算协议类
 * 
 * 
 */
public class UserLevelInfoProtocol extends BaseProtocol {

    public UserLevelInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Apm监测数据类型
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        // Overrides the base class's monitoring category for requests made by this class.
        return ApmDataEnum.SEND_GIFT;
    }

    /**
     * 获取最新用户等级信息
     * 
     * @param POpusId
     * @param playerId
     * @param senderId
     * @param giftId
     * @param giftNum
     * @param lat
     * @param lng
     * @param channelId
     * @param cityName
     * @param payType
     * @param callback
     */
    public void queryUserLevelInfo(long POpusId, long playerId, long senderId,
            int giftId, int giftNum, float lat, float lng, int channelId, String cityName,
            int payType, long fanGroupId, String qianm, int type, int kFangType,
            final UserLevelInfoCallback callback) {

        this.addParam("opusId", POpusId);
        this.addParam("playerId", playerId);
        this.addParam("senderId", senderId);
        this.addParam("giftId", giftId);
        this.addParam("giftNum", giftNum);
        this.addParam("channelId", channelId);
        this.addParam("cityName", cityName);
        // payType is sent under the parameter name isFree.
        this.addParam("isFree", payType);
        this.addParam("groupId", fanGroupId);
        this.addParam("type", type);
        this.addParam("kFangType", kFangType);
        
        // vnum is fixed at 1 and is not taken from the caller.
        this.addParam("vnum", 1);
        
        // qianm is sent as details only for type 1 or 4; for any other type it is left out.
        if (type == 1 || type == 4){
            this.addParam("details", qianm);
        }
        // Longitude is sent only within -180 to 180 inclusive; NaN fails both comparisons and is
        // left out.
        if (lng >= -180 && lng <= 180) {//lng 经度  -180 ~ 180
            this.addParam("longitude", lng);
        }

        // The lower bound here is exclusive, so lat -90 is omitted while 90 is sent. An
        // out-of-range or NaN value only drops the parameter and does not fail the request.
        if (lat > -90 && lat <= 90) {// lat 纬度 -90 ~ 90
            this.addParam("latitude", lat);
        }

        ConfigKey configKeys = ConstantKeys.SEND_GIFT;
        // No callback is passed to request itself, so results reach the caller only through this
        // handler.
        super.request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<UserLevelInfoWrapper>(UserLevelInfoWrapper.class) {

                    @Override
                    public void onSuccess(UserLevelInfoWrapper response, boolean isNetData) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }
                });
    }

    public static interface UserLevelInfoCallback extends ProtocolCallback<UserLevelInfoWrapper> {

    }
}
