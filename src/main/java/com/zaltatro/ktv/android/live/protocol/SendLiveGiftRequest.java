package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

/**
 * Sends a gift to the anchor of a live room.
 */
public class SendLiveGiftRequest extends LiveProtocol {

	public SendLiveGiftRequest(Context context) {
		super(context);
	}

	/**
	 * Sends a gift in a live room; success gets a ResultEntity.
	 */
	public void send(int roomId, int giftId, int giftNum, int kcur, int kind, double longitude, double latitude,
			int giftType, String extraParam, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("roomId", roomId);
		addParam("giftId", giftId);
		addParam("giftNum", giftNum);
		addParam("kcur", kcur);
		addParam("kind", kind);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		addParam("type", giftType);
		addParam("extraParam", extraParam == null ? "" : extraParam);
		send(KtvConfigKeys.liveroomUrlSendGift, ResultEntity.class, callback);
	}
}
