/*
 * Fetches one page of the chorus song list from the opus service and hands it to a
 * ChorusSongListCallback. loadChorusSongs sets the query parameters, stores the page, and sends
 * the request through BaseProtocol.request with an anonymous ResponseHandler that turns a null
 * body into a failure. It also passes the callback itself to request. The overrides answer the
 * base class's cache questions: results are cached, empty data is not allowed, and cache is read
 * first only for page 0.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ChorusSongList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ChorusSongListProtocol extends BaseProtocol {

    public ChorusSongListProtocol(Context context) {
        super(context);
    }

    public interface ChorusSongListCallback extends ProtocolCallback<ChorusSongList> {
    }

    /**
     * Page of the most recent load, starting at 0. readCacheFirst compares against 0, so this
     * class treats page 0 as the first page, unlike the classes here that use page 1.
     */
    private int currentPage = 0;

    public void loadChorusSongs(int type, int size, int page, final ChorusSongListCallback callback) {
        // The type argument is sent under the songId key.
        addParam("songId", type);
        addParam("size", size);
        addParam("page", page);
        this.currentPage = page;
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetHot4ChorusList;
        super.request(configKey, ConfigUrls.getOpusUrl(configKey),
                new ResponseHandler<ChorusSongList>(ChorusSongList.class) {
                    @Override
                    public void onSuccess(ChorusSongList data, boolean cache) {
                        if (callback != null) {
                            if (data != null) {
                                callback.onSuccess(data);
                            } else {
                                // A null body is routed into this handler's own onFail with status
                                // -1, a fixed message and ProtocolError.EMPTY_DATA, so the caller
                                // sees it as an ordinary failure rather than a null success.
                                onFail(-1, "获取数据失败", ProtocolError.EMPTY_DATA);
                            }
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

    @Override
    protected boolean allowEmpty() {
        return false;
    }

    @Override
    protected boolean readCacheFirst() {
        return currentPage == 0;
    }
}
