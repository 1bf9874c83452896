/*
 * Loads a page of video topics through a lazily created VideoTopicListRequest, with withHotVideo
 * passed on as given. The VideoTopicList or the error is passed on through ApiResultModel's
 * deliverData or deliverError.
 */
package com.zaltatro.ktv.android.protocol.video;

import com.zaltatro.dto.sing.video.VideoTopicList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * The newest video topics page by page (with their hot videos when asked), handed to the screen
 * as ApiResults.
 */
public class TopicListProtocol extends ApiResultModel {

	/**
	 * Created on the first request and reused for every later page.
	 */
	private VideoTopicListRequest protocol;

	public TopicListProtocol(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void request(int page, int pageSize, int withHotVideo) {
		if (protocol == null) {
			// getContext() of the model supplies the request's context.
			protocol = new VideoTopicListRequest(getContext());
		}
		protocol.loadVideoTopicList(page, pageSize, withHotVideo, new VideoTopicListRequest.VideoTopicListCallback() {
			@Override
			public void onSuccess(VideoTopicList result, boolean isCache) {
				// isCache is forwarded unchanged as the cache flag.
				deliverData(result, isCache);
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError error) {
				// The code, the message and the ProtocolError go to deliverError as they arrive.
				deliverError(errCode, errMsg, error);
			}
		});
	}
}
