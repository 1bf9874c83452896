/*
 * Rounds to one decimal and appends a percent sign: 12.345 gives 12.3%.
 */
package com.zaltatro.ktv.android.audition.util;

public class PercentFormatter {
    /**
     * 对数据格式化，保留一位小数点
     */
    public static String formatPercent(Float decimal) {
        return (float) Math.round(decimal * 10) / 10 + "%";
    }
}
