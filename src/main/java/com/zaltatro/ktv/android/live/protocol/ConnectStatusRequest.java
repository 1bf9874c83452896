/*
 * Sends the anchor's id to the player-relations URL and reports through an Rx Observer. On success
 * a non-null result goes to onNext and then onCompleted always follows. On failure only onError is
 * called, with the code and message joined in one Exception.
 */
package com.zaltatro.ktv.android.live.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.msgcenter.entity.FollowStatusEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import rx.Observer;

/**
 * Asks whether the user follows the anchor (status 1 or 3: he does). The answer reaches the
 * observer's onNext; a failure its onError.
 */
public class ConnectStatusRequest extends BaseProtocol {

	public ConnectStatusRequest() {
		super();
	}

	public void send(int anchorId, final Observer<FollowStatusEntity> observer) {
		// The anchor's id travels under the key "playerId".
		addParam("playerId", anchorId);
		ConfigKey configKey = KtvConfigKeys.userUrlGetPlayerRelations;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<FollowStatusEntity>(FollowStatusEntity.class) {
			@Override
			public void onSuccess(FollowStatusEntity result, boolean fromCache) {
				if (observer != null) {
					if (result != null) {
						observer.onNext(result);
					}
					// Also reached when the result is null, so the observer can complete without
					// ever seeing onNext.
					observer.onCompleted();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (observer != null) {
					// Code 500 with message "busy" gives the message "500:busy"; the ProtocolError
					// itself is dropped.
					observer.onError(new Exception(errorCode + ":" + errorMessage));
				}
			}
		});
	}
}
