/*
 * Sends a gift from a sender to a player in a live room, together with the channel, city and
 * location, and relays the ResultEntity or the error to an AnchorExitProtocol.Callback. It also
 * overrides getApmDataEnum to return the send-gift APM key to the base protocol; the other
 * requests shown do not override it.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class LiveRoomSendGiftProtocol extends BaseProtocol {

	public LiveRoomSendGiftProtocol(Context context) {
		super(context);
	}
	
	/**
	 * The nine caller values and a fixed type of 2 all go out as params; unlike the optional
	 * fields in ReportLiveRoomProtocol, cityName is added without an empty check. A null callback
	 * drops the result.
	 */
	public void request(int playerId, int giftId, int giftNum, int roomId, int senderId,float longitude,float latitude, int channelId, String cityName, final AnchorExitProtocol.Callback callback) {
		addParam("playerId", playerId);
		addParam("giftId", giftId);
		addParam("giftNum", giftNum);
		addParam("roomId", roomId);
		addParam("senderId", senderId);
		addParam("channelId", channelId);
		addParam("cityName", cityName);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		addParam("type", 2);
		super.sendRequest(UrlConfigKeys.liveroomSendGift,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomSendGift),new JsonEntityCallback<ResultEntity>(ResultEntity.class){

			@Override
			public void onSuccess(ResultEntity entity,boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onError(int error, String msg, ProtocolError protocolError) {
				if(callback!=null){
					callback.onError(error, msg, protocolError);
				}
			}
		});
	}

	/**
	 * Names the APM metric the base protocol uses for this request.
	 */
	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_LIVE_SEND_GIFT;
	}

}
