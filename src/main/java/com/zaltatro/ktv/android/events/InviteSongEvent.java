/*
 * Bundles a state, a long id and index, a type and a result string, all public fields set together
 * by the full constructor.
 */
package com.zaltatro.ktv.android.events;

public class InviteSongEvent {
	public int state;
	public long id;
	public long index;
	public int type;
	public String result;

	public InviteSongEvent() {
	}

	public InviteSongEvent(int state, long id, long index, int type, String result) {
		this.state = state;
		this.id = id;
		this.index = index;
		this.type = type;
		this.result = result;
	}
}
