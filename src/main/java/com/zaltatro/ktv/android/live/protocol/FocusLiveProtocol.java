/*
 * Sends the current user's id with page, page size and focusTime to the focus-live URL, and passes
 * the parsed FocusLiveListInfo or the failure to the callback. onSuccess forwards any parsed
 * result, even one whose status is not 1, so callers must still check isSuccess. A null callback
 * drops the outcome.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.live.enitity.FocusLiveListInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Loads the live rooms of the players the user follows, page by page; focusTime is the time of
 * the first page's load, so later pages continue the same list.
 */
public class FocusLiveProtocol extends BaseProtocol {

	/**
	 * Fixes ProtocolCallback's result type to FocusLiveListInfo.
	 */
	public interface FocusListCallback extends ProtocolCallback<FocusLiveListInfo> {
	}

	public FocusLiveProtocol(Context context) {
		super(context);
	}

	public void requestFocusList(int page, int pageSize, long focusTime, final FocusListCallback callback) {
		// Read at call time, so a request sent after a user change carries the new user's id.
		addParam("playerId", UserManager.getPlayerId());
		addParam("page", page);
		// The key is spelled "pagesize" in lower case.
		addParam("pagesize", pageSize);
		// Pass the same focusTime for every page of one list; a new time starts a new list.
		addParam("focusTime", focusTime);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlGetFocusLiveList;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<FocusLiveListInfo>(FocusLiveListInfo.class) {
			@Override
			public void onSuccess(FocusLiveListInfo result, boolean fromCache) {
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
