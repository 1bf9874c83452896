/*
 * Pairs a list of WithdrawTask entries with a long updateTimestamp; the timestamp is stored as
 * given, with no unit or clock fixed by this code.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.List;

public class WithdrawTaskList {

    private List<WithdrawTask> taskList;

    private long updateTimestamp;

    public List<WithdrawTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<WithdrawTask> taskList) {
        this.taskList = taskList;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
