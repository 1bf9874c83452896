/*
 * Loads a video topic and a page of its videos through a lazily created VideoTopicInfoRequest,
 * starting from lastVideoId. The VideoTopicInfo or the error is passed on through ApiResultModel's
 * deliverData or deliverError.
 */
package com.zaltatro.ktv.android.protocol.topic;

import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoTopicInfoRequest;

/**
 * A video topic and its hot videos page by page from the last video shown, handed to the screen
 * as ApiResults.
 */
public class VideoTopicProtocol extends ApiResultModel {

	/**
	 * Created on the first request and reused for every later page.
	 */
	private VideoTopicInfoRequest protocol;

	public VideoTopicProtocol(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void request(int talkId, long lastVideoId, int pageSize) {
		if (protocol == null) {
			// getContext() of the model supplies the request's context.
			protocol = new VideoTopicInfoRequest(getContext());
		}
		protocol.loadVideoTopic(talkId, lastVideoId, pageSize, new VideoTopicInfoRequest.VideoTopicInfoCallback() {
			@Override
			public void onSuccess(VideoTopicInfo result, boolean isCache) {
				// isCache is forwarded unchanged as the cache flag.
				deliverData(result, isCache);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				// The code, the message and the ProtocolError go to deliverError as they arrive.
				deliverError(errorCode, errorMsg, error);
			}
		});
	}
}
