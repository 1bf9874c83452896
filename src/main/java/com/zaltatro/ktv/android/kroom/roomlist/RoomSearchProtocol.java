/*
 * Searches rooms by text with paging. searchRooms sets the query, page index, page size and a
 * fixed is_grabmic value of "1", then sends the request keyed and addressed by the search-room
 * constant. The parsed RoomList, or the failure, goes to an optional callback.
 */
package com.zaltatro.ktv.android.kroom.roomlist;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.roomlist.base.RoomProtocolBase;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 搜索房间接口
 */
public class RoomSearchProtocol extends RoomProtocolBase {
    public RoomSearchProtocol(Context pContext) {
        super(pContext, 0);
    }
    
    public void searchRooms(final ProtocolCallback callback, String searchString[], int pageIndex, int pageSize) {
        // Only the first array element is sent; an empty array throws
        // ArrayIndexOutOfBoundsException and a null array a NullPointerException before any
        // request is made.
        addParam("search_str", searchString[0]);
        addParam("page_index", pageIndex);
        addParam("page_size", pageSize);
        addParam("is_grabmic", "1");
        super.request(KtvConstant.KROOM_SEARCH_ROOM, ConfigKeyHelper.getUrl(KtvConstant.KROOM_SEARCH_ROOM),new JsonResponseHandler<RoomList>(RoomList.class) {

            @Override
            public void onSuccess(RoomList response, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int failType, String failMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(failType, failMsg, error);
                }
            }
        });
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}
