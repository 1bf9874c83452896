/*
 * Fetches the lyric segment data for a chorus and returns it as a ChorusLyricSegmentEntity. The
 * request marks the CHORUS_LYRIC APM metric before execute is called. On failure the callback is
 * notified first, and then the error is reported through the overridden reportApmError. That
 * method sends codes in the network range to the network report and all other codes to the general
 * error report. getApmTag supplies the tag used in both reports.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricSegmentEntity;

/**
 * 合唱歌曲歌词获取接口
 */
public class ChorusLyricProtocol extends BaseProtocol {

    public ChorusLyricProtocol(Context ctx) {
        super(ctx);
    }

    public void requestChorusLyric(long chorusId, final ChorusLyricCallback callback) {
        addParam("", chorusId);

        ConfigKey configKey = KtvConfigKeys.songUrlGetKrcSegmentData;
        String requestUrl = ConfigUrls.getSongUrl(configKey);

        // The APM mark is set before the request is sent, so it precedes any success or failure
        // reporting for this call.
        ApmReporter2.getInstance().mark(ApmDataEnum.CHORUS_LYRIC, -2L);
        execute(configKey, requestUrl,
                new ResponseHandler<ChorusLyricSegmentEntity>(ChorusLyricSegmentEntity.class) {
                    @Override
                    public void onSuccess(ChorusLyricSegmentEntity dto, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(dto);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String desc,
                            ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(errCode, desc, error);
                        }
                        // The call goes through the outer instance, so the overridden
                        // code-splitting below applies. It runs only after the caller has been
                        // notified.
                        ChorusLyricProtocol.this.reportApmError(errCode);
                    }

                }, callback);
    }

    /**
     * 按错误码上报APM，网络类错误码减去1000000后单独上报
     */
    @Override
    protected void reportApmError(int errCode) {
        // Each listed code is 1000000 plus a status. For example, 1000404 is reported as network
        // error 404. Any other code, such as -1 or 1000500, goes to reportError unchanged.
        switch (errCode) {
            case 1000404:
            case 1000502:
            case 1000302:
            case 1000303:
            case 1000304:
            case 1000307:
            case 1000401:
            case 1000403:
            case 1000407:
            case 1000503:
                ApmReporter.reportNetworkError(ApmDataEnum.CHORUS_LYRIC, getApmTag(), errCode - 1000000,
                        getApmFlag());
                break;
            default:
                ApmReporter.reportError(ApmDataEnum.CHORUS_LYRIC, getApmTag(), errCode, getApmFlag());
        }
    }

    /**
     * This tag is used in both report branches above.
     */
    @Override
    protected String getApmTag() {
        return "01";
    }

    /**
     * Marker interface that fixes ProtocolCallback's result type to ChorusLyricSegmentEntity.
     */
    public interface ChorusLyricCallback extends ProtocolCallback<ChorusLyricSegmentEntity> {

    }
}
