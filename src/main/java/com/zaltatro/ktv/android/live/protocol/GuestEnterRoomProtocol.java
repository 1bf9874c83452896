/*
 * Asks the server to let a guest player enter an anchor's room and hands the resulting RoomInfo,
 * or the error code, message and ProtocolError, to the caller's Callback. request fills the
 * anchorId, roomId and playerId params and then starts the send; the anonymous JsonEntityCallback
 * forwards both outcomes unchanged.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.RoomInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GuestEnterRoomProtocol extends BaseProtocol {

	public GuestEnterRoomProtocol(Context context) {
		super(context);
	}
	
	/**
	 * A null callback is allowed: the request still goes out, but its result is discarded.
	 */
	public void request(int anchorId,int roomId,int playerId,final Callback callback) {
		addParam("anchorId", anchorId);
		addParam("roomId", roomId);
		addParam("playerId", playerId);
		super.sendRequest(UrlConfigKeys.liveroomEnterRoom,ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomEnterRoom),new JsonEntityCallback<RoomInfo>(RoomInfo.class){

			@Override
			public void onSuccess(RoomInfo entity,boolean fromCache) {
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
	 * Narrows ProtocolListener to RoomInfo so callers receive a typed room object; it declares no
	 * methods of its own.
	 */
	public interface Callback extends ProtocolListener<RoomInfo>{
		
	}

}
