/*
 * Fetches the room list for one song's middle page. loadMiddlePageRooms adds song_id and resolves
 * the URL from the kroomUrlCenterPage config key. It then sends the request through
 * RoomRequestBase.requestWithCallback. The response handler parses MiddlePageRoomList and forwards
 * either it or the error to the optional callback.
 */
package com.zaltatro.ktv.android.kroom.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.request.base.RoomRequestBase;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomList;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MiddlePageRoomRequest
  extends RoomRequestBase
{
  public MiddlePageRoomRequest(Context context, int roomOwnerType)
  {
    // roomOwnerType is passed to the base class unchanged.
    super(context, roomOwnerType);
  }
  
  public void loadMiddlePageRooms(final MiddlePageRoomRequest.MiddlePageCallback callback, int songId)
  {
    addParam("song_id", Integer.valueOf(songId));
    ConfigKey configKey = KtvConfigKeys.kroomUrlCenterPage;
    String url = ConfigUrls.getUrl(configKey);
    super.requestWithCallback(configKey, url, new ResponseHandler<MiddlePageRoomList>(MiddlePageRoomList.class)
    {
      @Override
      public void onResponse(MiddlePageRoomList resp, boolean isSuccessResp)
      {
        // The parsed response is forwarded whatever isSuccessResp says. The null check lets
        // callers pass no callback.
        if (callback != null) {
          callback.onSuccess(resp);
        }
      }
      
      public void onError(int errorCode, String errorMessage, ProtocolError error)
      {
        if (callback != null) {
          callback.onFail(errorCode, errorMessage, error);
        }
      }
    }, callback);
  }
  
  /**
   * This interface fixes the result type of ProtocolCallback to MiddlePageRoomList.
   */
  public static abstract interface MiddlePageCallback
    extends ProtocolCallback<MiddlePageRoomList>
  {}
}
