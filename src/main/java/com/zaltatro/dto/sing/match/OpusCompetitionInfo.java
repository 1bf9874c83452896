/*
 * Plain holder for one pairing of two opuses: an id and a hash per side, a PlayerBase per side, a
 * selection count per side, an int result and an int isCompOpus. No method derives or checks
 * anything; each getter returns the field as last set, and unset fields stay at zero or null.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusCompetitionInfo {

    private PlayerBase playerBase1;

    private PlayerBase playerBase2;

    /**
     * The per-side counts are stored only; the class never compares them, so result has to be
     * supplied separately.
     */
    private int p1SelectNum;

    private int p2SelectNum;

    private int result;

    /**
     * Kept as an int; this class gives its values no meaning and performs no check on them.
     */
    private int isCompOpus;

    private long opusId1;

    private long opusId2;

    private String opusHash1;

    private String opusHash2;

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

    public int getP1SelectNum() {
        return p1SelectNum;
    }

    public void setP1SelectNum(int p1SelectNum) {
        this.p1SelectNum = p1SelectNum;
    }

    public int getP2SelectNum() {
        return p2SelectNum;
    }

    public void setP2SelectNum(int p2SelectNum) {
        this.p2SelectNum = p2SelectNum;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIsCompOpus() {
        return isCompOpus;
    }

    public void setIsCompOpus(int isCompOpus) {
        this.isCompOpus = isCompOpus;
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
}
