/*
 * Callback that lets a caller take over when an invite may go ahead.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

public interface ProceedCallback {
	void onProceed();
}
