/*
 * Shows a titled option dialog with a three-row text wheel built from the given strings and a
 * single confirm row. Scroll and change events from the wheel feed updateSelection, which marks
 * the adapter's selected index and redraws. A scrolling flag records whether the wheel is still
 * moving. Pressing confirm reports the wheel's current index, not its string, to
 * OnAmountSelectListener and dismisses the dialog.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.widget.wheel.OnWheelChangedListener;
import com.zaltatro.android.common.widget.wheel.OnWheelScrollListener;
import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvOptionDialog;
import com.zaltatro.ktv.android.common.widget.wheelView.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.WheelTextListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeAmountWheelDialog extends KtvOptionDialog {

	public RechargeAmountWheelDialog(Context context, String[] items) {
		super(context);
		this.context = context;
		// A null array yields an empty wheel.
		int size = items == null ? 0 : items.length;
		for (int i = 0; i < size; i++) {
			this.items.add(items[i]);
		}
		setTitle("选择充值金额");
		addOptionRow("确定");
		setCanceledOnTouchOutside(true);
		// initWheel must run before bindListeners, because bindListeners registers listeners on
		// the wheelView that initWheel creates.
		initWheel();
		bindListeners();
	}

	private Context context;
	private WheelView wheelView;
	private WheelTextListAdapter adapter;
	private List<String> items = new ArrayList<String>();

	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.recharge_wheel_dialog, null);
	}

	private void initWheel() {
		wheelView = (WheelView) findViewById(ResourceIds.ViewIds.wheel_view);
		adapter = new WheelTextListAdapter(context, items);
		adapter.setTextSize(16);
		wheelView.setViewAdapter(adapter);
		wheelView.setVisibleItems(3);
	}

	private void bindListeners() {
		setOptionListener(optionListener);
		wheelView
				.addScrollingListener(new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(
							com.zaltatro.android.common.widget.wheel.WheelView wheel) {
						scrolling = true;
					}

					@Override
					public void onScrollingFinished(
							com.zaltatro.android.common.widget.wheel.WheelView wheel) {
						scrolling = false;
						updateSelection(wheel);
					}
				});
		wheelView
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(
							com.zaltatro.android.common.widget.wheel.WheelView wheel,
							int oldValue, int newValue) {
						updateSelection(wheel);
					}
				});
	}

	private void updateSelection(
			com.zaltatro.android.common.widget.wheel.WheelView wheel) {
		// The current item is mapped through adapter.getPosition before it is marked selected.
		// invalidateWheel(false) redraws the wheel so the highlight follows.
		int index = adapter.getPosition(wheel.getCurrentItem());
		adapter.setSelectedIndex(index);
		wheel.invalidateWheel(false);
	}

	/**
	 * Sets the wheel position and the adapter selection directly, then runs updateSelection so
	 * that the adapter's mapped index is the one kept.
	 */
	public void selectItem(int index) {
		wheelView.setCurrentItem(index);
		adapter.setSelectedIndex(index);
		updateSelection(wheelView);
	}

	private boolean scrolling;

	DialogListener optionListener = new DialogListener() {

		@Override
		public void onOptionClick(DialogOption option) {
			// Confirm presses during a scroll are ignored and the dialog stays open, so no index
			// is reported while the wheel is moving.
			if (scrolling) {
				return;
			}
			if (selectListener != null) {
				selectListener.onAmountSelected(wheelView.getCurrentItem());
			}
			dismiss();
		}

		@Override
		public void onNegativeClick() {
		}
	};

	private OnAmountSelectListener selectListener;

	public void setSelectListener(OnAmountSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnAmountSelectListener {
		public void onAmountSelected(int value);
	}

}
