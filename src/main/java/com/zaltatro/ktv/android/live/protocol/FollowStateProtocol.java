/*
 * Sends a player's id to the player-relations URL and reports through an Rx Observer. A non-null
 * result goes to onNext, and onCompleted follows every success. A failure calls only onError, with
 * an Exception whose message joins the code and message. A null observer drops the outcome.
 */
package com.zaltatro.ktv.android.live.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.msgcenter.entity.FollowStateEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import rx.Observer;

/**
 * Asks how the user relates to a player (state 1 or 3: he follows him). The answer reaches the
 * observer's onNext; a failure its onError.
 */
public class FollowStateProtocol extends BaseProtocol {

	public FollowStateProtocol() {
		super();
	}

	public void request(int playerId, final Observer<FollowStateEntity> observer) {
		addParam("playerId", playerId);
		ConfigKey configKey = KtvConfigKeys.userUrlGetPlayerRelations;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<FollowStateEntity>(FollowStateEntity.class) {
			@Override
			public void onSuccess(FollowStateEntity result, boolean fromCache) {
				if (observer != null) {
					// A null result skips onNext, so the observer may complete with no value.
					if (result != null) {
						observer.onNext(result);
					}
					observer.onCompleted();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (observer != null) {
					// Code 401 with message "denied" gives "401:denied"; the ProtocolError is not
					// passed on.
					observer.onError(new Exception(errorCode + ":" + errorMessage));
				}
			}
		});
	}
}
