package com.zaltatro.ktv.android.protocol.flower;

import android.content.Context;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The task page's form of the sign-in state load: the same request as {@link FreeFlowerProtocol}.
 */
public class FreeFlowerRequest {

	public interface FreeFlowerCallback extends ProtocolCallback<FreeFlowerEntity> {
	}

	private final Context context;

	public FreeFlowerRequest(Context context) {
		this.context = context;
	}

	public void requestFreeFlower(long playerId, FreeFlowerCallback callback) {
		new FreeFlowerProtocol(context).request(playerId, callback);
	}
}
