/*
 * Loads a topic's opus list through a lazily created TopicOpusListProtocol. The TopicOpusInfo or
 * the error is passed on through ApiResultModel's deliverData or deliverError.
 */
package com.zaltatro.ktv.android.protocol.topic;

import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 话题动态: a topic's newest opuses page by page from the last opus shown, handed to the screen
 * as ApiResults.
 */
public class TopicDynamicModel extends ApiResultModel {

	/**
	 * Created on the first requestList call and reused for every later page.
	 */
	private TopicOpusListProtocol protocol;

	public TopicDynamicModel(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void requestList(int talkId, long lastOpusId, int pageSize) {
		if (protocol == null) {
			// getContext() of the model supplies the protocol's context.
			protocol = new TopicOpusListProtocol(getContext());
		}
		protocol.loadOpusList(talkId, lastOpusId, pageSize, new TopicOpusListProtocol.OpusListCallback() {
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
