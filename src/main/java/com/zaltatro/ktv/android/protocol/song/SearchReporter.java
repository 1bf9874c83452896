/*
 * Gathers the fields of one search click into instance state and sends them as a single statistics
 * event. Callers set the values, call report, and call reset before reusing the object for another
 * search. report itself clears nothing, so values carry over into the next report until they are
 * reset or overwritten. Each report builds a fresh map with ten keys and hands it to
 * StatisticsReporter inside a CsccEntity.
 */
package com.zaltatro.ktv.android.protocol.song;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;

import java.util.HashMap;

/**
 * Builds one search click log entry: the setters collect the state and report() sends it.
 */
public class SearchReporter {

    /** The event type of search log entries (as SearchStatsReport). */
    private static final int SEARCH_LOG_TYPE = 15000;

    /**
     * Before the first reset the string fields are null and the int fields are 0. An early report
     * therefore sends null for keyword, tag and song_info, where an object that has been reset
     * sends empty strings.
     */
    private String keyword;
    private int sourceType;
    private int songType;
    private String tag;
    private int page;
    private int position;
    private int clickType;
    private int clickSource;
    private String songInfo;
    private int resultType;

    /** Sends the collected values as one search log entry. */
    public void report() {
        // A new map is built on each call, so values are read at report time and later setter
        // calls do not touch a map that has already been passed on.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("keyword", keyword);
        extra.put("source_type", Integer.valueOf(this.sourceType));
        extra.put("song_type", Integer.valueOf(this.songType));
        extra.put("tag", tag);
        extra.put("page", Integer.valueOf(this.page));
        extra.put("position", Integer.valueOf(this.position));
        extra.put("click_type", Integer.valueOf(this.clickType));
        extra.put("click_source", Integer.valueOf(this.clickSource));
        extra.put("song_info", songInfo);
        extra.put("result_type", Integer.valueOf(this.resultType));
        StatisticsReporter.report(new CsccEntity(SEARCH_LOG_TYPE, null, extra, false), false);
    }

    /** Clears every value, ready for the next search. */
    public void reset() {
        this.keyword = "";
        this.sourceType = 0;
        this.songType = 0;
        this.tag = "";
        this.page = 0;
        this.position = 0;
        this.clickType = 0;
        this.clickSource = 0;
        this.songInfo = "";
        this.resultType = 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setClickSource(int clickSource) {
        this.clickSource = clickSource;
    }

    public void setSongInfo(String songInfo) {
        this.songInfo = songInfo;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
