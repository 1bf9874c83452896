package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.rank.SongRankDescription;

public class RankDescriptionHelper {
	public static SongRankDescription getRankDescription() {
		return null;
	}
}
