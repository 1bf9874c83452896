/*
 * Carries one topic's opus info in a public field, which the no-argument constructor leaves null.
 */
package com.zaltatro.ktv.android.topic.event;

import com.zaltatro.dto.sing.topic.TopicOpusInfo;

public class TopicInfoEvent {
	public TopicOpusInfo topicInfo;

	public TopicInfoEvent() {
	}

	public TopicInfoEvent(TopicOpusInfo topicInfo) {
		this.topicInfo = topicInfo;
	}
}
