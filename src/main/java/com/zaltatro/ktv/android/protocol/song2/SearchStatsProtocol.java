/*
 * Holds the fields of one song-search log entry and sends them through StatisticsReporter as a
 * CsccEntity of type SEARCH_LOG_TYPE. Callers set the fields they know and then call report().
 * Values stay on the instance after report() until reset() clears them, so a reused instance sends
 * the old values for any field that was not set again.
 */
package com.zaltatro.ktv.android.protocol.song2;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;

import java.util.HashMap;

/**
 * Builds one search log entry of the song search: the setters collect the state and report() sends it.
 */
public class SearchStatsProtocol {

    /** The event type of search log entries (as SearchStatsReport). */
    private static final int SEARCH_LOG_TYPE = 15000;

    /**
     * The strings are null on a new instance but empty after reset(), and report() sends whichever
     * is there.
     */
    private String keyword;
    private int categoryId;
    private int filterType;
    private String keywordTag;
    private int pageIndex;
    private int position;
    private int selectType;
    private int actionType;
    private String songInfo;
    private int resultType;

    /** Sends the collected values as one search log entry. */
    public void report() {
        // Every field is put into the map on each report, under the server's snake_case keys, with
        // unset ints sent as 0.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("keyword", keyword);
        // The ints are boxed because the map holds Objects.
        extra.put("category_id", Integer.valueOf(this.categoryId));
        extra.put("filter_type", Integer.valueOf(this.filterType));
        extra.put("keyword_tag", keywordTag);
        // The key "page" does not match the field name pageIndex.
        extra.put("page", Integer.valueOf(this.pageIndex));
        extra.put("position", Integer.valueOf(this.position));
        extra.put("select_type", Integer.valueOf(this.selectType));
        extra.put("action_type", Integer.valueOf(this.actionType));
        extra.put("song_info", songInfo);
        extra.put("result_type", Integer.valueOf(this.resultType));
        // The same map goes to the server as one entry, and a new map is built on each call, so
        // later setter calls do not change an entry already reported.
        StatisticsReporter.report(new CsccEntity(SEARCH_LOG_TYPE, null, extra, false), false);
    }

    /** Clears every value, ready for the next search. */
    public void reset() {
        // The strings are set to empty text rather than null, and the ints to 0.
        this.keyword = "";
        this.categoryId = 0;
        this.filterType = 0;
        this.keywordTag = "";
        this.pageIndex = 0;
        this.position = 0;
        this.selectType = 0;
        this.actionType = 0;
        this.songInfo = "";
        this.resultType = 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setKeywordTag(String keywordTag) {
        this.keywordTag = keywordTag;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setSongInfo(String songInfo) {
        this.songInfo = songInfo;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
