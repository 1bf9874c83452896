/*
 * Searches rooms by keyword one page at a time, with is_grabmic fixed at 1. searchRooms adds the
 * query, page and flag parameters and resolves the URL from the kroomRoomSearch config key. It
 * then sends the request through RoomRequestBase.request. The reply is parsed as RoomList and
 * passed, with any error, to the optional callback.
 */
package com.zaltatro.ktv.android.kroom.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.request.base.RoomRequestBase;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class RoomSearchRequest
  extends RoomRequestBase
{
  public RoomSearchRequest(Context context)
  {
    // The room owner type is fixed at 0 for searches.
    super(context, 0);
  }
  
  public void searchRooms(final ProtocolCallback callback, String[] key, int pageIndex, int pageSize)
  {
    // Only the first element of key is sent. An empty array throws ArrayIndexOutOfBoundsException,
    // and a null array throws NullPointerException.
    addParam("search_str", key[0]);
    addParam("page_index", Integer.valueOf(pageIndex));
    addParam("page_size", Integer.valueOf(pageSize));
    addParam("is_grabmic", "1");
    ConfigKey configKey = KtvConfigKeys.kroomRoomSearch;
    String url = ConfigUrls.getUrl(configKey);
    // Unlike the middle page request, this uses request instead of requestWithCallback, so the
    // callback is never handed to the base class.
    super.request(configKey, url, new ResponseHandler<RoomList>(RoomList.class)
    {
      @Override
      public void onResponse(RoomList resp, boolean isSuccessResp)
      {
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
    });
  }
  
  protected boolean isEnabled()
  {
    return false;
  }
}
