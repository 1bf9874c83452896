/*
 * Mutable holder for the values of one share action. Each property is a private field with a
 * getter that returns it as stored and a setter that overwrites it, with no checks, copying or
 * derived values. No accessor depends on another, so properties can be set in any order and read
 * back at any time. An unset String or list reads as null, and an unset number reads as zero.
 */
package com.zaltatro.ktv.android.share.entry;

import java.util.List;

public class ShareParams {

    /**
     * Like every String property here, this stays null until its setter runs, and nothing trims,
     * validates or defaults it.
     */
    private String token;
    private String nickname;
    private String avatar;
    private String region;
    private String category;
    private String source;
    private String link;
    /**
     * Keeps the exact list reference passed to setImageList, without copying or wrapping it, so
     * later changes the caller makes to that list show through getImageList.
     */
    private List<String> imageList;
    /**
     * The int properties default to 0, so a reader cannot tell an explicit 0 from a value that was
     * never set.
     */
    private int duration;
    private int score;
    private String topic;
    private int type;
    private String channel;
    /**
     * Stored as a long, unlike the int fields, so values beyond the int range fit without
     * overflow.
     */
    private long timestamp;
    private int position;
    private String extra;
    private int status;

    /**
     * Independent of type and shareType, and setting one of them leaves the others unchanged.
     */
    private  int sourceType;

    private int shareType;

    private String shareLink;
    private String platform;
    private String description;
    private String tag;
    private String msgId;
    /**
     * Both scale factors default to 0.0f, and a caller that multiplies by them without setting
     * them first gets zero.
     */
    private float scaleX;
    private float scaleY;
    private int quality;
    /**
     * A long, so sizes above Integer.MAX_VALUE are kept without truncation.
     */
    private long fileSize;
    private int retryCount;
    private String location;
    private int count;

    public String getShareLink() {
        return shareLink;
    }

    /**
     * Overwrites any earlier value, and passing null clears it.
     */
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Reads a different field from getType and getSourceType, even though all three are plain
     * ints.
     */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Takes any long, including negative values, because no range is enforced.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Reads md5, which is declared further down. Java resolves field names across the whole class
     * body, so the order of declaration does not matter here.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Only stores the number, and nothing in this class counts, increments or limits it.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * state is a separate field from status, so getState and getStatus can return different
     * values.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * ratio is the only double field, and it defaults to 0.0.
     */
    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * These fields are declared after the accessors that use them. That is legal, and they start
     * with the same defaults as the fields above: null for objects and zero for numbers.
     */
    private String md5;
    private String author;
    private double ratio;
    private String cover;
    private String subtitle;
    private int rank;
    private String summary;
    private int offset;
    private int index;
    private int level;
    private String label;
    private int state;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the same list instance that was set, or null. Changes made through the returned list
     * also change what this object holds.
     */
    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Storing null here makes getImageList return null, not an empty list.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Not tied to shareType or sourceType, and no accessor keeps these fields consistent with each
     * other.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * status and state are stored independently, and setting one does not touch the other.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
