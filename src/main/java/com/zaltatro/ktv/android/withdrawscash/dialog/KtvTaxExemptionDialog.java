package com.zaltatro.ktv.android.withdrawscash.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Locale;

/**
 * Explains the income tax taken from a withdrawal: the tax due (yuan, two decimals) and the
 * formula it was computed by.
 */
public class KtvTaxExemptionDialog extends AlertDialog {

	public KtvTaxExemptionDialog(Context context, double taxPayable, String taxFormula) {
		super(context);
		setTitle("个人所得税");
		setMessage(String.format(Locale.CHINA, "应扣个税%.2f元\n%s", taxPayable, taxFormula == null ? "" : taxFormula));
		setButton(BUTTON_POSITIVE, "知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
