package com.zaltatro.ktv.android.protocol.event;

import com.zaltatro.dto.sing.event.DynamicKRoomFocus;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * The KTV room list request of the second plugin, with a callback that receives the rooms as a
 * list.
 */
public class KRoomListProtocol {

	/** A KroomListProtocol.Callback whose success hands on the rooms as a list. */
	public interface Callback extends KroomListProtocol.Callback {
		void onSuccess(List<DynamicKRoomFocus> dataList);

		void onFail(int code, String msg, ProtocolError err);

		@SuppressWarnings("unchecked")
		@Override
		default void success(Object data) {
			onSuccess((List<DynamicKRoomFocus>) data);
		}

		@Override
		default void fail(int errorCode, String errorMessage, ProtocolError error) {
			onFail(errorCode, errorMessage, error);
		}
	}
}
