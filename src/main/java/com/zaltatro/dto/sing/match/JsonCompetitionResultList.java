/*
 * Read-only wrapper of a MyCompetitionResultEntity list and a long current time stored alongside
 * it.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JsonCompetitionResultList {
	private List<MyCompetitionResultEntity> competitionResultList;
	private long currentTime;

	public List<MyCompetitionResultEntity> getCompetitionResultList() {
		return competitionResultList;
	}

	public long getCurrentTime() {
		return currentTime;
	}
}
