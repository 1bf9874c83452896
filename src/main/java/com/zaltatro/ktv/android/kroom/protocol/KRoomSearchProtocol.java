package com.zaltatro.ktv.android.kroom.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.kroom.roomlist.RoomSearchProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;

/**
 * Searches the KTV rooms by the first keyword of the array, a page at a time.
 */
public class KRoomSearchProtocol extends RoomSearchProtocol {

	public KRoomSearchProtocol(Context context) {
		super(context);
	}

	public void request(ProtocolCallback callback, String[] keyword, int pageIndex, int pageSize) {
		searchRooms(callback, keyword, pageIndex, pageSize);
	}
}
