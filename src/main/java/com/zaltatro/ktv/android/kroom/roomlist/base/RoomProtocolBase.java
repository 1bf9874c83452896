package com.zaltatro.ktv.android.kroom.roomlist.base;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.BaseProtocol;

/**
 * Base of the KTV room list protocols. A party id other than 0 ties the request to that party.
 */
public class RoomProtocolBase extends BaseProtocol {
	protected final int partyId;

	public RoomProtocolBase(Context context, int partyId) {
		super(context);
		this.partyId = partyId;
		if (partyId != 0) {
			addParam("party_id", partyId);
		}
	}

	public int getPartyId() {
		return partyId;
	}
}
