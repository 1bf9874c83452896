/*
 * Wraps a ranking type code and its list of ChorusRanking entries, the chorus counterpart of
 * OpusRankInfo.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SGetChorusRankingList {
    private List<ChorusRanking> opusRank;
    private int type;//排行榜类型

    public List<ChorusRanking> getOpusRank() {
        return opusRank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpusRank(List<ChorusRanking> opusRank) {
        this.opusRank = opusRank;
    }
}
