package com.zaltatro.ktv.dialog;

/**
 * A dialog where the user picks how to pay for coins (the gift board's pay-way dialog).
 */
public interface PayWayDialog {

	/** What the dialog reports besides the pay way it keeps: the user asked for another way. */
	interface Callback {
		void onOtherPayWayClick(int giftId);
	}

	void setGiftId(int giftId);

	void setSelectedPayWay(int payWay);

	int getSelectedPayWay();
}
