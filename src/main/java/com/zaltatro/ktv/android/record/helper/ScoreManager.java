package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import java.util.Map;

/**
 * The score of the take so far, as the K-machine remote reads it: average, total and rank.
 */
public class ScoreManager {

	private final SongScoreCollectEntity collect;

	public ScoreManager(SongScoreCollectEntity collect) {
		this.collect = collect;
	}

	public float getAverageScore() {
		return collect == null ? 0 : collect.getAverageScore();
	}

	/** The sum of the scored rows. */
	public int getTotalScore() {
		int total = 0;
		Map<Integer, SongScoreEntity> scoreMap = collect == null ? null : collect.getScoreMap();
		if (scoreMap != null) {
			for (SongScoreEntity entity : scoreMap.values()) {
				if (entity != null) {
					total += entity.getScore();
				}
			}
		}
		return total;
	}

	public String getRank() {
		return SongScoreHelper.getScoreRankByAverageScore(getAverageScore());
	}
}
