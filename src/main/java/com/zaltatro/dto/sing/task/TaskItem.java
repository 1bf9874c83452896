/*
 * Describes one task with a name, image, description, two flower counts and a status, all in plain
 * fields. The class also declares int constants for task kinds, but nothing in this class checks
 * taskType against them.
 */
package com.zaltatro.dto.sing.task;

public class TaskItem {

    /**
     * DRAW_FLOWER is -1 and the rest run from 1 to 6, so 0 is not among them. A TaskItem whose
     * taskType was never set reads 0 and matches none of these constants.
     */
    public static final int DRAW_FLOWER = -1;
    public static final int PUBLISH_OPUS = 1;
    public static final int PLAYOPUS_OPUS = 2;
    public static final int SHARE_OPUS = 3;
    public static final int COMMENT_OPUS = 4;
    public static final int SEND_GIFT = 5;
    public static final int ORDER_K_ROOM = 6;

    private String taskName;
    private int taskType;
    private String taskImg;
    private String taskDesc;
    private int flowers;
    private int flowersChang;
    private int status;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskImg() {
        return taskImg;
    }

    public void setTaskImg(String taskImg) {
        this.taskImg = taskImg;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getFlowersChang() {
        return flowersChang;
    }

    public void setFlowersChang(int flowersChang) {
        this.flowersChang = flowersChang;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
