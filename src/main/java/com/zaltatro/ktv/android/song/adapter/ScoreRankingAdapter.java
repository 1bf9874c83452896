/*
 * Shows a score ranking as two-line rows, rank and nickname over score and level; rows have no
 * click handling.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.ScoreRankingFragment;

/**
 * Score ranking of a song among friends or everyone: rank, singer, score and level.
 */
public class ScoreRankingAdapter extends BaseListAdapter2<FriendsRanking> {
	private final ScoreRankingFragment fragment;

	public ScoreRankingAdapter(ScoreRankingFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_2, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1, android.R.id.text2};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		// A null item returns early, so the row keeps what it showed from an earlier bind.
		FriendsRanking item = getItemT(position);
		if (item == null) {
			return;
		}
		TextView title = holder.getView(android.R.id.text1);
		TextView detail = holder.getView(android.R.id.text2);
		String nick = item.getPlayerBase() != null ? item.getPlayerBase().getNickname() : "";
		// The rank is derived from the row position, so row 0 shows 1 and the order of the data is
		// the ranking order.
		title.setText((position + 1) + ". " + nick);
		String level = item.getScoreLevel() != null ? item.getScoreLevel() : "";
		// The score is followed by the character 分 and the level, which is empty when missing; a
		// score of 95 with level A reads "95分 A".
		detail.setText(item.getScore() + "分 " + level);
	}
}
