/*
 * Loads one page of an anchor's room viewers and passes the RoomViewerList reply, or the error
 * code, message and ProtocolError, to a Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.RoomViewerList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RoomViewerProtocol extends BaseProtocol {

	public RoomViewerProtocol(Context context) {
		super(context);
	}
	
	/**
	 * page, pageSize and type are passed through unchecked, so their ranges and base are whatever
	 * the server accepts; each call fetches a single page.
	 */
	public void request(int anchorId,int roomId,int page,int pageSize,int type,final Callback callback) {
		addParam("anchorId", anchorId);
		addParam("roomId", roomId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("type", type);
		// fromCache is ignored in the success path, and a null callback drops both outcomes.
		super.sendRequest(UrlConfigKeys.liveroomGetRoomViewers, ConfigKeyHelper.getConfigUrl(UrlConfigKeys.liveroomGetRoomViewers), new JsonEntityCallback<RoomViewerList>(RoomViewerList.class){

			@Override
			public void onSuccess(RoomViewerList entity,boolean fromCache) {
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
	 * Listener typed to RoomViewerList replies.
	 */
	public interface Callback extends ProtocolListener<RoomViewerList>{
		
	}

}
