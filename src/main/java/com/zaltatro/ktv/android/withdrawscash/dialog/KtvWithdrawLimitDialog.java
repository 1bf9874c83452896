package com.zaltatro.ktv.android.withdrawscash.dialog;

import android.content.Context;

/**
 * Tells the user the most he may withdraw this time. A user on the white list (isWhite 1) only
 * confirms; the others are offered the withdraw limit page.
 */
public class KtvWithdrawLimitDialog extends WithdrawTipDialog {

	public KtvWithdrawLimitDialog(Context context, int allowAmount, int isWhite) {
		super(context, allowAmount, isWhite == 1 ? 1 : 0);
	}
}
