/*
 * Wraps a list of CompetitionMedalHistory entries with a separate count. The list starts null, and
 * compCount is not computed from its size.
 */
package com.zaltatro.dto.sing.achievement;

import java.util.List;

public class CompetitionMedalHistoryList
{
    private int compCount;
    private List<CompetitionMedalHistory> compList;

    public List<CompetitionMedalHistory> getCompList() {
        return compList;
    }

    public void setCompList(List<CompetitionMedalHistory> compList) {
        this.compList = compList;
    }

    public int getCompCount() {
        return compCount;
    }

    public void setCompCount(int compCount) {
        this.compCount = compCount;
    }
}
