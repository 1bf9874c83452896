package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;

/**
 * The topic list of the share topic popup: the share topic rows under the name the popup uses.
 */
public class TopicAdapter extends ShareTopicAdapter {

	public TopicAdapter(Context context) {
		super(context);
	}
}
