/*
 * Holds the result of a judge's vote: an updated supportRate and voterNum, a currentTime long,
 * three int card indicators and an optional ClueKcard. There is no logic; every field has a plain
 * getter and setter. The indicators are ints rather than booleans, and no constants here fix which
 * values count as success.
 */
package com.zaltatro.dto.sing.match;

public class JudgesVotedResponse {
    private int      supportRate            ; //新的投票比率
    private int      voterNum               ; //新的参与对战人数
    /**
     * Stored as a raw long; no unit or time conversion is applied in this class.
     */
    private long     currentTime            ; //提前抽K卡的时间
    private int      releaseKCardSuccess    ; //提前抽K卡成功
    private int      makeAWholeGoodSongCard ; //生成一首好歌卡
    private int      canvassAlreadyFull     ; //拉票卡满
    /**
     * Null until setClueCard is called, so readers of getClueCard() must handle null.
     */
    private ClueKcard clueCard              ; //提示卡


    public int getSupportRate() {
        return supportRate;
    }
    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }
    public int getVoterNum() {
        return voterNum;
    }
    public void setVoterNum(int voterNum) {
        this.voterNum = voterNum;
    }
    public long getCurrentTime() {
        return currentTime;
    }
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
    public int getReleaseKCardSuccess() {
        return releaseKCardSuccess;
    }
    public void setReleaseKCardSuccess(int releaseKCardSuccess) {
        this.releaseKCardSuccess = releaseKCardSuccess;
    }
    public int getMakeAWholeGoodSongCard() {
        return makeAWholeGoodSongCard;
    }
    public void setMakeAWholeGoodSongCard(int makeAWholeGoodSongCard) {
        this.makeAWholeGoodSongCard = makeAWholeGoodSongCard;
    }
    public int getCanvassAlreadyFull() {
        return canvassAlreadyFull;
    }
    public void setCanvassAlreadyFull(int canvassAlreadyFull) {
        this.canvassAlreadyFull = canvassAlreadyFull;
    }

    public ClueKcard getClueCard() {
        return clueCard;
    }

    public void setClueCard(ClueKcard clueCard) {
        this.clueCard = clueCard;
    }
}
