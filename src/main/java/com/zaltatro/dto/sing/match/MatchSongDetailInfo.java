/*
 * Holds a song's competitor count, judge count and list of SongMatchPKInfo entries as plain
 * fields. The two counts are stored separately and are not computed from matchList.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class MatchSongDetailInfo {

	private int competitorNum;
	private ArrayList<SongMatchPKInfo> matchList;
	private int judgeNum;

	public int getCompetitorNum() {
		return competitorNum;
	}

	public void setCompetitorNum(int competitorNum) {
		this.competitorNum = competitorNum;
	}

	public ArrayList<SongMatchPKInfo> getMatchList() {
		return matchList;
	}

	public void setMatchList(ArrayList<SongMatchPKInfo> matchList) {
		this.matchList = matchList;
	}

	public int getJudgeNum() {
		return judgeNum;
	}

	public void setJudgeNum(int judgeNum) {
		this.judgeNum = judgeNum;
	}

}
