package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoTopicList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Loads a page of the newest topic list as a VideoTopicList and reports it through its own
 * callback interface with a cache flag. loadVideoTopicList adds page, pageSize and withHotVideo
 * and stores page in a field. shouldCache reads that field to cache only page 1, while
 * shouldLoadCacheFirst is always true. The three-argument sendRequest is used, so the callback
 * reaches the caller only through the handler.
 */
public class VideoTopicListRequest extends BaseProtocol {
	/**
	 * Defaults to 1, so shouldCache returns true until a load sets another page.
	 */
	private int page = 1;

	public interface VideoTopicListCallback {
		public void onSuccess(VideoTopicList result, boolean isCache);

		public void onFailure(int errCode, String errMsg, ProtocolError error);
	}

	public VideoTopicListRequest(Context context) {
		super(context);
	}

	/**
	 * withHotVideo is an int sent unchanged; this code does not restrict it to 0 or 1.
	 */
	public void loadVideoTopicList(int page, int pageSize, int withHotVideo,
			final VideoTopicListCallback callback) {
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("withHotVideo",withHotVideo);
		// Set before sendRequest so shouldCache uses this call's page; page 1 is cached and page 2
		// is not.
		this.page = page;
		ConfigKey configKey = KtvConfigKeys.videoUrlGetNewestTalkList;
		String url = ConfigUrls.getUrl(configKey);
		super.sendRequest(configKey, url, new ResponseHandler<VideoTopicList>(
				VideoTopicList.class) {

			@Override
			public void onResponse(VideoTopicList arg0, boolean arg1) {
				if (callback != null) {
					// arg1 is the base class's cache flag, forwarded to the callback as isCache.
					callback.onSuccess(arg0, arg1);
				}
			}

			@Override
			public void onResponseError(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(errCode, errMsg, error);
				}
			}

		});
	}

	@Override
	protected boolean shouldCache() {
		return page == 1;
	}

	@Override
	protected boolean shouldLoadCacheFirst() {
		return true;
	}
}
