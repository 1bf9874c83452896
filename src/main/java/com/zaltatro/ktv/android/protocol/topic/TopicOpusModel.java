/*
 * Loads a page of a topic's hot opuses through a lazily created TopicOpusPageProtocol. The
 * TopicOpusInfo or the error is passed on through ApiResultModel's deliverData or deliverError.
 */
package com.zaltatro.ktv.android.protocol.topic;

import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 话题热门作品: a topic's hot opuses by page number, handed to the screen as ApiResults.
 */
public class TopicOpusModel extends ApiResultModel {

	/**
	 * Created on the first requestList call and reused for every later page.
	 */
	private TopicOpusPageProtocol protocol;

	public TopicOpusModel(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void requestList(int talkId, int page, int pageSize) {
		if (protocol == null) {
			// getContext() of the model supplies the protocol's context.
			protocol = new TopicOpusPageProtocol(getContext());
		}
		protocol.loadTopicOpusPage(talkId, page, pageSize, new TopicOpusPageProtocol.TopicOpusPageCallback() {
			@Override
			public void onSuccess(TopicOpusInfo result, boolean fromCache) {
				// fromCache is forwarded unchanged with the data.
				deliverData(result, fromCache);
			}

			@Override
			public void onError(int errorCode, String errorMsg, ProtocolError error) {
				// The code, the message and the ProtocolError go to deliverError as they arrive.
				deliverError(errorCode, errorMsg, error);
			}
		});
	}
}
