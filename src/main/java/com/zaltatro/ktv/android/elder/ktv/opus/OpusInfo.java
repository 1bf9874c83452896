/*
 * Holds one opus entry, built only through fromJson and exposing just the score, picture and
 * nickname; the other parsed fields are stored but have no getter here.
 */
package com.zaltatro.ktv.android.elder.ktv.opus;

import org.json.JSONObject;

public class OpusInfo {

    private int opusId;
    private double score;
    private String cover;
    private String opusName;
    private String hash;
    private String pic;
    private String nickname;
    private long addTime;
    private long createTime;
    private int likeNum;
    private int listenNum;
    private int status;

    public double getScore() {
        return score;
    }

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * A null json gives an object with zero numbers and null strings. Otherwise missing keys fall
     * back to the opt* defaults: 0 for ints and longs, NaN for score, and an empty string for
     * text, so absent keys never throw.
     */
    public static OpusInfo fromJson(JSONObject json) {
        OpusInfo udata = new OpusInfo();
        if (json != null) {
            udata.opusId = json.optInt("opus_id");
            udata.score = json.optDouble("score");
            udata.cover = json.optString("cover");
            udata.opusName = json.optString("opus_name");
            udata.hash = json.optString("hash");
            udata.pic = json.optString("pic");
            udata.nickname = json.optString("nickname");
            udata.addTime = json.optLong("addtime");
            udata.createTime = json.optLong("create_time");
            udata.likeNum = json.optInt("like_num");
            udata.listenNum = json.optInt("listen_num");
            udata.status = json.optInt("status");
        }
        return udata;
    }
}
