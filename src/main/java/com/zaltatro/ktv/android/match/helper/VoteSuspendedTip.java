/*
 * Puts the vote screen into a voting-suspended state, but only inside the judge time window. It
 * restyles the given button, moves the empty view 75dp down and hides the tip view. It then sets a
 * two-part message on the empty view with a different color and size for each part. The message
 * lists are fields that are cleared and refilled on every call.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

/**
 * 投票暂停提示
 */
public class VoteSuspendedTip {

	// 按钮
	private Button button;
	// 空view
	private KtvEmptyView emptyView;
	// 当前activity
	private Activity activity;
	// message
	private ArrayList<String> messages = new ArrayList<String>();
	// 颜色
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	// textSize
	private ArrayList<Float> textSizes = new ArrayList<Float>();
	// 容器及提示view
	View container, tipView;

	/**
	 * The tip view is looked up only when a container is given; with null, the hiding step is
	 * skipped later.
	 */
	public VoteSuspendedTip(Activity activity, Button button,
			KtvEmptyView emptyView, View container) {
		this.button = button;
		this.emptyView = emptyView;
		this.activity = activity;
		this.container = container;
		if (container != null) {
			tipView = container.findViewById(R.id.a6e);
		}
	}

	/**
	 * 显示暂停投票提示
	 */
	public void showSuspendedTip() {
		// Nothing changes outside the judge time window or without an activity. The button and
		// empty view are used without null checks.
		if (!MatchUtils.isWithinJudgeTime()) {
			return;
		}
		if (activity == null) {
			return;
		}
		int loginColor = activity.getResources().getColor(R.color.dc);
		button.setText(R.string.ns);
		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.cb);
		button.setTextColor(loginColor);
		// The top margin changes only when the empty view sits in a RelativeLayout; other layout
		// params keep their margin.
		if (emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = NetworkUtils2
					.dip2px(activity, 75.0F);
		}
		if (tipView != null) {
			tipView.setVisibility(View.GONE);
		}
		// 分开设置颜色大小
		messages.clear();
		colors.clear();
		textSizes.clear();
		int firstColor = activity.getResources().getColor(R.color.k);
		int secondColor = activity.getResources().getColor(R.color.d1);
		messages.add("投票时间已过\n");
		// The second part joins the stop-vote start time and the rest end time with "-".
		String content = MatchTimeConfigs.getStopVoteStartTime() + "-"
				+ MatchTimeConfigs.getRestEndTime() + "暂停投票";
		messages.add(content);
		colors.add(firstColor);
		colors.add(secondColor);
		// Sizes are converted from dp to pixels before being handed to setMultiStyleText.
		textSizes.add(Float.valueOf(NetworkUtils2.dip2px(activity, 20.0F)));
		textSizes.add(Float.valueOf(NetworkUtils2.dip2px(activity, 16.0F)));
		TextView emptyMessageView = emptyView.getEmptyMessageView();
		// The lists are read by position, so each message needs a color and a size at the same
		// index.
		ClickFilter.setMultiStyleText(activity, emptyMessageView, messages, colors, textSizes,
				null, false, null);
	}
}
