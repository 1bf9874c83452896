package com.zaltatro.ktv.android.protocol.event;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * The KTV room list request of the second plugin; its answer comes through {@link Callback}.
 */
public class KroomListProtocol {
	public interface Callback {
		void success(Object data);

		void fail(int errorCode, String errorMessage, ProtocolError error);
	}
}
