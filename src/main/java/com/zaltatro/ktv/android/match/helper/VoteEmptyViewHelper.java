/*
 * Turns a vote page's empty view into a voting-ended notice: it shows and styles the action
 * button, moves the empty view down, hides the vote title and writes a two-part styled message.
 * The constructor captures the views and looks up the title view in the container once;
 * showVoteEndedState makes every change, and does nothing unless JudgeMaskPicker is enabled and an
 * activity was given.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

public class VoteEmptyViewHelper {
	private Button actionButton;
	private KtvEmptyView emptyView;
	private Activity activity;
	/**
	 * Parallel lists for the styled message: entry i of titles is drawn with entry i of colors and
	 * textSizes.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<Float> textSizes = new ArrayList<Float>();
	View titleView, container;

	public VoteEmptyViewHelper(Activity activity, Button actionButton,
			KtvEmptyView emptyView, View container) {
		this.actionButton = actionButton;
		this.emptyView = emptyView;
		this.activity = activity;
		this.container = container;
		// Without a container there is no title view, and showVoteEndedState leaves the title
		// alone.
		if (container != null) {
			titleView = container.findViewById(R.id.vote_title);
		}
	}

	public void showVoteEndedState() {
		if (!JudgeMaskPicker.isEnabled())
			return;
		if (activity != null) {
			int textColor = activity.getResources().getColor(
					R.color.vote_button_text);

			actionButton.setText(R.string.vote_ended_action);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setBackgroundResource(R.drawable.vote_button_bg);
			actionButton.setTextColor(textColor);

			// The 75dp top margin applies only when the empty view sits in a RelativeLayout; other
			// parents keep their layout.
			if (emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView
						.getLayoutParams();
				params.topMargin = ScreenUtils.dip2px(activity, 75);
			}
			if (titleView != null) {
				titleView.setVisibility(View.GONE);
			}

			// Cleared on every call so that repeating it does not append a second copy of the
			// message.
			titles.clear();
			colors.clear();
			textSizes.clear();

			int color1 = activity.getResources().getColor(
					R.color.vote_ended_title);
			int color2 = activity.getResources().getColor(
					R.color.vote_pause_time);

			String strTemp;
			// The first part ends with a newline so the pause window appears on its own line,
			// written as start-end from MatchTimeHelper followed by a fixed suffix.
			titles.add("投票时间已过\n");
			strTemp = MatchTimeHelper.getVotePauseStart() + "-"
					+ MatchTimeHelper.getVotePauseEnd() + "暂停投票";
			titles.add(strTemp);

			colors.add(color1);
			colors.add(color2);

			// The heading is drawn at 20dp and the pause line at 16dp, both converted to pixels.
			textSizes.add((float) ScreenUtils.dip2px(activity, 20f));
			textSizes.add((float) ScreenUtils.dip2px(activity, 16f));
			TextView tv = emptyView.getEmptyMessageView();
			ClickFilter.setStyledText(activity, tv, titles, colors, textSizes, null,
					false, null);
		}
	}

}
