/*
 * Loads a page of videos from the videoUrlGetHotVideo key and returns the decoded VideoList
 * through a VideoListCallback. loadVideoList adds pageSize and page and stores page in a field
 * read by the caching overrides. Only the first page is cached, the cache never expires here, and
 * cache-first loading is requested for every page. The callback is passed both to the handler and
 * to sendRequest.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class VideoListRequest extends BaseProtocol {
    /**
     * Defaults to 1, so the caching overrides treat the instance as being on the first page until
     * a load sets another value.
     */
    private int page = 1;
    
    public interface VideoListCallback extends ProtocolCallback<VideoList> {
    }

    public VideoListRequest(Context context) {
        super(context);
    }

    public void loadVideoList(int page, int pageSize, final VideoListCallback callback) {
        ConfigKey configKey = KtvConfigKeys.videoUrlGetHotVideo;
        String url = ConfigUrls.getUrl(configKey);
        addParam("pageSize", pageSize);
        addParam("page", page);
        // Set before sendRequest so the overrides use this call's page; for example, page 2 means
        // no caching.
        this.page = page;

        super.sendRequest(configKey, url, new ResponseHandler<VideoList>(VideoList.class) {

            @Override
            public void onResponse(VideoList arg0, boolean arg1) {
                if (callback != null) {
                    callback.onResult(arg0);
                }
            }

            @Override
            public void onResponseError(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }

        }, callback);
    }

    /**
     * Only page 1 is cached, so later pages always come from the network.
     */
    @Override
    protected boolean shouldCache() {
        return page == 1;
    }

    /**
     * Returns false, so cached entries are not expired by this request.
     */
    @Override
    protected boolean shouldExpireCache() {
        return false;
    }
    
    @Override
    protected boolean shouldLoadCacheFirst() {
        return true;
    }
}
