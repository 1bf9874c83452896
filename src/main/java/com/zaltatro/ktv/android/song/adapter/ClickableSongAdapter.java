/*
 * Extends the song list adapter so that each rendered row passes taps to a listener together with
 * the row's position.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * 具备点击事件的歌曲列表适配器
 */
public class ClickableSongAdapter extends SongAdapter {

	private ClickableSongAdapter2.OnItemClickListener clickListener;

	public ClickableSongAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void renderData(final int position, View view, ViewHolder holder) {
		super.renderData(position, view, holder);
		// The listener is attached again after each render so that a recycled view reports the
		// position it shows now; with no listener set, taps are dropped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(v, position);
				}
			}
		});
	}

	public void setActionListener(ClickableSongAdapter2.OnItemClickListener listener) {
		this.clickListener = listener;
	}

}
