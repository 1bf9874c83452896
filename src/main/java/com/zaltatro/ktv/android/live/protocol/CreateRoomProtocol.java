/*
 * Builds a room-creation request from a room entity plus location, city, tag and paper values,
 * sends it through the base protocol's request method, and passes the parsed CreateRoomResult or
 * the failure to an optional callback. The town-code flag is read from the config center once,
 * when the instance is built, so later config changes do not reach an existing instance.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.enitity.CreateRoomResult;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CreateRoomProtocol extends BaseProtocol {
    /**
     * Defaults to 0 when the config center has no value for the flag, and is sent unchanged as
     * isTownCode.
     */
    private int townCodeEnabled = ConfigCenter.getInstance().getInt(ConfigFlags.IS_TOWN_CODE, 0);
	
	public CreateRoomProtocol(Context context) {
		super(context);
	}
	
	public interface CreateRoomCallback extends ProtocolListener<CreateRoomResult> {
		
	}
	
	public void createRoom(LiveRoomEntity room, double longitude, 
			double latitude, String gaodeId, int cityCode, String tags, long paperId, final CreateRoomCallback callback) {
		addParam("playerId", UserInfoHelper.getPlayerId());
		addParam("roomName", room.getRoomName());
		addParam("roomImg", room.getRoomImg());
        addParam("supportContact", room.getSupportContact());
        addParam("paperId", paperId);
        // Longitude is sent only when it lies in [-180, 180]; an out-of-range value such as 200.0
        // is left out of the request rather than clamped.
        if (longitude >= -180.0 && longitude <= 180.0) {
        	addParam("longitude", longitude);
        }
        // The lower bound is exclusive here, so a latitude of exactly -90.0 is omitted while 90.0
        // is sent.
        if (latitude > -90.0 && latitude <= 90.0) {
        	addParam("latitude", latitude);
        }
        addParam("gaodeId", gaodeId);
        addParam("isTownCode", townCodeEnabled);
        addParam("cityCode", cityCode);
        // Null or empty tags are sent as an empty string, so the parameter is always present.
        addParam("tags", TextUtils.isEmpty(tags) ? "" : tags);
		// The same config key names the request and resolves its URL, and the callback is also
		// passed to the base request as its listener.
		super.request(ConfigKeys.LIVE_CREATE_ROOM,
		    KtvStringResolver.getUrl(ConfigKeys.LIVE_CREATE_ROOM),
			new JsonEntityCallback<CreateRoomResult>(CreateRoomResult.class) {

				@Override
				public void onSuccess(CreateRoomResult t, boolean paramBoolean) {
					// A null callback is allowed; the parsed result is then simply dropped.
					if (callback != null) {
						callback.success(t);
					}
				}

                public void onFail(int errType, String errMsg, ProtocolError error) {
                    if (callback != null) {
                        callback.fail(errType, errMsg, error);
                    }
               }
			}, callback);
	}

	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.KTV_LIVE_CREATE_ROOM;
	}
}
