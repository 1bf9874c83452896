package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.song.activity.RecommendRankingFragment;
import com.zaltatro.ktv.android.song.adapter.RecommendRankingAdapter;

public class RankingPlayPresenter {
	public RankingPlayPresenter(RecommendRankingFragment arg0, RecommendRankingAdapter arg1) {
	}

	public void refreshPlayState() {
	}
}
