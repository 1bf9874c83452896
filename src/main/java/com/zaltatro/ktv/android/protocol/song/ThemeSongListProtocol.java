/*
 * Fetches one page of a theme's songs. request sets themeType, size and page and resolves
 * UrlConfigKeys.themeSongListV2 through ConfigKeyHelper. It passes BaseProtocol a
 * JsonEntityCallback for RespThemeSongIndex that relays the answer to the caller's Callback when
 * one is set.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 主题歌曲列表
 */
public class ThemeSongListProtocol extends BaseProtocol {

    public ThemeSongListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<RespThemeSongIndex> {
    }

    /**
     * One page of the songs of a theme.
     */
    public void request(int themeType, int size, int page, final Callback callback) {
        // The page size is sent as size here, while RiseUpSongProtocol and TopHotSongProtocol call
        // it pageSize. The signature order is theme, size, page, so callers must not swap the last
        // two ints.
        addParam("themeType", themeType);
        addParam("size", size);
        addParam("page", page);
        ConfigKey configKey = UrlConfigKeys.themeSongListV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RespThemeSongIndex>(RespThemeSongIndex.class) {

                    @Override
                    public void onSuccess(RespThemeSongIndex result, boolean fromCache) {
                        // fromCache is dropped before the listener is called.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
