/*
 * Fetches a room list for one song. requestMiddlePage first adds the song id as a parameter, then
 * sends the request under one constant key, with the URL looked up from config by that same key.
 * The JSON reply is parsed into a MiddlePageRoomList and passed to the caller.
 */
package com.zaltatro.ktv.android.kroom.roomlist;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomList;
import com.zaltatro.ktv.android.kroom.roomlist.base.RoomProtocolBase;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 抢麦中页房间列表
 */

public class MiddlePageRoomProtocol extends RoomProtocolBase {

    public MiddlePageRoomProtocol(Context pContext, int partyId) {
        super(pContext, partyId);
    }

    /**
     * song_id is added before request so it is part of this call; the callback also goes to
     * request directly as its last argument.
     */
    public void requestMiddlePage(final MiddlePageCallback callback, int songId) {
        addParam("song_id", songId);
        super.request(KtvConstant.KROOM_MIDDLE_PAGE_ROOM_LIST, ConfigKeyHelper.getUrl(KtvConstant.KROOM_MIDDLE_PAGE_ROOM_LIST), new JsonResponseHandler<MiddlePageRoomList>(MiddlePageRoomList.class){

            @Override
            public void onSuccess(MiddlePageRoomList response, boolean fromCache) {
                // A null callback is allowed and just drops the result; the fromCache flag is not
                // passed on.
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int failType, String failMsg, ProtocolError error) {
                if(callback != null){
                    callback.onFail(failType, failMsg, error);
                }
            }
            
        },callback);
    }
    
    public interface MiddlePageCallback extends ProtocolCallback<MiddlePageRoomList>{
        
    }
   
}
