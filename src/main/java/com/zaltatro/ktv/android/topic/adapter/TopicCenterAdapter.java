package com.zaltatro.ktv.android.topic.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The topics of the topic centre, under the name the centre page uses; see {@link TopicListAdapter}.
 */
public class TopicCenterAdapter extends TopicListAdapter {

	public TopicCenterAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}
}
