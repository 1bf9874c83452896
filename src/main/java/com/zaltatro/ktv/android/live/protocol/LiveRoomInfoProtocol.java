/*
 * Loads a live room by its id and hands the parsed LiveRoomEntity to a ProtocolListener callback.
 * request adds the roomId parameter, then sends to the address of the room-info key. The anonymous
 * ResponseHandler forwards the result to success or the error to fail, and a null callback turns
 * both into no-ops.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;

/**
 * Loads a live room before entering it.
 */
public class LiveRoomInfoProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<LiveRoomEntity> {
	}

	public LiveRoomInfoProtocol(Context context) {
		super(context);
	}

	public void request(int roomId, final Callback callback) {
		// Must come before super.request, which sends the parameters added so far.
		addParam("roomId", roomId);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlGetRoominfo;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<LiveRoomEntity>(LiveRoomEntity.class) {
			@Override
			public void onSuccess(LiveRoomEntity result, boolean fromCache) {
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
