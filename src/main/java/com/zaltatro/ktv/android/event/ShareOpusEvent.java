package com.zaltatro.ktv.android.event;

import com.zaltatro.ktv.android.song.entity.SharedOpus;

/**
 * Carries a work picked for sharing back to the chat page that asked for it.
 */
public class ShareOpusEvent {
	public int chatFragmentId;
	public SharedOpus sharedOpus;

	public ShareOpusEvent(int chatFragmentId, SharedOpus sharedOpus) {
		this.chatFragmentId = chatFragmentId;
		this.sharedOpus = sharedOpus;
	}
}
