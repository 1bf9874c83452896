/*
 * Wraps friends ranking entries under opusRank with a separate count, which is set independently
 * and is not derived from the list size.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class FriendsRankingList {

    private int count;
    private List<FriendsRanking> opusRank;

    public List<FriendsRanking> getOpusRank() {
        return opusRank;
    }

    public void setOpusRank(List<FriendsRanking> opusRank) {
        this.opusRank = opusRank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
