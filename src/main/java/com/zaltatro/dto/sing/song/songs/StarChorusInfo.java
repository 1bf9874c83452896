/*
 * Describes one song entry through names, ids, hashes, counts and int flags, using plain getters
 * and setters with no logic of its own. Many fields share names and types with SongInfo, but the
 * song id is songId instead of id, and there are extra fields: an accKey string, singCount and
 * isAccompany ints, and a score kept as a String. It is not Parcelable and has no hash-selection
 * helper, so a caller that needs one hash must choose among hashKey, suitHash and composeHash
 * itself.
 */
package com.zaltatro.dto.sing.song.songs;

public class StarChorusInfo {

    private String songName;
    private String singerName;
    private String singerImg;
    private int songId;
    private int singerId;
    private int krcId;
    private int playTime;
    /**
     * hashKey, accKey, suitHash and composeHash are independent strings; none is checked,
     * lowercased or defaulted, so each may be null.
     */
    private String hashKey;
    private String accKey;
    private int fileSize;
    private int fromType;
    private String suitHash;
    /**
     * hasScore, isFavorite, isHQ, isAccompany and hasOriginal are ints rather than booleans and
     * default to 0 when unset.
     */
    private int hasScore;
    private int isFavorite;
    private String composeHash;
    private int bitRate;
    private int isHQ;
    private int singCount;
    private int isAccompany;
    private int hasOriginal;
    /**
     * score is a String, not a number, so it keeps whatever text it was given, and any arithmetic
     * on it needs a parse first.
     */
    private String score;

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setHasScore(int hasScore) {
        this.hasScore = hasScore;
    }

    public void setHasOriginal(int hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public void setKrcId(int krcId) {
        this.krcId = krcId;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setIsHQ(int isHQ) {
        this.isHQ = isHQ;
    }

    public void setSingCount(int singCount) {
        this.singCount = singCount;
    }

    public String getSongName() {
        return songName;
    }

    public int getSongId() {
        return songId;
    }

    public int getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getHashKey() {
        return hashKey;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getHasScore() {
        return hasScore;
    }

    public int getHasOriginal() {
        return hasOriginal;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public int getKrcId() {
        return krcId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFromType() {
        return fromType;
    }

    public String getAccKey() {
        return accKey;
    }

    public String getSuitHash() {
        return suitHash;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getIsHQ() {
        return isHQ;
    }

    public int getSingCount() {
        return singCount;
    }

    /**
     * Returns the stored text unchanged, or null if setScore was never called.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
