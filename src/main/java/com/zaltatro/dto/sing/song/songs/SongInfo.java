/*
 * Describes one song entry through ids, names, hashes and int flags, and is Parcelable so it can
 * pass between Android components. getBestHash picks one lowercase hash from three candidate
 * fields in a fixed order. writeToParcel and the private Parcel constructor form a matched pair:
 * CREATOR calls the constructor, which reads the 22 fields back in the exact order they were
 * written. The int flags and counts are set from outside, and nothing here validates them.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SongInfo implements Parcelable {

    private int id;
    private String songName;
    private int singerId;
    private String singerName;
    private int playTime;
    /**
     * hashKey, suitHash and composeHash are the three candidates getBestHash chooses among; each
     * may be null, empty or mixed case.
     */
    private String hashKey;
    /**
     * hasScore, hasOriginal, isFavorite, isHQ and hasPitch are plain ints, not booleans, and are
     * copied through unchanged.
     */
    private int hasScore;
    private int hasOriginal;
    private String singerImg;
    private int krcId;
    private int isFavorite;
    private int fromType;
    private int fileSize;
    private String suitHash;
    private String composeHash;
    private int bitRate;
    private int isHQ;
    private int hasPitch;
    private String albumURL;

    /**
     * Returns the first non-empty value of composeHash, suitHash and hashKey, lowercased;
     * TextUtils.isEmpty treats null and empty the same way. Example: with composeHash null,
     * suitHash "AB12" and hashKey "CD34", the result is "ab12". If all three are null or empty the
     * result is an empty string and never null, so callers can compare it without a null check.
     */
    public String getBestHash() {
        if (!TextUtils.isEmpty(composeHash)) {
            return composeHash.toLowerCase();
        }
        if (!TextUtils.isEmpty(suitHash)) {
            return suitHash.toLowerCase();
        }
        if (!TextUtils.isEmpty(hashKey)) {
            return hashKey.toLowerCase();
        }
        return "";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSongName(String songName) {
        this.songName = songName;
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

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getId() {
        return id;
    }

    public String getSongName() {
        return songName;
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

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getSuitHash() {
        return suitHash;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getIsHQ() {
        return isHQ;
    }

    public void setIsHQ(int isHQ) {
        this.isHQ = isHQ;
    }

    public int getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    /** The album audio (mix) id of the accompaniment. */
    private int albumAudioId;
    /** 1: the lyrics have a translation. */
    private int isTranKrc;
    /** The hash of the accompaniment's original-voice file. */
    private String accOriginHash;

    public int getAlbumAudioId() {
        return albumAudioId;
    }

    public void setAlbumAudioId(int albumAudioId) {
        this.albumAudioId = albumAudioId;
    }

    public int getIsTranKrc() {
        return isTranKrc;
    }

    public void setIsTranKrc(int isTranKrc) {
        this.isTranKrc = isTranKrc;
    }

    public String getAccOriginHash() {
        return accOriginHash;
    }

    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    /**
     * The no-arg constructor leaves every int at 0 and every string null, so getBestHash returns
     * an empty string on a fresh instance.
     */
    public SongInfo() {
        super();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of all 22 fields must match the Parcel constructor exactly; a new field
        // has to be added at the same position in both, or every later field is misread.
        dest.writeInt(this.id);
        dest.writeString(this.songName);
        dest.writeInt(this.singerId);
        dest.writeString(this.singerName);
        dest.writeInt(this.playTime);
        dest.writeString(this.hashKey);
        dest.writeInt(this.hasScore);
        dest.writeInt(this.hasOriginal);
        dest.writeString(this.singerImg);
        dest.writeInt(this.krcId);
        dest.writeInt(this.isFavorite);
        dest.writeInt(this.fromType);
        dest.writeInt(this.fileSize);
        dest.writeString(this.suitHash);
        dest.writeString(this.composeHash);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.isHQ);
        dest.writeInt(this.hasPitch);
        dest.writeString(this.albumURL);
        // The last three writes cover the fields declared with their own doc comments; they come
        // after albumURL, so their reads must also follow albumURL.
        dest.writeInt(this.albumAudioId);
        dest.writeInt(this.isTranKrc);
        dest.writeString(this.accOriginHash);
    }

    /**
     * The constructor is private, so a parcel is turned back into an instance only through
     * CREATOR. Each read must stay in the same slot and of the same type as its write, and
     * readString returns null where writeString was given null.
     */
    private SongInfo(Parcel in) {
        this.id = in.readInt();
        this.songName = in.readString();
        this.singerId = in.readInt();
        this.singerName = in.readString();
        this.playTime = in.readInt();
        this.hashKey = in.readString();
        this.hasScore = in.readInt();
        this.hasOriginal = in.readInt();
        this.singerImg = in.readString();
        this.krcId = in.readInt();
        this.isFavorite = in.readInt();
        this.fromType = in.readInt();
        this.fileSize = in.readInt();
        this.suitHash = in.readString();
        this.composeHash = in.readString();
        this.bitRate = in.readInt();
        this.isHQ = in.readInt();
        this.hasPitch = in.readInt();
        this.albumURL = in.readString();
        this.albumAudioId = in.readInt();
        this.isTranKrc = in.readInt();
        this.accOriginHash = in.readString();
    }

    /**
     * Parcelable requires this exact public static name; createFromParcel delegates to the private
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(
                Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
