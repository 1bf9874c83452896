package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The list of the recommended ranking: back to the top when its tab is tapped again, and the
 * ranking explanation.
 */
public class RankingListHelper extends ListViewDelegate {
	public RankingListHelper(KtvBaseFragment fragment, int tabType) {
		super(fragment, tabType);
	}

	public static SongRankDescription getRankDescription() {
		return RankDescriptionHelper.getRankDescription();
	}
}
