/*
 * Describes one opus with text identifiers and a name, a score kept as a String, a PlayerBase, an
 * album URL and an int status code, all as plain fields.
 */
package com.zaltatro.dto.sing.withdraw;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class WithdrawOpusInfo {

    private String opusId;

    private String opusName;

    private String opusHash;

    /**
     * score is a String, so ordering entries by it compares text unless the caller parses it; as
     * text, "9" sorts after "10".
     */
    private String score;

    private PlayerBase player;

    private String albumnURL;

    /**
     * An unset status is 0, which is not among the codes listed on this field.
     */
    private int status;// 1有该权益 2上周无 3 黑名单 4 上周榜单查询失败 5020 皆为失败原因

    public String getOpusId() {
        return opusId;
    }

    public void setOpusId(String opusId) {
        this.opusId = opusId;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public PlayerBase getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    public String getAlbumnURL() {
        return albumnURL;
    }

    public void setAlbumnURL(String albumnURL) {
        this.albumnURL = albumnURL;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
