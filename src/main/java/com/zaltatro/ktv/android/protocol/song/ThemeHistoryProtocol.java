/*
 * Fetches pages of published theme songs and tells the base class whether the current page is the
 * first. Both request methods add size and page and record the page in currentPage, which
 * isFirstPage reads. requestThemeHistory sends at once, while requestThemeHistoryDeferred only
 * stores the callback and the config key.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取已发布的主题歌曲
 */
public class ThemeHistoryProtocol extends BaseProtocol {

    /**
     * Shared by both request methods; the last call's page wins, so calls for different pages on
     * one instance overwrite each other.
     */
    private int currentPage = 0;
    
    public ThemeHistoryProtocol(Context context) {
        super(context);
    }

    public void requestThemeHistory(int size, int page, final ThemeHistoryCallback callback) {
        addParam("size", size);
        addParam("page", page);
        this.currentPage = page;
        super.request(UrlConfigKeys.songHistoryThemeV2, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songHistoryThemeV2), new JsonEntityCallback<RespHisTheme>(RespHisTheme.class) {
            @Override
            public void onSuccess(RespHisTheme respHisTheme, boolean b) {
                if (callback != null) {
                    callback.onSuccess(respHisTheme);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    public void requestThemeHistoryDeferred(int size, int page, final ThemeHistoryCallback callback) {
        addParam("size", size);
        addParam("page", page);
        this.currentPage = page;
        ConfigKey configKey = UrlConfigKeys.songHistoryThemeV2;
        // Nothing is sent here: the callback and key are stored with setCallback and setConfigKey,
        // and no URL is resolved, unlike in requestThemeHistory.
        setCallback(new JsonEntityCallback<RespHisTheme>(RespHisTheme.class) {
            @Override
            public void onSuccess(RespHisTheme respHisTheme, boolean b) {
                if (callback != null) {
                    callback.onSuccess(respHisTheme);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
        setConfigKey(configKey);
    }

    @Override
    protected boolean isFirstPage() {
        // Page numbering starts at 0: page 0 counts as first, page 1 does not.
        return currentPage == 0;
    }

    public interface ThemeHistoryCallback extends ProtocolListener<RespHisTheme> {

    }
}
