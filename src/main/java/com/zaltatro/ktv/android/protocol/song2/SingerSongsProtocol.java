/*
 * Loads one page of a singer's songs, sending the singer id, page number and page size, and parses
 * the reply into RespSongSinger. On success it marks the KTV_SINGER_SONG APM entry as successful
 * and ends its trace before forwarding the result. getApmType returns the same entry, and failures
 * pass through unchanged.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SingerSongsProtocol extends BaseProtocol {

    public SingerSongsProtocol(Context context) {
        super(context);
    }

    public void loadSingerSongs(int singerId, int pageNo, int pageSize, final SingerSongsCallback callback) {
        // The three values are sent as boxed Integers under the names singerId, pageNo and
        // pageSize.
        addParam("singerId", Integer.valueOf(singerId));
        addParam("pageNo", Integer.valueOf(pageNo));
        addParam("pageSize", Integer.valueOf(pageSize));

        ConfigKey configKey = UrlConfigKeys.songSingerV2;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<RespSongSinger>(RespSongSinger.class) {
            @Override
            public void onSuccess(RespSongSinger t, boolean reflashed) {
                // APM success is recorded before the callback check, so it happens even when no
                // listener was given. A null parsed result is forwarded as it is instead of
                // becoming a failure.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_SINGER_SONG, true);
                ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_SINGER_SONG, -2);
                if (callback != null) {
                    callback.onSuccess(t);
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
        return ApmDataEnum.KTV_SINGER_SONG;
    }

    public interface SingerSongsCallback extends ProtocolListener<RespSongSinger> {
    }
}
