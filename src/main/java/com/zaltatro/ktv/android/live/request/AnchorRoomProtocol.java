/*
 * Requests the live room for an anchor id and hands the room entity to the caller's callback. The
 * anchor id is added as a parameter before request is called with the anchor-room config key and
 * its URL. The same callback is also passed to request as its listener.
 */
package com.zaltatro.ktv.android.live.request;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ProtocolConfig;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.enitity.LiveRoomInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AnchorRoomProtocol extends BaseProtocol{

	public AnchorRoomProtocol(Context context) {
		super(context);
	}
	
	public void fetchAnchorRoom(long anchorId, final AnchorRoomCallback callback) {
        addParam("anchorId", anchorId);

        super.request(ConfigKeys.KTV_LIVE_ANCHOR_ROOM, ProtocolConfig.getUrl(ConfigKeys.KTV_LIVE_ANCHOR_ROOM),
                new ResponseHandler<LiveRoomInfo>(LiveRoomInfo.class) {

                    @Override
                    public void onResultNormal(LiveRoomInfo result, boolean isCache) {
                        // With a null callback, both the result and any failure are dropped.
                        if (callback != null) {
                            // A null parsed result is reported as a failure with status 1009 and
                            // PARSE_ERROR, so success never receives a missing response. Otherwise
                            // only the nested room entity from getRoomInfo is delivered, not the
                            // whole LiveRoomInfo.
                            if(result==null){
                            	callback.fail(1009, "获取房间信息错误", ProtocolError.PARSE_ERROR);
                            }else{
                            	LiveRoomEntity mInfo = result.getRoomInfo();
                            	
                            	callback.success(mInfo);
                            }
                        }

                    }

                    public void fail(int statusCode, String body, ProtocolError responseError) {
                        if (callback != null) {
                            callback.fail(statusCode, body, responseError);
                        }
                    }

                }, callback);
    }
	
	public interface AnchorRoomCallback extends ProtocolListener<LiveRoomEntity> {
    }

}
