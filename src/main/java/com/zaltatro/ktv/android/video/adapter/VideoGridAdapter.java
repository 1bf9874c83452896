/*
 * Adapts a topic's videos to the platform's two-line rows, with the song name above the video
 * description. getFindViewByIDs names both text views so renderData can fetch them from the
 * holder.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * Videos of a topic, in a grid: song and description.
 */
public class VideoGridAdapter extends BaseListAdapter2<VideoInfo> {
	public VideoGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Each position uses the same built-in layout, inflated without a parent.
		return inflater.inflate(android.R.layout.simple_list_item_2, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1, android.R.id.text2};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		VideoInfo video = getItemT(position);
		// A null item returns before any text is set, leaving both text views unchanged.
		if (video == null) {
			return;
		}
		((TextView) holder.getView(android.R.id.text1)).setText(video.getSongName());
		((TextView) holder.getView(android.R.id.text2)).setText(video.getVideoDesc());
	}
}
