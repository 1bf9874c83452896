/*
 * Holds an opus id, name and creation time as plain fields; unset numbers read as 0 and an unset
 * name as null.
 */
package com.zaltatro.dto.sing.event;

public class FollowingSingOpusBaseInfo {
    /**
     * A long with no unit fixed by this class.
     */
    private long createTime;
    private String opusName;
    private long opusId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }
}
