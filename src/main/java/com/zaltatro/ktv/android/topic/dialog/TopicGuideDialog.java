package com.zaltatro.ktv.android.topic.dialog;

import android.content.Context;

/**
 * Shown the first times a topic's sing button is tapped: how to take part in the topic, with a
 * button to the song page; see {@link TopicTipDialog}.
 */
public class TopicGuideDialog extends TopicTipDialog {

	public TopicGuideDialog(Context context, String talkName) {
		super(context, "选一首歌唱完，发布时带上#" + (talkName == null ? "" : talkName) + "#，就能参加这个话题");
	}
}
