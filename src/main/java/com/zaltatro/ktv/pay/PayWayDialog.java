package com.zaltatro.ktv.pay;

/**
 * A dialog where the user picks how to pay for coins (the gift panel's pay-type dialog).
 */
public interface PayWayDialog {

	/** What the dialog reports besides the pay type it keeps: the user asked for another way. */
	interface Listener {
		void onOtherPayWayClick(int giftId);
	}

	void setGiftId(int giftId);

	void setPayType(int payType);

	int getPayType();
}
