package com.zaltatro.ktv.android.task.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * The flower draw of the task centre: shows the drawn flowers and reports the claim.
 */
public class LotteryDialog extends com.zaltatro.ktv.android.taskcenter.dialog.LotteryDialog {

	public interface OnLotteryListener {
		void onLottery(int lotteryId);
	}

	public LotteryDialog(Context context, int flowerId, final OnLotteryListener listener) {
		super((FragmentActivity) context, flowerId, new LotteryResultCallback() {
			@Override
			public void onResult(int flowerCount) {
				if (listener != null) {
					listener.onLottery(flowerCount);
				}
			}
		});
	}
}
