/*
 * Loads the hot singer list, filtered by singer type and region. In onResponse the response text
 * is unpacked with GzipUtils.gunzipBase64 before the base JsonEntityCallback parses it into
 * HotSingerList. onSuccess then marks the KTV_HOT_SINGER APM entry as successful, ends its trace,
 * and forwards the list, turning a null list into a SERVER_ERROR failure. getApmType returns the
 * same enum value, which ties this protocol to that trace.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.compression.GzipUtils;

public class HotSingerListProtocol extends BaseProtocol {

    public HotSingerListProtocol(Context context) {
        super(context);
    }

    public void loadHotSingers(int singerType, int singerRegion, final HotSingerListCallback callback) {
        // Both filters are sent as boxed Integers under the names singerType and singerRegion.
        addParam("singerType", Integer.valueOf(singerType));
        addParam("singerRegion", Integer.valueOf(singerRegion));

        super.request(UrlConfigKeys.songAllHotSingerListV3, ConfigKeyHelper.getUrl(UrlConfigKeys.songAllHotSingerListV3), new JsonEntityCallback<HotSingerList>(HotSingerList.class) {
            @Override
            public void onResponse(String json, boolean fromCache) {
                // the response body is decoded before it is parsed
                json = GzipUtils.gunzipBase64(json);
                // Passing the unpacked text to super.onResponse keeps the normal
                // parse-and-dispatch path for the rest of the handling.
                super.onResponse(json, fromCache);
            }

            @Override
            public void onSuccess(HotSingerList t, boolean fromCache) {
                // The trace is marked successful and ended before the null check. A null parsed
                // list therefore still counts as a success for APM, while the caller receives a
                // failure.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_SINGER, true);
                ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_HOT_SINGER, -2);
                if (callback != null) {
                    if (t != null) {
                        callback.onSuccess(t);
                    } else {
                        // This calls the listener's own onFail, so the caller gets code -1 with
                        // SERVER_ERROR through the same path as any other failure.
                        onFail(-1, "获取歌手数据失败", ProtocolError.SERVER_ERROR);
                    }
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
    }

    protected ApmDataEnum getApmType() {
        // This matches the enum value whose trace onSuccess ends.
        return ApmDataEnum.KTV_HOT_SINGER;
    }

    public interface HotSingerListCallback extends ProtocolListener<HotSingerList> {
    }
}
