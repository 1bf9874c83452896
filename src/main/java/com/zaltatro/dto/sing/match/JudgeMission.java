/*
 * Describes one judge mission: its id, name, icon, two description strings, a type code, the level
 * range it applies to, the growth it awards and two completion limits. Values are stored exactly
 * as set with no checks between them. For instance, a minJudgeLevelId greater than maxJudgeLevelId
 * is accepted.
 */
package com.zaltatro.dto.sing.match;

public class JudgeMission {

	private int judgeMissionId;// 裁判任务Id
	private String judgeMissionName;// 裁判任务名称
	private String judgeMissionImg;// 任务图标
	/**
	 * This field's getter and setter keep its spelling as getJudgeMessionDesc and
	 * setJudgeMessionDesc, unlike the other mission accessors.
	 */
	private String judgeMessionDesc;// 任务描述
	private String judgeMissionExtra;// 任务描述(补充)
	private int judgeMissionType;// 任务类型
	/**
	 * The level range is two separate ints. Whether the ends are inclusive is not decided in this
	 * class.
	 */
	private int minJudgeLevelId;// 任务开始等级
	private int maxJudgeLevelId;// 任务结束等级
	private int growth;// 裁判任务成长值
	/**
	 * The daily cap and the single-run cap are independent ints, and nothing here requires one to
	 * be at least the other.
	 */
	private int maxNumOneDay;// 每日最多允许完成数
	private int maxNumOfProcessBar;// 单次任务最多允许完成数
	public int getJudgeMissionId() {
		return judgeMissionId;
	}
	public void setJudgeMissionId(int judgeMissionId) {
		this.judgeMissionId = judgeMissionId;
	}
	public String getJudgeMissionName() {
		return judgeMissionName;
	}
	public void setJudgeMissionName(String judgeMissionName) {
		this.judgeMissionName = judgeMissionName;
	}
	public int getJudgeMissionType() {
		return judgeMissionType;
	}
	public void setJudgeMissionType(int judgeMissionType) {
		this.judgeMissionType = judgeMissionType;
	}
	public int getMinJudgeLevelId() {
		return minJudgeLevelId;
	}
	public void setMinJudgeLevelId(int minJudgeLevelId) {
		this.minJudgeLevelId = minJudgeLevelId;
	}
	public int getMaxJudgeLevelId() {
		return maxJudgeLevelId;
	}
	public void setMaxJudgeLevelId(int maxJudgeLevelId) {
		this.maxJudgeLevelId = maxJudgeLevelId;
	}
	public int getGrowth() {
		return growth;
	}
	public void setGrowth(int growth) {
		this.growth = growth;
	}
	public int getMaxNumOneDay() {
		return maxNumOneDay;
	}
	public void setMaxNumOneDay(int maxNumOneDay) {
		this.maxNumOneDay = maxNumOneDay;
	}
	public String getJudgeMissionImg() {
		return judgeMissionImg;
	}
	public void setJudgeMissionImg(String judgeMissionImg) {
		this.judgeMissionImg = judgeMissionImg;
	}
	public int getMaxNumOfProcessBar() {
		return maxNumOfProcessBar;
	}
	public void setMaxNumOfProcessBar(int maxNumOfProcessBar) {
		this.maxNumOfProcessBar = maxNumOfProcessBar;
	}
	public String getJudgeMessionDesc() {
		return judgeMessionDesc;
	}
	public void setJudgeMessionDesc(String judgeMessionDesc) {
		this.judgeMessionDesc = judgeMessionDesc;
	}
	public String getJudgeMissionExtra() {
		return judgeMissionExtra;
	}
	public void setJudgeMissionExtra(String judgeMissionExtra) {
		this.judgeMissionExtra = judgeMissionExtra;
	}
	
}
