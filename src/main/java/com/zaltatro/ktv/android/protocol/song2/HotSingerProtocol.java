/*
 * Fetches a list of hot singers filtered by a singer type and a region. The response body is
 * gzip-decoded before the normal parsing runs. queryHotSingers adds both filters, resolves the URL
 * for KtvConfigKeys.hotSingerList through ConfigUrls.getSongUrl, and requests through
 * BaseProtocol. The handler also records APM data under ApmDataEnum.HOT_SINGER, and it treats a
 * null parsed list as a parse failure.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.compression.GzipUtil;

public class HotSingerProtocol extends BaseProtocol {
    public HotSingerProtocol(Context cxt) {
        super(cxt);
    }

    public interface HotSingerCallback extends ProtocolCallback<HotSingerList> {};
    
    public void queryHotSingers(int singerType, int singerRegion,
            final HotSingerCallback callback) {
        // Both filters go onto the instance before super.request is called.
        addParam("singerType", singerType);
        addParam("singerRegion", singerRegion);
        ConfigKey configKey = KtvConfigKeys.hotSingerList;
        String url = ConfigUrls.getSongUrl(configKey);
        super.request(configKey, url, new ResponseHandler<HotSingerList>(HotSingerList.class) {
            
            @Override
            public void onResponse(String response, boolean isFromCache){
                // The raw string goes through GzipUtil.decompressString before super.onResponse
                // parses it. Without this step, the undecoded string would be handed to parsing.
                super.onResponse(GzipUtil.decompressString(response), isFromCache);
            }
            
            @Override
            public void onSuccess(HotSingerList response, boolean isFromCache) {
                // The APM success flag and the value -2 are recorded before the response and the
                // callback are checked. They are therefore set even when the body is null or no
                // callback is given.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.HOT_SINGER, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.HOT_SINGER, -2);
                if(callback != null) {
                    if(response != null) {
                        callback.success(response);
                    }else {
                        // A null parsed list becomes a failure: onFail is called with -1, a fixed
                        // message and PARSE_ERROR, and it forwards these to callback.fail. This
                        // branch is reached only when callback is non-null.
                        onFail(-1, "获取歌手数据失败", ProtocolError.PARSE_ERROR);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if(callback != null){
                    callback.fail(statusCode, msg, error);
                }
            }
        }, callback);
    }
    
    /**
     * This override names HOT_SINGER as the APM type, the same enum that onSuccess reports under.
     */
    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.HOT_SINGER;
    }
}
