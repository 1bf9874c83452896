/*
 * Reports a chosen lyric segment. The three setters store lyricId, startTime and endTime on the
 * instance. The buildParams override copies them into the parameters before returning the base
 * map. send issues the request to the URL derived from songUrlSaveRecordSegment. The setters must
 * run before buildParams reads the fields, and any field left unset goes out as 0.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.Map;

/**
 * 片段录唱：上报用户选择的歌词片段（起止时间），结果不回调。
 */
public class RecordOpusRequest extends BaseProtocol {

    private int lyricId;
    private long startTime;
    private long endTime;

    public RecordOpusRequest(Context context) {
        super(context);
    }

    public void setLyricId(int lyricId) {
        this.lyricId = lyricId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Puts the lyric id and the segment's start and end (ms) into the parameters. */
    @Override
    public Map<String, Object> buildParams() {
        addParam("lyricId", lyricId);
        addParam("startTime", startTime);
        addParam("endTime", endTime);
        return super.buildParams();
    }

    /** Sends the parameters built before; the answer is not used. */
    public void send() {
        ConfigKey configKey = KtvConfigKeys.songUrlSaveRecordSegment;
        // The callback overrides only onFail, and its body is empty, so a failed request leaves no
        // trace for the caller.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {
            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
            }
        });
    }
}
