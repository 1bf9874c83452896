package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.ktv.android.song.activity.ScoreRankingFragment;
import java.util.List;

public class ScoreRankingAdapter {
	public int mList;

	public ScoreRankingAdapter(ScoreRankingFragment arg0) {
	}

	private List<FriendsRanking> list;

	public int getCount() {
		return 0;
	}

	public FriendsRanking getItemT(int arg0) {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public void setList(List<FriendsRanking> arg0) {
		this.list = arg0;
	}

	public FriendsRanking getItem(int arg0) {
		return null;
	}

	public void notifyDataSetChanged() {
	}
}
