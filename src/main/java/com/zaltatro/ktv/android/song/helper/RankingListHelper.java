package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.song.activity.RecommendRankingFragment;

public class RankingListHelper {
	public RankingListHelper(RecommendRankingFragment arg0, int arg1) {
	}

	public static SongRankDescription getRankDescription() {
		return null;
	}

	public void bindListView(KtvPullToRefreshListView arg0) {
	}
}
