/*
 * Pairs a ranking type code with its list of HostOpus entries, both stored and returned unchanged.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class OpusRankInfo {
    private int type;//排行榜类型

    public List<HostOpus> getOpusRank() {
        return opusRank;
    }

    public void setOpusRank(List<HostOpus> opusRank) {
        this.opusRank = opusRank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private List<HostOpus> opusRank;
}
