/*
 * Holds a topic's opus info in a public field; the empty constructor leaves that field null.
 */
package com.zaltatro.ktv.android.topic.event;

import com.zaltatro.dto.sing.topic.TopicOpusInfo;

public class TopicOpusInfoEvent {
	public TopicOpusInfo topicInfo;

	public TopicOpusInfoEvent() {
	}

	public TopicOpusInfoEvent(TopicOpusInfo topicInfo) {
		this.topicInfo = topicInfo;
	}
}
