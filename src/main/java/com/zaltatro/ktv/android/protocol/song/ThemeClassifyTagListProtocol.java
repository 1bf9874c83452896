/*
 * Loads the theme classification tag list from the endpoint under accompanyUrlClassify and returns
 * it as a ThemeClassifyTagList. The request carries no parameters. The class overrides
 * shouldUseCache and shouldRetry, both returning true, so the base protocol gets a yes to cache
 * use and retry on every call.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeClassifyTagList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 主题分类标签列表协议
 */
public class ThemeClassifyTagListProtocol extends BaseProtocol {

    public interface ThemeClassifyTagListCallback extends ProtocolCallback<ThemeClassifyTagList> {
        // 继承基础回调接口
    }

    public ThemeClassifyTagListProtocol(Context context) {
        super(context);
    }

    /**
     * 请求主题分类标签列表
     */
    public void requestThemeClassifyTags(ThemeClassifyTagListCallback callback) {
        // No parameters are added, so every call asks for the same list.
        ConfigKey configKey = KtvConfigKeys.accompanyUrlClassify;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<ThemeClassifyTagList>(ThemeClassifyTagList.class) {
            @Override
            public void onSuccess(ThemeClassifyTagList data, boolean isFromCache) {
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
     * 始终返回 true
     */
    @Override
    protected boolean shouldUseCache() {
        // Unlike HistoryThemeProtocol there is no page to check, so every request gets a yes to
        // cache use.
        return true;
    }

    /**
     * 允许重试
     */
    protected boolean shouldRetry() {
        // Returns true on every call; how and when a retry happens is left to the base class.
        return true;
    }
}
