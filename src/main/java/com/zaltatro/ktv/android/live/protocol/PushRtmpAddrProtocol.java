package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.protocol.entity.PushRtmpAddrResult;

/**
 * Loads the addresses the anchor pushes his stream to.
 */
public class PushRtmpAddrProtocol extends LiveProtocol {

	public PushRtmpAddrProtocol(Context context) {
		super(context);
	}

	/**
	 * The push addresses of the anchor's stream; success gets a PushRtmpAddrResult.
	 */
	public void request(long playerId, int streamType, int contact, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("playerId", playerId);
		addParam("streamType", streamType);
		addParam("isContact", contact);
		send(KtvConfigKeys.liveroomUrlGetPushStream, PushRtmpAddrResult.class, callback);
	}

	/** Callback of {@link #request}. */
	public interface PushRtmpAddrResponse extends LiveProtocol.Callback {
	}
}
