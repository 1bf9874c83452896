/*
 * Collects search parameters in static fields, joins them into one '#'-separated value for a
 * single statistics event, then clears them. Callers fill the fields before calling reportSearch,
 * and because the fields are static, every caller shares one set of values. Example: keyword
 * "abc", type 1, sort 2 and filterMode 0 are reported as "abc#1#2#0"; with filterMode 1, the price
 * bounds, result count, extra keyword and extra tag follow in that order.
 */
package com.zaltatro.ktv.android.song.helper;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 歌曲搜索统计（关键词接口）
 */
public class SearchKeywordStats {
    // 搜索关键词
    public static String searchKeyword = "";
    // 搜索类型
    public static int searchType = 0;
    // 排序
    public static int searchSort = 0;

    // 1-带筛选
    public static int filterMode = 0;

    // 筛选价格，仅当mode==1时有效
    public static int priceMin = 0;
    public static int priceMax = 0;

    // 仅当mode==1时有效
    public static int resultCount = 0;

    // 仅当mode==1时有效
    public static String extraKeyword = "";

    // 仅当mode==1时有效
    public static String extraTag = "";

    /**
     * Not part of the reported value and not cleared by reset, so it keeps its value across
     * reports.
     */
    public static boolean advancedEnabled = false;

    /**
     * Fields are joined with '#' and are not escaped, so a keyword that contains '#' adds extra
     * fields to the reported value. reset always runs afterwards, so each set of values is
     * reported once.
     */
    public static void reportSearch(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(searchKeyword);
        sb.append("#");
        sb.append(searchType);
        sb.append("#");
        sb.append(searchSort);
        sb.append("#");
        sb.append(filterMode);
        if (filterMode == 1) {
            sb.append("#");
            sb.append(priceMin);
            sb.append("#");
            sb.append(priceMax);
            sb.append("#");
            sb.append(resultCount);
            sb.append("#");
            sb.append(extraKeyword);
            sb.append("#");
            sb.append(extraTag);
        }
        KtvStatistics.onEventWithValue(context, "ktv_searchpage_keyword_search", sb.toString());
        
        reset();
    }

    /**
     * Restores every reported field to its default; advancedEnabled is left as it is.
     */
    public static void reset() {
        SearchKeywordStats.searchKeyword = "";
        SearchKeywordStats.searchType = 0;
        SearchKeywordStats.searchSort = 0;

        SearchKeywordStats.filterMode = 0;

        SearchKeywordStats.priceMin = 0;
        SearchKeywordStats.priceMax = 0;

        SearchKeywordStats.resultCount = 0;

        SearchKeywordStats.extraKeyword = "";

        SearchKeywordStats.extraTag = "";
    }
}
