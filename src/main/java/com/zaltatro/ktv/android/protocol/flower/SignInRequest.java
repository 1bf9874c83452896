package com.zaltatro.ktv.android.protocol.flower;

import android.content.Context;

import com.zaltatro.dto.sing.main.SignFlowerResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * The task page's form of the daily sign-in: the same request as {@link SignFlowerProtocol}.
 */
public class SignInRequest {

	public interface SignInCallback extends ProtocolCallback<SignFlowerResult> {
	}

	private final Context context;

	public SignInRequest(Context context) {
		this.context = context;
	}

	public void requestSignIn(long playerId, SignInCallback callback) {
		new SignFlowerProtocol(context).request(playerId, callback);
	}
}
