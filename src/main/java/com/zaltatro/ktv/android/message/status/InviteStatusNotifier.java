package com.zaltatro.ktv.android.message.status;

import com.zaltatro.ktv.android.event.invite.InviteStatusEvent;

import de.greenrobot.event.EventBus;

/**
 * Tells the invite lists that an invite changed state, through an {@link InviteStatusEvent} on
 * the default EventBus.
 */
public class InviteStatusNotifier {
	private static InviteStatusNotifier instance;

	public static synchronized InviteStatusNotifier getInstance() {
		if (instance == null) {
			instance = new InviteStatusNotifier();
		}
		return instance;
	}

	public void notifyStatus(int status, long inviteId, long opusId, int type, Object extra) {
		EventBus.getDefault().post(new InviteStatusEvent(status, inviteId, (int) opusId));
	}
}
