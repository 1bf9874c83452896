/*
 * Fetches a page of past themes from the song service and returns the RespHisTheme through a
 * HisThemeCallback. loadHisThemes adds size and page, stores the page in currentPage and calls
 * BaseProtocol.request with a handler that forwards both outcomes to a non-null callback.
 * request(int, int, Callback) is a second entry point that delegates straight to loadHisThemes;
 * because Callback extends HisThemeCallback, it passes through unchanged. Responses are cached,
 * and cache is read first only while the latest page is 1.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class HisThemeProtocol extends BaseProtocol {

    public HisThemeProtocol(Context context) {
        super(context);
    }

    public interface HisThemeCallback extends ProtocolCallback<RespHisTheme> {
    }

    /**
     * 加载历史主题
     */
    public void loadHisThemes(int size, int page, final HisThemeCallback callback) {
        addParam("size", size);
        addParam("page", page);
        this.currentPage = page;
        ConfigKey configKey = KtvConfigKeys.songUrlGetThemeList;

        super.request(configKey, ConfigUrls.getSongUrl(configKey),
                new ResponseHandler<RespHisTheme>(RespHisTheme.class) {
                    @Override
                    public void onSuccess(RespHisTheme data, boolean cache) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int status, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(status, message, error);
                        }
                    }
                }, callback
        );
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    /**
     * Declared below its first use but initialised to 1 at construction, so readCacheFirst answers
     * true before any load and afterwards follows the last page requested.
     */
    private int currentPage = 1;
    @Override
    protected boolean readCacheFirst() {
        return currentPage == 1;
    }

    /** The callback of request: onSuccess with the themes, or one of the failure forms. */
    public interface Callback extends HisThemeCallback {
    }

    /** loadHisThemes under the name the song pages use. */
    public void request(int size, int page, Callback callback) {
        loadHisThemes(size, page, callback);
    }
}
