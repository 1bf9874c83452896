/*
 * Wraps a list of JudgePromoteButton objects. The list is null until it is set, and it is stored
 * and returned by reference.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgePromoteButtonList {

    private List<JudgePromoteButton> judgePromoteButtonList;  // 评委提升按钮列表

    public List<JudgePromoteButton> getJudgePromoteButtonList() {
        return judgePromoteButtonList;
    }

    public void setJudgePromoteButtonList(List<JudgePromoteButton> judgePromoteButtonList) {
        this.judgePromoteButtonList = judgePromoteButtonList;
    }
}
