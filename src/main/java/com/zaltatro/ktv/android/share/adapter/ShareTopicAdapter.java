/*
 * Fills list rows for share topics, putting each topic's title and its formatted opus count into
 * the row's two text views. Rows whose item is null are left unchanged.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.topic.ShareTopic;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class ShareTopicAdapter extends BaseListAdapter2<ShareTopic> {

	public ShareTopicAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.ViewIds.topic_title,
				ResourceIds.ViewIds.topic_opus_num };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.share_topic_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
        ShareTopic topic = getItemT(position);
		// A null item leaves a reused row showing whatever it displayed before.
		if (topic == null)
			return;
		TextView tvTitle = (TextView) holder.getView(ResourceIds.ViewIds.topic_title);
		TextView tvNum = (TextView) holder.getView(ResourceIds.ViewIds.topic_opus_num);

		tvTitle.setText(topic.getTitle());
		// The raw opus count passes through StringUtils.formatNumber before display.
		tvNum.setText(StringUtils.formatNumber(topic.getOpusNum()));

	}
}
