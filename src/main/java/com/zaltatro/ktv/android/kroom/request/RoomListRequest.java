/*
 * Loads a page of rooms from the same kroomCoverList key as RoomListProtocol and reports the
 * parsed RoomList to its Callback. Page index and size are added as parameters first, then the
 * refresh flag is handed to the base request.
 */
package com.zaltatro.ktv.android.kroom.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.request.base.RoomRequestBase;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Loads a page of the KTV room list. With refresh false a cached page is answered first.
 */
public class RoomListRequest extends RoomRequestBase {

	/**
	 * A named shorthand for ProtocolCallback of RoomList, with no methods of its own.
	 */
	public interface Callback extends ProtocolCallback<RoomList> {
	}

	public RoomListRequest(Context context) {
		super(context, 0);
	}

	public void request(final Callback callback, boolean refresh, int pageIndex, int pageSize) {
		addParam("page_index", pageIndex);
		addParam("page_size", pageSize);
		ConfigKey configKey = KtvConfigKeys.kroomCoverList;
		super.request(configKey, ConfigUrls.getUrl(configKey), refresh, new ResponseHandler<RoomList>(RoomList.class) {
			@Override
			public void onSuccess(RoomList result, boolean fromCache) {
				// Both outcomes are dropped when the callback is null; whether the page came from
				// cache is not reported.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
