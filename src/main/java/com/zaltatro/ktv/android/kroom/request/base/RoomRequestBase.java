package com.zaltatro.ktv.android.kroom.request.base;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.BaseProtocol;

/**
 * Base of the KTV room list requests. The room owner type (0: any owner) goes with every request
 * that names one.
 */
public class RoomRequestBase extends BaseProtocol {
	protected final int roomOwnerType;

	public RoomRequestBase(Context context, int roomOwnerType) {
		super(context);
		this.roomOwnerType = roomOwnerType;
		if (roomOwnerType != 0) {
			addParam("room_owner_type", roomOwnerType);
		}
	}

	public int getRoomOwnerType() {
		return roomOwnerType;
	}
}
