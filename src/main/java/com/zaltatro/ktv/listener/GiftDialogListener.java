package com.zaltatro.ktv.listener;

import com.zaltatro.ktv.dialog.PayWayDialog;

/**
 * What the gift panel asks of the one who opened it.
 */
public interface GiftDialogListener {

	interface GiftDialogCallback extends PayWayDialog.Listener {

		/** The balance is too low: open the property page with selectMoney preselected. */
		void postOpenProperty(int selectMoney);

		/** Another pay way than the dialog offers: the property page, with the amount preselected. */
		@Override
		default void onOtherPayWayClick(int selectMoney) {
			postOpenProperty(selectMoney);
		}
	}
}
