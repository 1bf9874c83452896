/*
 * Describes a work's standing in its current event: the gap to the next tier, the rank, their
 * display texts, share text, channel id and entry URL. The field comments say differ, iconText,
 * ranking and shareContext are sent only while the event is running (isEnd 0), so after it ends
 * they can be 0 or null. Numeric values and their text forms are separate fields that are set
 * independently.
 */
package com.zaltatro.dto.sing.opus;

/**
 * 
 * 作品当前活动信息
 */
public class OpusActivityInfo {

    /**
     * 当前活动档位差额，只有在未结束的时候返回
     */
    private int differ;
    
    /**
     * 当前活动差额描述
     */
    private String differStr;

    /**
     * 文案说明，只有在未结束的时候返回
     */
    private String iconText;

    /**
     * 活动是否结束 0-未结束 1-已经结束
     */
    private int isEnd;

    /**
     * 当前榜位，只有在未结束的时候返回
     */
    private int ranking;
    
    /**
     * 榜位描述
     */
    private String rankingStr;

    /**
     * 分享文案 取自作品本身，只有在未结束的时候返回
     */
    private String shareContext;

    /**
     * 频道id
     */
    private int channelId;
    
    /**
     * 入口地址
     */
    private String indexUrl;

    /**
     * The numeric gap; differStr holds its display text and is not derived from this value.
     */
    public int getDiffer() {
        return differ;
    }

    public void setDiffer(int differ) {
        this.differ = differ;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    /**
     * 0 means the event is still running and 1 that it has ended.
     */
    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * rankingStr holds the display text for this rank and is set separately.
     */
    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDifferStr() {
        return differStr;
    }

    public void setDifferStr(String differStr) {
        this.differStr = differStr;
    }

    public String getRankingStr() {
        return rankingStr;
    }

    public void setRankingStr(String rankingStr) {
        this.rankingStr = rankingStr;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }
    
    
}
