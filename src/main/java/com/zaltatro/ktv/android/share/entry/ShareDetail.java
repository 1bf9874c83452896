/*
 * Holds the data for one share as a mutable bean: link, title, media, file and user details.
 * Nothing here validates or derives values. A getter returns what its setter last stored, or the
 * Java default (0, 0.0 or null) when nothing has been stored.
 */
package com.zaltatro.ktv.android.share.entry;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its default
 * until a setter runs.
 */
public class ShareDetail {

    /**
     * shareType and shareMode are bare int codes with no checks; unset they read 0, so a caller
     * cannot tell a stored 0 from a value that was never set.
     */
    private int shareType;
    private int shareMode;
    private String shareUrl;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * speed and volume are stored exactly as given, with no clamping, so negative, very large or
     * NaN floats pass straight through to readers.
     */
    private float speed;
    private float volume;
    private int duration;
    /**
     * timestamp is a long, so it holds values past Integer.MAX_VALUE (2,147,483,647) that the int
     * duration field could not.
     */
    private long timestamp;

    private String nickname;
    private int userCount;
    private String avatarUrl;
    /**
     * width, height, quality and level are unchecked ints; zero or negative values are accepted
     * and returned unchanged.
     */
    private int width;
    private int height;
    private int quality;
    private String filePath;
    private int level;
    /**
     * fileSize is a long, so sizes above 2,147,483,647 fit without the overflow an int would
     * suffer.
     */
    private long fileSize;
    /**
     * md5 is kept as an opaque string; neither its length nor its letter case is checked.
     */
    private String md5;
    /**
     * price is a binary double, so decimal amounts such as 0.1 are not stored exactly and repeated
     * sums can drift by tiny fractions.
     */
    private double price;
    private String lyricUrl;
    private String sourceName;

    private int sortOrder;

    private String tag;

    private int count;

    private String kugouHash;

    private String albumName;
    private String artistName;

    private String singerName;

    private String channel;

    private String extraInfo;

    private String shortUrl;

    private String qrcodeUrl;


    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
    public int getShareMode() {
        return shareMode;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKugouHash() {
        return kugouHash;
    }

    public void setKugouHash(String kugouHash) {
        this.kugouHash = kugouHash;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
