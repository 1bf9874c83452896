package com.zaltatro.ktv.dialog;

/**
 * A dialog where the user picks how to pay for coins (the gift board's pay-way dialog and the gift
 * panel's pay-type dialog); each keeps the picked way under its own accessors.
 */
public interface PayWayDialog {

	/** What the dialog reports besides the pay way it keeps: the user asked for another way. */
	interface Callback {
		void onOtherPayWayClick(int giftId);
	}

	/** The same report, under the name the pay-type dialog gives its listener. */
	interface Listener extends Callback {
	}

	void setGiftId(int giftId);
}
