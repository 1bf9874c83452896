/*
 * Wraps judge medal history entries with a separate judgeCount, which is set on its own and is
 * never derived from or checked against the list size.
 */
package com.zaltatro.dto.sing.achievement;

import java.util.List;

public class JudgeMedalHistoryList {
    private int judgeCount;
    private List<JudgeMedalHistory> judgeList;

    public List<JudgeMedalHistory> getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(List<JudgeMedalHistory> judgeList) {
        this.judgeList = judgeList;
    }

    public int getJudgeCount() {
        return judgeCount;
    }

    public void setJudgeCount(int judgeCount) {
        this.judgeCount = judgeCount;
    }
}
