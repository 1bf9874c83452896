/*
 * Requests one page of the history theme list from the endpoint under
 * KtvConfigKeys.songUrlHistoryThemeV2 and hands each RespHisTheme to a HistoryThemeCallback. Both
 * request methods add size and page as parameters, store the page in currentPage, then start the
 * request. shouldUseCache reads currentPage, so the page must be stored before the request starts
 * for the cache choice to match the page asked for. requestHistoryThemes passes the URL, handler
 * and callback to request, while loadHistoryThemes installs the handler first and then requests by
 * key alone.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 历史主题列表协议
 */
public class HistoryThemeProtocol extends BaseProtocol {

    public interface HistoryThemeCallback extends ProtocolCallback<RespHisTheme> {
        // 继承基础回调接口
    }

    /** 当前页码 */
    private int currentPage = 0;

    public HistoryThemeProtocol(Context context) {
        super(context);
    }

    /**
     * 请求历史主题列表
     */
    public void requestHistoryThemes(int size, int page, HistoryThemeCallback callback) {
        // 设置参数
        addParam("size", size);
        addParam("page", page);

        // 记录当前页码
        this.currentPage = page;

        ConfigKey configKey = KtvConfigKeys.songUrlHistoryThemeV2;
        // The URL comes from ConfigUrls.getUrl for the same key, and the handler drops the
        // isFromCache flag, so callers cannot tell a cached first page from a fresh one.
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RespHisTheme>(RespHisTheme.class) {
            @Override
            public void onSuccess(RespHisTheme data, boolean isFromCache) {
                // A null callback is allowed; the result is then discarded.
                if (callback != null) {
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

    /**
     * 加载更多历史主题列表
     */
    public void loadHistoryThemes(int size, int page, HistoryThemeCallback callback) {
        addParam("size", size);
        addParam("page", page);

        // 记录当前页码
        currentPage = page;

        ConfigKey configKey = KtvConfigKeys.songUrlHistoryThemeV2;
        // The handler is installed before requestByConfigKey, which takes only the key, so this
        // order has to be kept.
        setResponseHandler(new ResponseHandler<RespHisTheme>(RespHisTheme.class) {
            @Override
            public void onSuccess(RespHisTheme data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }
        });
        requestByConfigKey(configKey);
    }

    /**
     * 仅第一页返回 true
     */
    @Override
    protected boolean shouldUseCache() {
        // Only page 0 may use the cache: page 0 gives true, page 1 gives false. The value is
        // whatever page the last request method stored.
        return this.currentPage == 0;
    }
}
