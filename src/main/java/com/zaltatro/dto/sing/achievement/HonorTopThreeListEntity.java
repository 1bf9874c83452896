/*
 * Describes one ranked opus with its author's nickname, head image, sex and player id. It is the
 * element type of the honor top-three lists in AchievementList and AchievementTopThree4City. Each
 * field has a plain setter and getter with no checks.
 */
package com.zaltatro.dto.sing.achievement;

public class HonorTopThreeListEntity {

    private String nickName;
    private String opusName;
    private int rank;
    private long opusId;
    private String headImg;
    /**
     * Kept as a raw int; this class defines no mapping for its values.
     */
    private int sex;
    /**
     * An int, while opusId is a long, so the two ids cannot be used interchangeably.
     */
    private int playerId;

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getOpusName() {
        return opusName;
    }

    public int getRank() {
        return rank;
    }

    public long getOpusId() {
        return opusId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getPlayerId() {
        return playerId;
    }
}
