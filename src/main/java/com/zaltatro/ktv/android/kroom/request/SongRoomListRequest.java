/*
 * Asks the URL configured under kroomUrlCenterPage for the rooms tied to one song id and returns a
 * MiddlePageRoomList through its own Callback. The room owner type passed to the constructor goes
 * to the base, which adds it as a request parameter only when it is nonzero.
 */
package com.zaltatro.ktv.android.kroom.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomList;
import com.zaltatro.ktv.android.kroom.request.base.RoomRequestBase;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.RequestError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Loads the KTV rooms where a song is being sung or waits to be.
 */
public class SongRoomListRequest extends RoomRequestBase {

	/**
	 * Unlike ProtocolCallback, failures arrive as a RequestError, converted in onFail from the
	 * ProtocolError the handler receives.
	 */
	public interface Callback {
		void onSuccess(MiddlePageRoomList roomList);

		void onFail(int what, String errorMessage, RequestError error);
	}

	public SongRoomListRequest(Context context, int roomOwnerType) {
		super(context, roomOwnerType);
	}

	public void request(final Callback callback, int songId) {
		addParam("song_id", songId);
		ConfigKey configKey = KtvConfigKeys.kroomUrlCenterPage;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<MiddlePageRoomList>(MiddlePageRoomList.class) {
			@Override
			public void onSuccess(MiddlePageRoomList result, boolean fromCache) {
				// With a null callback both outcomes are silently dropped.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage, RequestError.from(error));
				}
			}
		});
	}
}
