/*
 * Loads the recommended search words as a SearchRecList. load sends no parameters. It requests the
 * address under the recommend-list key and passes the result to the listener's success, or a
 * failure to fail. When the listener is null it does nothing for either.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchRecList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 搜索推荐词
 */
public class RecListProtocol extends BaseProtocol {

    public RecListProtocol(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so success hands the SearchRecList over as an Object that the listener must
     * cast.
     */
    public interface RecListCallback extends ProtocolListener<Object> {
    }

    /**
     * The recommended search words; the SearchRecList goes to success.
     */
    public void load(final RecListCallback callback) {
        ConfigKey configKey = KtvConfigKeys.searchRecList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SearchRecList>(SearchRecList.class) {

                    @Override
                    public void onSuccess(SearchRecList result, boolean fromCache) {
                        // fromCache is not forwarded to the listener, and no cache flag is passed
                        // to the request.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
