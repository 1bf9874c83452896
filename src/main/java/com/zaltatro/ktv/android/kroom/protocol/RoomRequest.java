/*
 * Sends one room search with keyword, page index and page size as parameters and hands the parsed
 * RoomList to a ProtocolListener. The parameters are added to this object before super.request
 * runs, and the URL is looked up from ConfigUrls under the kroomRoomSearch key.
 */
package com.zaltatro.ktv.android.kroom.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.request.base.RoomRequestBase;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Searches the KTV rooms by the first keyword of the array; pages count from 0.
 */
public class RoomRequest extends RoomRequestBase {

	public RoomRequest(Context context) {
		super(context, 0);
	}

	public void load(final ProtocolListener<RoomList> callback, String[] keyword, int pageIndex, int pageSize) {
		// Only keyword[0] is sent, so later entries are ignored; a null or empty array throws here
		// before any request starts.
		addParam("search_str", keyword[0]);
		addParam("page_index", pageIndex);
		addParam("page_size", pageSize);
		addParam("is_grabmic", "1");
		ConfigKey configKey = KtvConfigKeys.kroomRoomSearch;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RoomList>(RoomList.class) {
			@Override
			public void onSuccess(RoomList result, boolean fromCache) {
				// A null callback is allowed and simply drops the outcome; the fromCache flag is
				// not passed on to the listener.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(errorCode, errorMessage, error);
				}
			}
		});
	}
}
