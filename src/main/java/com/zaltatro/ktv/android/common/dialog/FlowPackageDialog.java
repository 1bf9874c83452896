/*
 * Asks the user how to go on with a package action before it runs, as an option dialog with one or
 * two rows built from the package label. setPackageLabel builds the rows and records their count.
 * onOptionClick uses that count to map the clicked index to the listener's primary or secondary
 * action. Each choice logs a statistics event labelled "1", "2" or "3", the last for the negative
 * button.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FlowPackageDialog extends OptionDialog implements OnDialogClickListener{
	private FlowPackageDialog.Listener listener;
	private int optionCount = 0;
	private String packageLabel;

	public FlowPackageDialog(Context context, FlowPackageDialog.Listener listener) {
		super(context);
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
		this.setOnDialogClickListener(this);
		this.setTitleVisible(false);
	}

	public void setPackageLabel(String packageLabel) {
		this.packageLabel = packageLabel;
		// Example: isUnicomUser true and isFreeFlowOpened false gives two rows, the free-flow row
		// first and then the continue row; every other case gives a single continue row.
		String[] options = com.zaltatro.common.business.unicom.status.UnicomStatus.isUnicomUser()?(com.zaltatro.common.business.unicom.UnicomManager.isFreeFlowOpened()?new String[]{"继续" + packageLabel}:new String[]{"免流量" + packageLabel, "继续" + packageLabel}):new String[]{"继续" + packageLabel};
		this.addOptionRows(options);
		// onOptionClick tells the two layouts apart by this count, so this method must run before
		// any click.
		this.optionCount = options.length;
	}

	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_flow_package, null);
	}

	public void show() {
		if(!this.isShowing()) {
			// Skips both the statistic and the show when the context is an Activity that is
			// finishing.
			if(!(this.mContext instanceof Activity) || !((Activity)this.mContext).isFinishing()) {
				KtvStatistics.onEvent(this.mContext, "ktv_show_flowpackage_prompt");
				super.show();
			}
		}
	}

	public void onOptionClick(DialogOption option) {
		int index = option.getIndex();
		// With one row any click means continue: the secondary action and label 2, both only when
		// a listener is set.
		if(this.optionCount == 1) {
			if(null != this.listener) {
				this.listener.onSecondaryAction(this);
				KtvStatistics.onEventWithLabel(this.mContext, "ktv_click_flowpackage_operate", "2");
			}
		} else if(this.optionCount == 2) {
			// With two rows, index 0 is the buy path: the primary action runs if a listener
			// exists, while label 1 and the go-to-buy broadcast are sent even without one.
			if(index == 0) {
				if(null != this.listener) {
					this.listener.onPrimaryAction(this);
				}

				KtvStatistics.onEventWithLabel(this.mContext, "ktv_click_flowpackage_operate", "1");
				BroadcastUtil.send(new Intent("com.zaltatro.android.action_unicom_go_to_buy"));
			} else if(index == 1 && null != this.listener) {
				this.listener.onSecondaryAction(this);
				KtvStatistics.onEventWithLabel(this.mContext, "ktv_click_flowpackage_operate", "2");
			}
		}

	}

	/**
	 * The negative button calls the primary action and logs label 3.
	 */
	public void onNegativeClick() {
		if(null != this.listener) {
			this.listener.onPrimaryAction(this);
		}

		KtvStatistics.onEventWithLabel(this.mContext, "ktv_click_flowpackage_operate", "3");
	}

	public interface Listener {
		void onPrimaryAction(Dialog dialog);

		void onSecondaryAction(Dialog dialog);
	}
}
