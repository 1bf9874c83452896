/*
 * Holds the server's reply to a pull-stream request: a response code and message, an error code,
 * server time, a list of RTMP addresses, a stream name, sid, token age and status. Fields are
 * filled through setters. Callers read a usable address through getRtmpUrl and check the outcome
 * with isSucceed, which looks only at status and not at responseCode or errorCode.
 */
package com.zaltatro.ktv.android.live.protocol.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 拉流地址 实体
 */
public class PullRtmpInfo {
    private int responseCode;
    private String responseMsg;
    /**
     * This field is public and has no setter or getter, unlike the others, so other code must
     * access it directly.
     */
    public int errorCode;
    private long serverTime;

    /**
     * Candidate addresses in the order received; null or empty entries are skipped by getRtmpUrl.
     */
    private List<String> rtmp;
    private String stream;
    private int sid;
    private long tokenAge;
    private int status;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<String> getRtmp() {
        return rtmp;
    }

    public void setRtmp(List<String> rtmp) {
        this.rtmp = rtmp;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setTokenAge(long tokenAge) {
        this.tokenAge = tokenAge;
    }

    /**
     * Returns the first entry that is neither null nor empty, so ["", null, "b"] yields "b". It
     * returns null when the list is null, empty, or holds only null or empty entries.
     */
    public String getRtmpUrl() {
        String rtmpUrl = null;
        if (rtmp != null && rtmp.size() > 0) {
            for (String addr : rtmp) {
                if (!TextUtils.isEmpty(addr)) {
                    rtmpUrl = addr;
                    break;
                }
            }
        }
        return rtmpUrl;
    }

    /**
     * Success means status equals 1, and any other value, including the default 0 when status was
     * never set, counts as failure.
     */
    public boolean isSucceed(){
        return status == 1;
    }
}
