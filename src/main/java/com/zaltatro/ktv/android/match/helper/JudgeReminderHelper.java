/*
 * Shows the listen tip through a VoteResultBanner. scheduleReminder shows the first text at once
 * and, seven seconds later, the last text, then records the date so the tip is not shown again
 * that day. The date is taken when the helper is constructed, and setListener must be called first
 * for any text to appear.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;

import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * 倾听帮助类
 */
public class JudgeReminderHelper {
	// 当前activity
	private Activity activity;
	// 当前view
	private View view;
	// fragment对象
	private KtvBaseFragment fragment;
	// 监听
	private VoteResultBanner listener;
	// 当前日期
	private String userId;

	public JudgeReminderHelper(Activity activity, KtvBaseFragment fragment,
			View view) {
		this.view = view;
		this.activity = activity;
		this.fragment = fragment;
		// The date is fixed at construction, so a helper that lives past midnight keeps checking
		// and recording the earlier date.
		userId = TimeFormat.getCurrentDate();
	}

	public void setListener(VoteResultBanner listener) {
		this.listener = listener;
	}

	/**
	 * 定时提醒
	 */
	public void scheduleReminder() {
		// Nothing is shown if the tip is marked shown for good or was already shown on the stored
		// date.
		if (JudgePreference.getInstance().isListenTipsShown()
				|| JudgePreference.getInstance().isListenTipsShownToday(userId)) {
			return;
		}
		if (listener != null) {
			listener.showText(activity.getString(R.string.my));
		}
		// After 7000 ms the last text shows only if the fragment is still alive and the permanent
		// mark is still unset.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (fragment.isAlive()) {
					if (!JudgePreference.getInstance().isListenTipsShown()) {
						// false records only the day, so the tip can appear again on a later date.
						remind(false);
					}
				}
			}
		}, 7 * 1000);
	}

	/**
	 * 提醒
	 * 
	 * @param today
	 *            为true时标记为已显示，否则记录当天
	 */
	private void remind(boolean today) {
		if (listener != null) {
			listener.showLastText();
		}
		if (today) {
			JudgePreference.getInstance().markListenTipsShown();
		} else
			JudgePreference.getInstance().setListenTipsDay(userId);
	}
}
