package com.zaltatro.ktv.android.protocol.topic;

import android.content.Context;

import com.zaltatro.dto.sing.topic.ShareTopicList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Topics whose names match what the user is typing, for the share page's topic list.
 */
public class TopicProtocol extends ShareTopicListProtocol {

	/** Gets the ShareTopicList in success (or any success form), a failure in fail. */
	public interface Callback extends ProtocolListener<Object> {
	}

	public TopicProtocol(Context context) {
		super(context);
	}

	public void request(String keyword, final Callback callback) {
		searchShareTopics(keyword, new ShareTopicListCallback() {
			@Override
			public void onResult(ShareTopicList result) {
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
