/*
 * Adapts a GiftNumDialog to the OptionPicker interface. The constructor builds the sheet, and show
 * and dismissSheet act only when the sheet's showing state differs from the one asked for. Tapping
 * a row passes the row position to the registered OnItemSelectListener and then closes the sheet.
 * getItemValue reads the number for a position back from the same dialog.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * 基于底部对话框实现
 */
public class BottomSheetOptionPicker implements OptionPicker {

	private Activity activity;
	private GiftNumDialog sheet;
	private int initialIndex;

	public BottomSheetOptionPicker(Activity context, int initialIndex) {
		this.activity = context;
		this.initialIndex = initialIndex;

		sheet = new GiftNumDialog(activity);
		sheet.setCanceledOnTouchOutside(true);

		sheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap neither reports the position nor closes the sheet.
				if (itemListener != null) {
					itemListener.onItemSelected(position);
					dismissSheet();
				}
			}

		});
	}

	@Override
	public void show() {
		if (sheet != null && !sheet.isShowing()) {
			sheet.showFromBottom();
		}
	}

	public void dismissSheet() {
		if (sheet != null && sheet.isShowing()) {
			sheet.dismiss();
		}
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (sheet != null) {
			sheet.setOnDismissListener(listener);
		}
	}

	public void setCancelable(boolean cancelable) {
		if (sheet != null) {
			// The field is written before refreshHitState is called, so the refresh sees the new
			// value.
			sheet.hit = cancelable;
			sheet.refreshHitState();
		}
	}

	@Override
	public void onItemSelected(int index) {

	}

	private OnItemSelectListener itemListener;

	@Override
	public void setItemListener(OnItemSelectListener l) {
		itemListener = l;
	}

	@Override
	public int getItemValue(int index) {
		if (sheet != null) {
			return sheet.getGiftNum(index);
		}
		// Returns 0 when there is no sheet.
		return 0;
	}

}
