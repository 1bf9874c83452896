/*
 * Models one sung work, solo or chorus: its ids, hashes, counters, owner and chorus partner,
 * scores and audio settings. It can cross Android component boundaries as a Parcel. writeToParcel
 * and the Parcel constructor walk the same fields in the same order, and CREATOR ties them
 * together for the framework. Several getters turn a null string into "" or a missing player into
 * a default, and equals and hashCode look only at the lowercased song hash and vocal hash. The
 * Song2 accessors read the raw fields, so on null they can return something different from the
 * ordinary getters.
 */
package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.scommon.PlayerBaseHelp;
import com.zaltatro.ktv.android.song.entity.Song2;

public class ChorusOpusInfo implements Parcelable, Song2 {
    /**
     * Identifies the work and is what getKtvOpusId returns, but equals and hashCode ignore it, so
     * two objects with different ids can still be equal.
     */
    private long opusId;

    /**
     * Stored exactly as set; getSongHash lowercases it and maps null to "", and equals and
     * hashCode use that form, so "AB12" and "ab12" match.
     */
    private String songHash;

    private String opusName;

    private String opusHash;

    private long createTime;

    private int status;

    private String opusDesc;

    /**
     * getPlayer swaps in PlayerBaseHelp.getDefault() when this is null, but the Song2 author
     * accessors read the field directly and fall back to 0 or "" instead.
     */
    private PlayerBase player;

    private int opusType;

    private int songId;

    private int commentNum;

    private int praiseNum;

    private int forwardNum;

    private int listenNum;

    private int chorusNum;

    private int giftNum;

    /**
     * 合唱作品原创为0 合唱作品为原创的id
     */
    private long opusParentId;

    /**
     * 合唱人数 0为独自作品，只有原创作品有合唱人数
     */
    private int chorusPeopleNum;

    private int top;

    /**
     * Read back through getVocalOpusHash, lowercased with null turned into ""; together with
     * songHash it forms the identity used by equals and hashCode.
     */
    private String vocalOpusHash;

    private int vocalOpusSize;

    /**
     * No default is substituted for this one: getChorusPlayer returns null when it is unset,
     * unlike getPlayer.
     */
    private PlayerBase chorusPlayer;

    /**
     * 合唱时生成一个产唱人的音调，(多人合唱取获取一个产唱人)
     */
    private String pitch;

    /**
     * Kept as text, not a number; it and sentenceScore are parcelled as strings and may be null.
     */
    private String score;
    
    /**
     * 新版歌唱评段数
     */
    private String sentenceScore;

    /**
     * 是否为杜比音频作品  1-是，0-否
     */
    private int soundEffects;
    
    /**
     * 阅读状态  0表示未查阅 1表示已查阅 2：不显示小红点(退出app会将所有小红点去掉)
     */
    private int readStatus;

    /** 调音参数 */
    private String tuningValue;

    /** 扩展音效参数 */
    private String extEffect;

    /** 伴奏码率 */
    private int bitRate;

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public String getTuningValue() {
        return tuningValue;
    }

    public void setTuningValue(String tuningValue) {
        this.tuningValue = tuningValue;
    }

    public String getExtEffect() {
        return extEffect;
    }

    public void setExtEffect(String extEffect) {
        this.extEffect = extEffect;
    }

    /**
     * 合唱数
     * 
     * @return
     */
    public int getChorusNum() {
        return chorusNum;
    }

    public void setChorusNum(int chorusNum) {
        this.chorusNum = chorusNum;
    }

    /**
     * 评论数
     * 
     * @return
     */
    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * 创建时间
     * 
     * @return
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 转发数
     * 
     * @return
     */
    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * 礼物数
     * 
     * @return
     */
    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * 听众数
     * 
     * @return
     */
    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    /**
     * 作品描述
     * 
     * @return
     */
    public String getOpusDesc() {
        // Null becomes "" here, but writeToParcel writes the raw field, so a null description is
        // still null after a parcel round trip.
        return opusDesc == null ? "" : opusDesc;
    }

    public void setOpusDesc(String opusDesc) {
        this.opusDesc = opusDesc;
    }

    /**
     * 作品hash
     * 
     * @return
     */
    public String getOpusHash() {
        // Same null-to-"" rule; getKtvOpusHash returns the raw field and can give null where this
        // gives "".
        return opusHash == null ? "" : opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    /**
     * 作品名称
     * 
     * @return
     */
    public String getOpusName() {
        // getKtvOpusName returns the raw field, so it can be null where this returns "".
        return opusName == null ? "" : opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    /**
     * 作品类型
     * 
     * @return
     */
    public int getOpusType() {
        return opusType;
    }

    public void setOpusType(int opusType) {
        this.opusType = opusType;
    }

    /**
     * 玩家信息
     * 
     * @return
     */
    public PlayerBase getPlayer() {
        // The field itself stays null; only the returned value is replaced by the shared default.
        return player == null ? PlayerBaseHelp.getDefault() : player;
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    /**
     * 合唱玩家信息
     * 
     * @return
     */
    public PlayerBase getChorusPlayer() {
        // Returns null when no partner is set, so callers must check before use.
        return chorusPlayer;
    }

    public void setChorusPlayer(PlayerBase chorusPlayer) {
        this.chorusPlayer = chorusPlayer;
    }

    /**
     * 点赞数
     * 
     * @return
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * 歌曲hash
     * 
     * @return
     */
    public String getSongHash() {
        // toLowerCase() uses the default locale, e.g. "A1B2" becomes "a1b2"; null gives "".
        return songHash != null ? songHash.toLowerCase() : "";
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    /**
     * 歌曲id
     * 
     * @return
     */
    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    /**
     * 作品状态
     * 
     * @return
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 合唱作品原创为0 合唱作品为原创的id
     * 
     * @return
     */
    public long getOpusParentId() {
        return opusParentId;
    }

    public void setOpusParentId(long opusParentId) {
        this.opusParentId = opusParentId;
    }

    /**
     * 合唱人数 0为独自作品，只有原创作品有合唱人数
     * 
     * @return
     */
    public int getChorusPeopleNum() {
        return chorusPeopleNum;
    }

    public void setChorusPeopleNum(int chorusPeopleNum) {
        this.chorusPeopleNum = chorusPeopleNum;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * 合唱作品hash
     * 
     * @return
     */
    public String getVocalOpusHash() {
        // Same rule as getSongHash: lowercased in the default locale, and "" for null.
        return vocalOpusHash != null ? vocalOpusHash.toLowerCase() : "";
    }

    public void setVocalOpusHash(String vocalOpusHash) {
        this.vocalOpusHash = vocalOpusHash;
    }

    public int getVocalOpusSize() {
        return vocalOpusSize;
    }

    public void setVocalOpusSize(int vocalOpusSize) {
        this.vocalOpusSize = vocalOpusSize;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSentenceScore() {
        return sentenceScore;
    }

    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }
    
    /**
     * 是否为杜比音频作品  1-是，0-否
     */
    public int getSoundEffects() {
        return soundEffects;
    }

    public void setSoundEffects(int soundEffects) {
        this.soundEffects = soundEffects;
    }
    
    /**
     * 阅读状态  0表示未查阅 1表示已查阅 2：不显示小红点(退出app会将所有小红点去掉)
     */
    public int getReadStatus() {
        return readStatus;
    }
    
    public void setReadStatus(int readstatus) {
        this.readStatus = readstatus;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special content flags are reported for this object.
        return 0;
    }

    /** The phone-contact name of the work's owner, filled in locally; it is not sent or parcelled. */
    private transient String contactName;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Writes every parcelled field in a fixed order that the Parcel constructor must read back the
     * same way; a new field needs a write here and a read there at the same position, or every
     * later field is read from the wrong place. The flags argument is not used, and contactName is
     * left out, so it is null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(opusId);
        parcel.writeString(songHash);
        parcel.writeString(opusName);
        parcel.writeString(opusHash);
        parcel.writeLong(createTime);
        parcel.writeInt(status);
        parcel.writeString(opusDesc);
        parcel.writeInt(opusType);
        parcel.writeInt(songId);
        parcel.writeInt(commentNum);
        parcel.writeInt(praiseNum);
        parcel.writeInt(forwardNum);
        parcel.writeInt(listenNum);
        parcel.writeInt(chorusNum);
        parcel.writeInt(giftNum);
        parcel.writeLong(opusParentId);
        parcel.writeInt(chorusPeopleNum);
        parcel.writeInt(top);
        parcel.writeString(vocalOpusHash);
        parcel.writeInt(vocalOpusSize);
        parcel.writeString(pitch);
        // writeParcelable records the class name before the data, and a null player or
        // chorusPlayer is written as a null marker that readParcelable turns back into null.
        parcel.writeParcelable(player, 0);
        parcel.writeParcelable(chorusPlayer, 0);
        parcel.writeString(score);
        parcel.writeString(sentenceScore);
        parcel.writeInt(soundEffects);
        parcel.writeInt(readStatus);
        parcel.writeString(tuningValue);
        parcel.writeString(extEffect);
        parcel.writeInt(bitRate);
    }

    /**
     * Fields start at 0 or null; the null-safe getters cover the string and player fields until
     * setters run.
     */
    public ChorusOpusInfo() {}

    /**
     * Reads in exactly the writeToParcel order; that order is the only layout the parcel carries.
     */
    protected ChorusOpusInfo(Parcel parcel) {
        opusId = parcel.readLong();
        songHash = parcel.readString();
        opusName = parcel.readString();
        opusHash = parcel.readString();
        createTime = parcel.readLong();
        status = parcel.readInt();
        opusDesc = parcel.readString();
        opusType = parcel.readInt();
        songId = parcel.readInt();
        commentNum = parcel.readInt();
        praiseNum = parcel.readInt();
        forwardNum = parcel.readInt();
        listenNum = parcel.readInt();
        chorusNum = parcel.readInt();
        giftNum = parcel.readInt();
        opusParentId = parcel.readLong();
        chorusPeopleNum = parcel.readInt();
        top = parcel.readInt();
        vocalOpusHash = parcel.readString();
        vocalOpusSize = parcel.readInt();
        pitch = parcel.readString();
        // PlayerBase's class loader is passed so the nested Parcelable class can be found while
        // reading.
        player = parcel.readParcelable(PlayerBase.class.getClassLoader());
        chorusPlayer = parcel.readParcelable(PlayerBase.class.getClassLoader());
        score = parcel.readString();
        sentenceScore = parcel.readString();
        soundEffects = parcel.readInt();
        readStatus = parcel.readInt();
        tuningValue = parcel.readString();
        extEffect = parcel.readString();
        bitRate = parcel.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays;
     * the overridden methods delegate to the two helpers below.
     */
    public static final Creator<ChorusOpusInfo> CREATOR = new Creator<ChorusOpusInfo>() {
        public ChorusOpusInfo readOpusInfo(Parcel parcel) {
            return new ChorusOpusInfo(parcel);
        }

        public ChorusOpusInfo[] newOpusInfoArray(int i) {
            return new ChorusOpusInfo[i];
        }

        @Override
        public ChorusOpusInfo createFromParcel(Parcel parcel) {
            return readOpusInfo(parcel);
        }

        @Override
        public ChorusOpusInfo[] newArray(int i) {
            return newOpusInfoArray(i);
        }

    };

    /**
     * Two works are equal when their lowercased song hashes and lowercased vocal hashes both
     * match; every other field is ignored. Because the getters map null to "", songHash "AB" with
     * no vocal hash equals songHash "ab" with vocal hash "".
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ChorusOpusInfo) {
            ChorusOpusInfo oi = (ChorusOpusInfo) o;
            return TextUtils.equals(getSongHash(), oi.getSongHash()) && TextUtils.equals(getVocalOpusHash(), oi.getVocalOpusHash());
        }
        return false;
    }

    @Override
    public String toString() {
        // Uses the raw fields, not the getters, so case is kept and a null shows as the text
        // "null", e.g. "AB&null".
        return new StringBuffer().append(songHash).append("&").append(vocalOpusHash).toString();
    }

    /**
     * hashCode is built from the same lowercased song hash and vocal hash as equals, so equal
     * objects hash alike.
     */
    @Override
    public int hashCode() {
        // Example: songHash "AB" with no vocal hash gives 31 * "ab".hashCode() + 0.
        return 31 * getSongHash().hashCode() + getVocalOpusHash().hashCode();
    }

    @Override
    public long getKtvOpusId() {
        // The Song2 id is the work id itself.
        return opusId;
    }

    public int getKtvOpusAuthorId() {
        // Reads the field, not getPlayer(), so a missing player gives 0 rather than the default
        // player's id.
        return player != null ? player.getPlayerId() : 0;
    }

    public String getKtvOpusName() {
        // Returns the raw name, which may be null.
        return opusName;
    }

    public String getKtvOpusAuthorName() {
        return player != null ? player.getNickname() : "";
    }

    public String getKtvOpusHash() {
        return opusHash;
    }

    public String getKtvOpusAuthorHeadUrl() {
        // A missing player yields ""; otherwise the player's head image is passed through as
        // returned.
        return player != null ? player.getHeadImg() : "";
    }
}
