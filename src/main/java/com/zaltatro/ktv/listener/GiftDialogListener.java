package com.zaltatro.ktv.listener;

/**
 * What the gift panel asks of the one who opened it.
 */
public interface GiftDialogListener {

	interface GiftDialogCallback {

		/** The balance is too low: open the property page with selectMoney preselected. */
		void postOpenProperty(int selectMoney);
	}
}
