/*
 * Plain holder of the fields PkRequests.submitPk copies into the submit request body.
 */
package com.zaltatro.ktv.android.pk.bean;

public class PkSubmitBody {
    public int songId;
    public int segmentStart;
    public int segmentEnd;
    public String audioFile;
    public int systemScore;
    public int score;
    public long rivalUserId;
    public int rivalUserSingId;
}
