/*
 * Loads one page of the chorus list as a ChorusOpus, with no player filter, and passes the result
 * or the failure to an optional callback. Both load methods take pageSize before page, add them as
 * parameters, store the page in a field and use the chorusOpusPage config key. One hands the URL,
 * the handler and the callback to the base request; the other sets the handler on the instance and
 * requests by key alone. isCacheable answers from the stored page.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ChorusOpusPageRequest extends BaseProtocol {

    public ChorusOpusPageRequest(Context context) {
        super(context);
    }

    /**
     * Page of the most recent load call, overwritten each time and read by isCacheable.
     */
    private int page;

    // 合唱列表
    public void loadChorusOpusPage(int pageSize, int page,
                                   final ChorusOpusPageCallback callback) {
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        // Recorded before requesting so that the cache check applies to this page.
        this.page = page;
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.chorusOpusPage;
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<ChorusOpus>(ChorusOpus.class) {

            @Override
            public void onSuccess(ChorusOpus t, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }

            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }

            }

        }, callback);

    }

    /**
     * 合唱列表（不要缓存的版本）
     */
    public void loadChorusOpusPageNoCache(int pageSize, int page,
                                          final ChorusOpusPageRequest.ChorusOpusPageCallback callback) {
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        this.page = page;
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.chorusOpusPage;
        // The handler goes onto the instance before request(key), which carries only the key.
        this.setResponseHandler(new ResponseHandler<ChorusOpus>(ChorusOpus.class) {
            @Override
            public void onSuccess(ChorusOpus t, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }

            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        });
        this.request(key);
    }

    public interface ChorusOpusPageCallback extends ProtocolCallback<ChorusOpus> {
    }

    // 只缓存第一页
    @Override
    protected boolean isCacheable() {
        // Example: loadChorusOpusPage(20, 1, cb) makes this true; page 3 makes it false.
        return page == 1;
    }

}
