/*
 * Loads one page of videos for the current user from the URL under videoUrlGetTeachingVideo.
 * fetchVideoPage sends page, pageSize and the UserManager id, and stores page so isFirstPageOnly
 * can tell the base protocol whether this is page 1. Results and failures reach the callback
 * unchanged. Caching is on and retries are off for every page.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取或刷新视频列表，分页加载
 */
public class VideoListPage extends BaseProtocol{

	/**
	 * Starts at 1, so isFirstPageOnly is true before any fetch; each fetchVideoPage overwrites it.
	 */
	private int page = 1;
	
	public interface VideoListPageCallback extends ProtocolCallback<VideoList> {}
	
	public VideoListPage(Context context) {
		super(context);
	}
	
	public void fetchVideoPage(int page, int pageSize, final VideoListPageCallback callback) {
		ConfigKey key = KtvConfigKeys.videoUrlGetTeachingVideo;
		String url = ConfigUrls.getUrl(key);
		put("pageSize", pageSize);
		put("page", page);
		put("playerId", UserManager.getUserId());
		// Set before request is called so isFirstPageOnly reflects this call.
		this.page = page;
		super.request(key, url, new ResponseHandler<VideoList>(VideoList.class) {

			@Override
			public void onSuccess(VideoList rt, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(rt);
				}
			}

			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if (callback != null) {
					callback.onFail(statusCode, reason, error);
				}
			}
			
		});
	}

	@Override
	protected boolean isFirstPageOnly() {
		// For example, fetchVideoPage(1, 20, cb) makes this true and fetchVideoPage(2, 20, cb)
		// false.
		return page == 1;
	}

	@Override
	protected boolean shouldCache() {
		return true;
	}
	
	@Override
    protected boolean shouldRetry() {
        // A failed page load is not retried; the caller gets onFail once.
        return false;
    }
}
