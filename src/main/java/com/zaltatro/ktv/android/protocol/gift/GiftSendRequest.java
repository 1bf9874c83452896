/*
 * Sends a gift and reports the server's Boolean reply to the listener. requestGiftSend adds the
 * ids, count, channel, city, free flag and group as parameters. It adds details only for type 1
 * and coordinates only when they are in range, then posts to the giftSend URL from
 * AuditionConfigKeys.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 礼物赠送接口
 *
 */
public class GiftSendRequest extends BaseProtocol{

	public GiftSendRequest(Context context) {
		super(context);
	}
	
	public void requestGiftSend(long opusId,int playerId,int senderId,int giftId,int giftNum,float latitude,float longitude,int channelId,String cityName,int isFree,long groupId,String details, int type, final GiftSendListener listener){
		addParam("opusId", opusId);
		addParam("playerId", playerId);
		addParam("senderId", senderId);
		addParam("giftId", giftId);
		addParam("giftNum", giftNum);
		addParam("channelId", channelId);
		addParam("cityName", cityName);
		addParam("isFree", isFree);
        addParam("groupId", groupId);

		addParam("type", type);
		// details goes out only when type is 1; for any other type it is not sent, even if it is
		// non-null.
		if(type == 1){
			addParam("details", details);
		}
		
		// Longitude is sent only from -180 to 180 inclusive, and latitude only above -90 up to 90.
		// A latitude of exactly -90 is therefore left out, and so is a NaN coordinate, since every
		// comparison with NaN is false.
		if(longitude >=-180 && longitude <=180){
			addParam("longitude", longitude);
		}
		
		if(latitude > -90 && latitude <= 90){
			addParam("latitude", latitude);
		}
		

		ConfigKey giftSendCDN = AuditionConfigKeys.giftSend;
		super.request(giftSendCDN,ConfigKeyHelper.getUrl(giftSendCDN),new JsonEntityCallback<Boolean>(Boolean.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(Boolean t,
					boolean responseApmFromServer) {
				if(listener != null){
					listener.onSuccess(t);
				}
				
			}
		});
		
	}
	
	public interface Callback extends GiftSendListener {
	}

	public interface GiftSendListener extends ProtocolListener<Boolean>{
	}
	
	protected ApmDataEnum getApmDataEnum(){
		// Gives GIFT_SEND as the APM data kind for this request.
		return ApmDataEnum.GIFT_SEND;
	}
}
