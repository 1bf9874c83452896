package com.zaltatro.ktv.android.invitesong.dispatch;

/**
 * A web page that asked for an invite hears here that the invite may go ahead (instead of the
 * invite page opening).
 */
public interface H5InviteListener {

	void onInviteAllowed();
}
