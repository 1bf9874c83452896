/*
 * Carries extra figures for a hit-based judge mission: growth per hit, a minimum hit rate, a
 * per-person growth cap, running totals and a settlement time string. No value is derived from
 * another here, and the totals are stored as given rather than summed from hits.
 */
package com.zaltatro.dto.sing.match;

public class JudgeMissionExtra {

	private int growthOfHit;// 每次命中作品获得的成长值
	/**
	 * Stored as an int, so the rate has no fractional part in this class.
	 */
	private int minHitRate;// 命中率底线
	private int maxGrowthOfHit;// 每人每个任务最多允许获得成长值
	private int totalGrowthOfHit;// 总计获得的命中成长值
	private int totalGrowthOfHitYesterday;// 截至昨日所有用户的总计获得成长值
	/**
	 * Kept as text and never parsed in this class.
	 */
	private String time4Result;// 结算时间
	public int getGrowthOfHit() {
		return growthOfHit;
	}
	public void setGrowthOfHit(int growthOfHit) {
		this.growthOfHit = growthOfHit;
	}
	public int getMinHitRate() {
		return minHitRate;
	}
	public void setMinHitRate(int minHitRate) {
		this.minHitRate = minHitRate;
	}
	public int getMaxGrowthOfHit() {
		return maxGrowthOfHit;
	}
	public void setMaxGrowthOfHit(int maxGrowthOfHit) {
		this.maxGrowthOfHit = maxGrowthOfHit;
	}
	public int getTotalGrowthOfHitYesterday() {
		return totalGrowthOfHitYesterday;
	}
	public void setTotalGrowthOfHitYesterday(int totalGrowthOfHitYesterday) {
		this.totalGrowthOfHitYesterday = totalGrowthOfHitYesterday;
	}
	public String getTime4Result() {
		return time4Result;
	}
	public void setTime4Result(String time4Result) {
		this.time4Result = time4Result;
	}
	public int getTotalGrowthOfHit() {
		return totalGrowthOfHit;
	}
	public void setTotalGrowthOfHit(int totalGrowthOfHit) {
		this.totalGrowthOfHit = totalGrowthOfHit;
	}
	
}
