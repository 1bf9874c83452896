/*
 * Computes a timer interval and a target value for a number that animates from valueFrom to
 * valueTo over totalDuration. calculateIncAndInterval picks one of four tiers by the size of the
 * difference and writes that tier's interval into resultData[0]. calculateIncreaseByInterval then
 * writes a value into resultData[1], and adjustResultProportionally raises it to a floor that
 * depends on which quarter of the duration has elapsed. The caller owns resultData, which needs at
 * least two slots.
 */
package com.zaltatro.ktv.android.live.helper;

/**
 * 渐变动画的数值与时间计算逻辑
 *
 */
public class IncAnimLogic {

	/**
	 * The duration is cut into this many equal stages, and each tier below pairs an interval with
	 * a minimum increase: over 1000, 101 to 1000, 21 to 100, and 20 or less.
	 */
	public final static int TOTAL_LEVEL = 4;
	public final static int INTERVAL_IN_1000_MAX = 16;
	public final static int MIN_INCREASE_IN_1000_MAX = 18;

	public final static int INTERVAL_IN_101_1000 = 20;
	public final static int MIN_INCREASE_IN_101_1000 = 18;

	public final static int INTERVAL_IN_21_100 = 25;
	public final static int MIN_INCREASE_IN_21_100 = 2;

	public final static int INTERVAL_IN_0_20 = 50;
	public final static int MIN_INCREASE_IN_0_20 = 1;

	/**
	 * totalDuration must be at least TOTAL_LEVEL, or the quarter length is zero and the long
	 * division in adjustResultProportionally throws ArithmeticException. Example: 0 to 50 over
	 * 4000 with 3500 used picks tier 21-100, giving interval 25 and value 2000/1000 = 2, and stage
	 * 4 then raises the value to 40.
	 */
	public static void calculateIncAndInterval(int[] resultData, int valueFrom, int valueTo, long totalTimeUsed, long totalDuration){

		if(resultData == null)
			return;
		
		long tempDuration = totalDuration / TOTAL_LEVEL;
		int tempFlower = valueTo - valueFrom;

		if (tempFlower > 1000) {
			resultData[0] = INTERVAL_IN_1000_MAX;
			calculateIncreaseByInterval(resultData, 1,valueFrom, tempFlower, tempDuration);
		} else if (tempFlower > 100) {
			resultData[0] = INTERVAL_IN_101_1000;
			calculateIncreaseByInterval(resultData, 2,valueFrom, tempFlower, tempDuration);
		} else if (tempFlower > 20) {
			resultData[0] = INTERVAL_IN_21_100;
			calculateIncreaseByInterval(resultData, 3,valueFrom, tempFlower, tempDuration);
		} else {
			resultData[0] = INTERVAL_IN_0_20;
			calculateIncreaseByInterval(resultData, 4,valueFrom, tempFlower, tempDuration);
		}

		adjustResultProportionally(resultData, valueFrom, valueTo, totalTimeUsed, totalDuration);

	}

	/**
	 * Each level divides a fixed amount by the quarter length, clamps the result to that level's
	 * minimum and adds base. The amount is 1000 for level 4, 2000 for level 3, 18000 for level 2
	 * and differ*16 for level 1. A non-positive quarter length falls back to the minimum.
	 */
	private static void calculateIncreaseByInterval(int[] resultData, int level,int base,int differ,long tempDuration){
		if(level == TOTAL_LEVEL){
			if (tempDuration <= 0) {
				resultData[1] = MIN_INCREASE_IN_0_20;
			} else {
				resultData[1] = (int) (1000 / tempDuration);
				if (resultData[1] < MIN_INCREASE_IN_0_20)
					resultData[1] = MIN_INCREASE_IN_0_20;
			}
			resultData[1] += base;
		}else if(level == 3){
			if (tempDuration <= 0) {
				resultData[1] = MIN_INCREASE_IN_21_100;
			} else {
				resultData[1] = (int) (1000 * 2 / tempDuration);
				if (resultData[1] < MIN_INCREASE_IN_21_100)
					resultData[1] = MIN_INCREASE_IN_21_100;
			}
			resultData[1] += base;
		}else if(level == 2){
			if (tempDuration <= 0) {
				resultData[1] = MIN_INCREASE_IN_101_1000;
			} else {
				resultData[1] = (int) (1000 * 18 / tempDuration);
				if (resultData[1] < MIN_INCREASE_IN_101_1000)
					resultData[1] = MIN_INCREASE_IN_101_1000;
			}
			resultData[1] += base;
		}else if(level == 1){
			if (tempDuration <= 0) {
				resultData[1] = MIN_INCREASE_IN_1000_MAX;
			} else {
				resultData[1] = (int) (differ * INTERVAL_IN_1000_MAX / tempDuration);
				if (resultData[1] < MIN_INCREASE_IN_1000_MAX)
					resultData[1] = MIN_INCREASE_IN_1000_MAX;
			}
			resultData[1] += base;
		}
	}

	/**
	 * Only stages 1 to 4 are checked, so once totalTimeUsed reaches totalDuration the value is
	 * left unchanged.
	 */
	private static void adjustResultProportionally(int[] resultData, int valueFrom, int valueTo, long totalTimeUsed, long totalDuration) {

		long tempDuration = totalDuration / TOTAL_LEVEL;

		int nowStage = (int) (totalTimeUsed / tempDuration) + 1;
		int differ = valueTo - valueFrom;
		if (nowStage == 1 && differ > 1000) {
			// The floor grows linearly from valueFrom. Example: 0 to 3000 with quarter 1000 and
			// 500 used gives 2000*500/1000 = 1000.
			int minValue = (int) ((differ - 1000f) * totalTimeUsed / tempDuration + valueFrom);
			if (resultData[1] < minValue)
				resultData[1] = minValue;
		} else if (nowStage == 2 && differ > 100) {
			int minValue = (int) ((totalTimeUsed - tempDuration) * (1000 - 100) / tempDuration + (valueTo - 1000));
			// Stage 2 sweeps the floor from valueTo-1000 to valueTo-100 across its quarter. Stages
			// 3 and 4 go from valueTo-100 to valueTo-20 and from valueTo-20 to valueTo, so the
			// floor reaches valueTo as the last quarter ends.
			if (resultData[1] < minValue || resultData[1] < valueTo - 1000f) {
				resultData[1] = Math.max(minValue, (int)(valueTo - 1000f));
			}
		} else if (nowStage == 3 && differ > 20) {
			int minValue = (int) ((totalTimeUsed - 2 * tempDuration) * (100 - 20) / tempDuration + (valueTo - 100));
			if (resultData[1] < minValue || resultData[1] < valueTo - 100f) {
				resultData[1] = Math.max(minValue, (int)(valueTo - 100f));
			}
		} else if (nowStage == 4 && differ > 0) {
			int minValue = (int) ((totalTimeUsed - 3 * tempDuration) * (20 - 0) / tempDuration + (valueTo - 20));
			if (resultData[1] < minValue || resultData[1] < valueTo - 20f) {
				resultData[1] = Math.max(minValue, (int)(valueTo - 20f));
			}
		}

	}
}
