/*
 * Loads a page of videos from the videoUrlGetHotVideoV2 key and delivers the decoded VideoList to
 * a VideoListByPageCallback. loadVideoListByPage adds pageSize and page as parameters and records
 * page in a field. The caching overrides read that field, so they must be consulted only after it
 * is stored. Only page 1 is cached, cached data never expires, and the cache is always loaded
 * first.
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

public class VideoListByPageRequest extends BaseProtocol {

    public interface VideoListByPageCallback extends ProtocolCallback<VideoList> {
    }

    /**
     * Starts at 1 so shouldCache returns true until a load sets another page.
     */
    private int page = 1;

    public VideoListByPageRequest(Context context) {
        super(context);
    }

    public void loadVideoListByPage(int page, int pageSize, final VideoListByPageCallback callback) {
        ConfigKey configKey = KtvConfigKeys.videoUrlGetHotVideoV2;
        String url = ConfigUrls.getUrl(configKey);
        addParam("pageSize", pageSize);
        addParam("page", page);
        // Stored before sending so shouldCache reflects this call; for example, page 3 stops
        // caching for this load.
        this.page = page;
        
        // This uses the three-argument sendRequest, so the callback reaches the caller only
        // through the handler.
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

        });
    }

    /**
     * Example: loadVideoListByPage(1, 20, cb) gives true, and page 2 gives false.
     */
    @Override
    protected boolean shouldCache() {
        return page == 1;
    }

    /**
     * Returns false, so a cached first page is never marked for expiry by this override.
     */
    @Override
    protected boolean shouldExpireCache() {
        return false;
    }
    
    /**
     * True for every page, even though only page 1 is cached.
     */
    @Override
    protected boolean shouldLoadCacheFirst() {
        return true;
    }
}
