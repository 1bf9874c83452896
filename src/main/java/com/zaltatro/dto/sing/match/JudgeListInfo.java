/*
 * Holds a judge list result: a total count, an overall voteWeight and two separate lists of
 * JudgeBase entries, jdugeList and judgeList. Each list has its own getter and setter, and neither
 * is ever copied into the other. JudgeBase carries one judge's player data, a canvass flag, a
 * level id, name and image, and its own voteWeight.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class JudgeListInfo {

	private int total;
	private int voteWeight;
	/**
	 * jdugeList and judgeList are independent fields, and setting one leaves the other untouched.
	 * A reader must read the one its producer fills.
	 */
	private List<JudgeBase> jdugeList;
	private List<JudgeBase> judgeList;

	public int getTotal() {
		return total;
	}

	public List<JudgeBase> getJdugeList() {
		return jdugeList;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setJdugeList(List<JudgeBase> jdugeList) {
		this.jdugeList = jdugeList;
	}

	public int getVoteWeight() {
		return voteWeight;
	}

	public void setVoteWeight(int voteWeight) {
		this.voteWeight = voteWeight;
	}

	public List<JudgeBase> getJudgeList() {
		return judgeList;
	}

	public void setJudgeList(List<JudgeBase> judgeList) {
		this.judgeList = judgeList;
	}

	/**
	 * JudgeBase is a non-static inner class, so each instance is bound to an enclosing
	 * JudgeListInfo. Code outside must create it as outer.new JudgeBase(), and reflective
	 * construction needs that outer instance as well.
	 */
	public class JudgeBase{
		private PlayerBase playerBase;
		private int isCanvass;
		private int judgeLevelId;
		private String judgeLevelName;
		private String judgeLevelImg;
		/**
		 * Per-judge weight, separate from the outer class's voteWeight field of the same name.
		 */
		private int voteWeight;

		public PlayerBase getPlayerBase() {
			return playerBase;
		}

		public void setPlayerBase(PlayerBase playerBase) {
			this.playerBase = playerBase;
		}

		public int getIsCanvass() {
			return isCanvass;
		}

		public void setIsCanvass(int isCanvass) {
			this.isCanvass = isCanvass;
		}

		public int getJudgeLevelId() {
			return judgeLevelId;
		}

		public void setJudgeLevelId(int judgeLevelId) {
			this.judgeLevelId = judgeLevelId;
		}

		public String getJudgeLevelName() {
			return judgeLevelName;
		}

		public void setJudgeLevelName(String judgeLevelName) {
			this.judgeLevelName = judgeLevelName;
		}

		public String getJudgeLevelImg() {
			return judgeLevelImg;
		}

		public void setJudgeLevelImg(String judgeLevelImg) {
			this.judgeLevelImg = judgeLevelImg;
		}

		public int getVoteWeight() {
			return voteWeight;
		}

		public void setVoteWeight(int voteWeight) {
			this.voteWeight = voteWeight;
		}

	}
}
