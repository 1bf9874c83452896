/*
 * Describes one PK pairing for a song: two opuses, each with an id, a hash and a singer profile,
 * plus a score and a vote rate per side and the pkId that identifies the pairing. equals is
 * overridden so that collection lookups such as List.contains and List.remove treat two instances
 * with the same pkId as the same entry.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SongMatchPKInfo {

    private int pkId;

    private String opusHash1;

    private long opusId1;

    private String opusHash2;

    private long opusId2;

    private PlayerBase playerBase1;// 歌曲1的歌手信息

    private PlayerBase playerBase2;// 歌曲2的歌手信息

    private String songName;

    /**
     * Scores are plain ints per side; nothing here picks a winner from them.
     */
    private int p1Score;

    private int p2Score;

    /**
     * Vote rates are floats stored as given; the class does not require voteRate1 and voteRate2 to
     * add up to any total.
     */
    private float voteRate1;

    private float voteRate2;

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getP1Score() {
        return p1Score;
    }

    public int getP2Score() {
        return p2Score;
    }

    public void setP1Score(int p1Score) {
        this.p1Score = p1Score;
    }

    public void setP2Score(int p2Score) {
        this.p2Score = p2Score;
    }

    public String getOpusHash1() {
        return opusHash1;
    }

    public void setOpusHash1(String opusHash1) {
        this.opusHash1 = opusHash1;
    }

    public float getVoteRate2() {
        return voteRate2;
    }

    public void setVoteRate2(float voteRate2) {
        this.voteRate2 = voteRate2;
    }

    public float getVoteRate1() {
        return voteRate1;
    }

    public void setVoteRate1(float voteRate1) {
        this.voteRate1 = voteRate1;
    }

    public String getOpusHash2() {
        return opusHash2;
    }

    public void setOpusHash2(String opusHash2) {
        this.opusHash2 = opusHash2;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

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

    @Override
    public boolean equals(Object o) {

        // Any SongMatchPKInfo with a matching pkId counts as equal whatever its other fields hold;
        // for example, two objects with pkId 12 and different songName values compare equal.
        if (o instanceof SongMatchPKInfo) {
            SongMatchPKInfo info = (SongMatchPKInfo) o;
            if (info != null) {
                if (info.getPkId() == this.pkId) {
                    return true;
                }
            }
        }

        // A different pkId or an argument of another type falls back to Object.equals, which is
        // true only for the very same instance.
        return super.equals(o);
    }

}
