/*
 * Fetches the list of classify tags. Unlike the other requests in this package, request adds no
 * parameters through addParam. It resolves accompanyUrlClassify through ConfigKeyHelper and hands
 * BaseProtocol a JsonEntityCallback for ThemeClassifyTagList. Success and failure are relayed to
 * the caller's Callback when one is set.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeClassifyTagList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 分类标签
 */
public class ThemeClassifyTagProtocol extends BaseProtocol {

    public ThemeClassifyTagProtocol(Context context) {
        super(context);
    }

    /**
     * Callback fixes ProtocolListener's type argument to ThemeClassifyTagList, so an
     * implementation receives the typed list.
     */
    public interface Callback extends ProtocolListener<ThemeClassifyTagList> {
    }

    /**
     * The classify tags, with no parameters.
     */
    public void request(final Callback callback) {
        ConfigKey configKey = KtvConfigKeys.accompanyUrlClassify;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ThemeClassifyTagList>(ThemeClassifyTagList.class) {

                    @Override
                    public void onSuccess(ThemeClassifyTagList result, boolean fromCache) {
                        // fromCache is not forwarded, so a listener treats every list alike
                        // whatever its origin.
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
