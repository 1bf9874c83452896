/*
 * Adapts the opus search results to a list using the platform's two-line row, with the song name
 * on the first line and the nick name on the second. reset empties the rows between searches.
 */
package com.zaltatro.ktv.android.song.source;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;

/**
 * Opuses found by the song search: song and singer of the opus.
 */
public class SearchOpusAdapter extends BaseListAdapter2<SearchOpusResultList.SearchOpusEntity> {
	private final SearchOpusFragment fragment;

	public SearchOpusAdapter(SearchOpusFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	/**
	 * Drops the rows; used before a new search.
	 */
	public void reset() {
		clear();
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_2, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Both ids must be listed here for holder.getView in renderData to return the two text
		// views.
		return new int[]{android.R.id.text1, android.R.id.text2};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		SearchOpusResultList.SearchOpusEntity entity = getItemT(position);
		// A null entry returns before any text is set, unlike RoomListAdapter, which writes empty
		// text.
		if (entity == null) {
			return;
		}
		((TextView) holder.getView(android.R.id.text1)).setText(entity.getSongName());
		((TextView) holder.getView(android.R.id.text2)).setText(entity.getNickName());
	}
}
