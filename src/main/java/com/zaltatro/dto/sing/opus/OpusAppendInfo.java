/*
 * Groups extra data loaded for a work: its lyrics as SOpusLyric, its event standing as
 * OpusActivityInfo, and share text for external platforms. Each part is a plain reference that
 * stays null until its setter is called, so callers check each one before use.
 */
package com.zaltatro.dto.sing.opus;

/**
 * 
 * 作品附加信息
 */
public class OpusAppendInfo {
    
    /**
     * 歌词信息
     */
    private SOpusLyric opusLrc;
    
    /**
     * 活动信息
     */
    private OpusActivityInfo activityInfo;
    
    /**
     * 开放平台分享文案
     */
    private String outShareContext;

    public SOpusLyric getOpusLrc() {
        return opusLrc;
    }

    public void setOpusLrc(SOpusLyric opusLrc) {
        this.opusLrc = opusLrc;
    }

    public OpusActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(OpusActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getOutShareContext() {
        return outShareContext;
    }

    public void setOutShareContext(String outShareContext) {
        this.outShareContext = outShareContext;
    }
}
