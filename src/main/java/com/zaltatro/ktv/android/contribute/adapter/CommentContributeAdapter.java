/*
 * Extends the opus selection rows with playback: each rendered row is handed to the
 * SongActionHelper, and a click on the play button makes the helper toggle playback for that row.
 * Other clicks go to the base adapter. Without a helper set, rows render and click as in the base
 * adapter.
 */
package com.zaltatro.ktv.android.contribute.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.helper.SongActionHelper;

/**
 * The rows of contributions that got comments: the contributed opus rows, whose play button plays
 * the row through the {@link SongActionHelper} and marks the row that plays.
 */
public class CommentContributeAdapter extends SelectOpusAdapter {
	private SongActionHelper songActionHelper;

	public CommentContributeAdapter(Context context) {
		super(context);
	}

	public void setSongActionHelper(SongActionHelper helper) {
		this.songActionHelper = helper;
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		super.renderData(position, convertView, holder);
		// The helper gets each row as it is bound, so the row showing the playing item can be
		// marked as it is recycled.
		if (songActionHelper != null) {
			songActionHelper.bindItem(position, holder);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == KtvResources.ViewResourceIds.ktv_order_button && songActionHelper != null) {
			// The play button's tag is the row's ViewHolder.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder != null) {
				// The row's position comes from the tag of the opus name view; a tag that isn't an
				// Integer gives a null item, which is still passed to togglePlay.
				Object tag = holder.findView(KtvResources.ViewResourceIds.ktv_opus_name).getTag();
				ContributeRecommendOpus item = tag instanceof Integer ? getItemT((Integer) tag) : null;
				songActionHelper.togglePlay(holder, item);
			}
			return;
		}
		super.onClick(v);
	}
}
