/*
 * Carries a task summary: an update timestamp, two int flags, a download URL string and a list of
 * TaskItem entries. Accessors are plain except getTaskList, which never returns null.
 */
package com.zaltatro.dto.sing.task;

import java.util.ArrayList;
import java.util.List;

public class TaskEntity {
    private long updateTimestamp;
    private int isDraw;
    private int topFlowers;
    private String changDownloadUrl;
    private List<TaskItem> taskList;

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public int getIsDraw() {
        return isDraw;
    }

    public void setIsDraw(int isDraw) {
        this.isDraw = isDraw;
    }

    public int getTopFlowers() {
        return topFlowers;
    }

    public void setTopFlowers(int topFlowers) {
        this.topFlowers = topFlowers;
    }

    public String getChangDownloadUrl() {
        return changDownloadUrl;
    }

    public void setChangDownloadUrl(String changDownloadUrl) {
        this.changDownloadUrl = changDownloadUrl;
    }

    /**
     * When taskList is null, a new empty ArrayList is made on each call and is not stored, so
     * items added to that returned list are lost. Call setTaskList first to keep additions.
     */
    public List<TaskItem> getTaskList() {
        return taskList == null ? new ArrayList<TaskItem>() : taskList;
    }

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList;
    }
}
