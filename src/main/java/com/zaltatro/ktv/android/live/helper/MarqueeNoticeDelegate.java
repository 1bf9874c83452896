/*
 * Rotates a list of notices through a two-text ViewSwitcher and reports clicks on the hourly list
 * entry. setNotices copies the list and shows the first notice without animation. If there are two
 * or more notices, it schedules SWITCH_MESSAGE. Each time handlerMessageDelegate receives that
 * message, it advances index with wraparound, writes the notice into the hidden text view, flips
 * the switcher and reschedules 3000 ms later. bindView must run first, since setNotices does
 * nothing while switcher is null.
 */
package com.zaltatro.ktv.android.live.helper;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds.AnimRes;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeNoticeDelegate extends BaseLiveDelegate implements
		View.OnClickListener {

	public final int SWITCH_MESSAGE = 1;
	public final int SWITCH_INTERVAL_MS = 3000;

	private int index;
	private List<String> notices = new ArrayList<String>();
	private ViewSwitcher switcher;
	private TextView firstText;
	private TextView secondText;
	private View hourListView;

	public MarqueeNoticeDelegate(KtvBaseFragment activity) {
		super(activity);
	}

	@Override
	public void bindView(View parentView) {
		super.bindView(parentView);
		initViews(parentView);
	}

	private void initViews(View parentView) {
		switcher = (ViewSwitcher) parentView
				.findViewById(ViewIds.live_notice_switcher);
		firstText = (TextView) parentView.findViewById(ViewIds.live_notice_first_text);
		secondText = (TextView) parentView.findViewById(ViewIds.live_notice_second_text);

		// The in and out animations play only on showNext; the first notice is written into the
		// current view with no animation.
		switcher.setInAnimation(AnimationUtils
				.loadAnimation(context, AnimRes.live_notice_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(
				context, AnimRes.live_notice_out));
		
		hourListView = parentView.findViewById(ViewIds.live_hour_list_entry);
		hourListView.setOnClickListener(this);
	}

	public void setNotices(List<String> notices) {
		if (switcher == null || CollectionUtils.isEmpty(notices)) {
			return;
		}
		this.notices.clear();
		this.notices.addAll(notices);
		// The hourly list entry becomes visible once notices arrive.
		hourListView.setVisibility(View.VISIBLE);
		index = 0;
		showNotice(this.notices.get(index), true);

		if (this.notices.size() > 1) {
			// Removing any pending switch first keeps a repeated setNotices from running two
			// timers at once.
			getHandler().removeMessages(SWITCH_MESSAGE);
			getHandler().sendEmptyMessageDelayed(SWITCH_MESSAGE,
					SWITCH_INTERVAL_MS);
		}
	}

	@Override
	public void handlerMessageDelegate(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case SWITCH_MESSAGE:
			if (CollectionUtils.isEmpty(notices)) {
				return;
			}
			index += 1;
			// Wraps around, so with three notices the index runs 0, 1, 2, 0.
			if (index >= notices.size()) {
				index = 0;
			}
			showNotice(notices.get(index), false);

			if (notices.size() > 1) {
				getHandler().removeMessages(SWITCH_MESSAGE);
				getHandler().sendEmptyMessageDelayed(SWITCH_MESSAGE,
						SWITCH_INTERVAL_MS);
			}
			break;
		}
	}

	private void showNotice(String content, boolean isFrist) {
		TextView tview = null;
		try {
			// The first notice goes into the visible view; later ones go into the hidden view,
			// which showNext then brings in.
			View v = isFrist ? switcher.getCurrentView() : switcher.getNextView();

			if (v == secondText) {
				tview = secondText;
			} else {
				tview = firstText;
			}

			// Blank content leaves the view's old text, but the switch still happens.
			if (tview != null && !StringUtils.isBlank(content)) {
				tview.setText(content);
			}

			if (!isFrist) {
				switcher.showNext();
			}

		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.live_hour_list_entry) {
			// The click is reported to statistics before the event is posted.
			KtvStatistics.reportEvent(context, "ktv_click_singroom_hour_list");
			// 343: 小时榜入口点击事件
			postEvent(343);
		}
	}
}
