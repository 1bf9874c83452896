package com.zaltatro.ktv.android.protocol.topic;

import com.zaltatro.dto.sing.topic.TopicCenterList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 话题中心: the newest topics page by page, handed to the screen as ApiResults. A list served
 * from the cache says so itself (TopicCenterList.isFromCache).
 */
public class TopicCenterProtocol extends ApiResultModel {

	private TopicCenterListProtocol protocol;

	public TopicCenterProtocol(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void request(int page, int pageSize) {
		if (protocol == null) {
			protocol = new TopicCenterListProtocol(getContext());
		}
		protocol.loadTopicCenterList(page, pageSize, new TopicCenterListProtocol.TopicCenterListCallback() {
			@Override
			public void onResult(TopicCenterList result) {
				deliverData(result, false);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
				deliverError(errorCode, errorMessage, error);
			}
		});
	}
}
