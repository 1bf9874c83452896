/*
 * Describes one head-to-head pairing: a song, two performances of it, and the judge's own pick.
 * Each side has a parallel set of fields ending in 1/2 or starting with p1/p2: opus id, opus hash,
 * head mask, star number, vote rate, relation and PlayerBase. A change to one side's field usually
 * needs the same change to its partner. There is no logic; every field has one getter and one
 * setter that store and return it unchanged. isSelect and selectedPid hold the selection, starting
 * at false and 0 until set.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgesMainItem {

    private String                  albumURL                        ;   // 歌曲封面
    private String                  songName                        ;   // 歌名
    private String                  singerName                      ;   // 歌手
    private String                  songHash                        ;   // 歌曲hash
    /**
     * pkId and songId are ints while opusId1 and opusId2 are longs, so comparing or mixing these
     * ids needs care with the types.
     */
    private int                     pkId                            ;   // 对战ID
    private int                     index                           ;   // 对战次序
    private int                     playTime                        ;   // 歌曲时长
    private int                     songId                          ;   // 歌曲ID
    private int                     voterNum                        ;   // 参与对战的人数
    private long                    opusId1                         ;   // 歌声Id1
    private long                    opusId2                         ;   // 歌声Id2
    private String                  headMask1                       ;   // 左头像标记
    private String                  headMask2                       ;   // 右头像标记
    private int                     p1StarNum                       ;   // p1歌星评分
    private int                     p2StarNum                       ;   // p2歌星评分
    /**
     * voteRate1 and voteRate2 are floats while supportRate is an int. Nothing in this class makes
     * the two rates add up to a total or ties them to supportRate.
     */
    private float                   voteRate1                       ;   // 左头像投票比例
    private float                   voteRate2                       ;   // 右头像投票比例
    /**
     * The relation fields are bare int codes; this class defines no constants for their values.
     */
    private int                     p1Relation                      ;   // p1关注关系
    private int                     p2Relation                      ;   // p2关注关系
    private String                  opusHash1                       ;   // 表演1歌声Hash
    private String                  opusHash2                       ;   // 表演2歌声Hash
    private String                  backgroundImg                   ;   // 背景图片
    /**
     * Both PlayerBase fields are null until set, and the getters return them as stored.
     */
    private PlayerBase              playerBase1                     ;   // 用户1基础信息
    private PlayerBase              playerBase2                     ;   // 用户2基础信息

    private int                     supportRate                     ;   // 支持比例
    /**
     * The explicit false is the same as Java's default, so the item reads as not selected until
     * setIsSelect(true) is called.
     */
    private boolean                 isSelect    = false             ;   // 是否票投
    /**
     * Stays 0 until set. It is stored on its own and is not checked against the ids in playerBase1
     * or playerBase2.
     */
    private int                     selectedPid                     ;   // 选中的歌星Id

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getP1StarNum() {
        return p1StarNum;
    }

    public void setP1StarNum(int p1StarNum) {
        this.p1StarNum = p1StarNum;
    }

    public int getP2StarNum() {
        return p2StarNum;
    }

    public void setP2StarNum(int p2StarNum) {
        this.p2StarNum = p2StarNum;
    }

    public String getOpusHash1() {
        return opusHash1;
    }

    public void setOpusHash1(String opusHash1) {
        this.opusHash1 = opusHash1;
    }

    public String getOpusHash2() {
        return opusHash2;
    }

    public void setOpusHash2(String opusHash2) {
        this.opusHash2 = opusHash2;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Changes only isSelect and leaves selectedPid as it was, so the two values are updated
     * separately.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getSelectedPid() {
        return selectedPid;
    }

    public void setSelectedPid(int selectedPid) {
        this.selectedPid = selectedPid;
    }

    public int getP1Relation() {
        return p1Relation;
    }

    public void setP1Relation(int p1Relation) {
        this.p1Relation = p1Relation;
    }

    public int getP2Relation() {
        return p2Relation;
    }

    public void setP2Relation(int p2Relation) {
        this.p2Relation = p2Relation;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The opus id getters return long, matching the field type. Narrowing the result to int can
     * lose high bits.
     */
    public long getOpusId1() {
        return opusId1;
    }

    public void setOpusId1(long opusId1) {
        this.opusId1 = opusId1;
    }

    public long getOpusId2() {
        return opusId2;
    }

    public void setOpusId2(long opusId2) {
        this.opusId2 = opusId2;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }

    public float getVoteRate1() {
        return voteRate1;
    }

    public void setVoteRate1(float voteRate1) {
        this.voteRate1 = voteRate1;
    }

    public float getVoteRate2() {
        return voteRate2;
    }

    public void setVoteRate2(float voteRate2) {
        this.voteRate2 = voteRate2;
    }

    public int getVoterNum() {
        return voterNum;
    }

    public void setVoterNum(int voterNum) {
        this.voterNum = voterNum;
    }

    public String getHeadMask1() {
        return headMask1;
    }

    public void setHeadMask1(String headMask1) {
        this.headMask1 = headMask1;
    }

    public String getHeadMask2() {
        return headMask2;
    }

    public void setHeadMask2(String headMask2) {
        this.headMask2 = headMask2;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }
}
