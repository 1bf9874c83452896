/*
 * Fetches the record of a song within a theme from the endpoint under themeUrlSongRecordV2,
 * sending songId and themeType, and hands the RespThemeSongRecord result or the failure to a
 * ThemeSongRecordCallback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongRecord;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 主题歌曲记录协议
 */
public class ThemeSongRecordProtocol extends BaseProtocol {

    public interface ThemeSongRecordCallback extends ProtocolCallback<RespThemeSongRecord> {
        // 继承基础回调接口
    }

    public ThemeSongRecordProtocol(Context context) {
        super(context);
    }

    /**
     * 请求主题歌曲记录
     */
    public void requestThemeSongRecord(int songId, int themeType, ThemeSongRecordCallback callback) {
        addParam("songId", songId);
        // Both ids are sent as given; neither is checked here.
        addParam("themeType", themeType);

        ConfigKey configKey = KtvConfigKeys.themeUrlSongRecordV2;
        // The handler is typed by RespThemeSongRecord.class, and the callback is also passed to
        // the base request besides being reached through the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RespThemeSongRecord>(RespThemeSongRecord.class) {
            @Override
            public void onSuccess(RespThemeSongRecord data, boolean isFromCache) {
                if (callback != null) {
                    // isFromCache is dropped; a null callback discards the result.
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        }, callback);
    }
}
