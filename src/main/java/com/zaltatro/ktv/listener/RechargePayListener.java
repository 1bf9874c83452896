package com.zaltatro.ktv.listener;

/**
 * What the recharge dialog reports about a recharge.
 */
public interface RechargePayListener {

	/**
	 * The gift sender's side of a recharge: the dialog tells it the chosen amount and pay way, that
	 * the recharge succeeded, and that the dialog is done.
	 */
	interface RechargeCallback {

		/** The user chose giftCount (the amount in hundreds) and the pay way payType. */
		void postGiftUpdate(int giftCount, int payType);

		/** The balance changed: the gift list (with its prices against the balance) is loaded again. */
		void postGiftListRefresh();

		/** The recharge is over: the gift panel is shown again. */
		void postShowGiftDialog();

		default void onPayWayClick(int giftCount, int payType) {
			postGiftUpdate(giftCount, payType);
		}

		default void onRechargeSuccess() {
			postGiftListRefresh();
		}

		default void onRechargeFinished() {
			postShowGiftDialog();
		}
	}
}
