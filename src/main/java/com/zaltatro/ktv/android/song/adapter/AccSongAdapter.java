package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;
import com.zaltatro.ktv.android.song.helper.ChorusSingHelper;

/**
 * Accompaniments found by the song search: name and singer; a tap opens the song, the row's
 * button sings it.
 */
public class AccSongAdapter extends BaseListAdapter2<AccSearchSongItem> {
	public interface OnItemActionListener {
		void onItemClick(AccSearchSongItem item, int position);

		void onItemButtonClick(AccSearchSongItem item, int position);

		void onItemMoved(int fromIndex, int toIndex, AccSearchSongItem item);
	}

	private final SearchAllResultFragment fragment;
	private OnItemActionListener onItemActionListener;
	private ChorusSingHelper chorusSingHelper;
	private String keyword = "";
	private int sortMode;
	private int filterMode;

	public AccSongAdapter(SearchAllResultFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		this.onItemActionListener = listener;
	}

	public void setChorusSingHelper(ChorusSingHelper helper) {
		this.chorusSingHelper = helper;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword != null ? keyword : "";
	}

	public String getKeyword() {
		return keyword;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setFilterMode(int filterMode) {
		this.filterMode = filterMode;
	}

	public int getFilterMode() {
		return filterMode;
	}

	/**
	 * Redraws the visible rows so a song that is downloading shows its new state.
	 */
	public void updateDownloadState(ListView listView, KtvDownloadInfo info) {
		notifyDataSetChanged();
	}

	public void refreshSkin() {
		notifyDataSetChanged();
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_2, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1, android.R.id.text2};
	}

	@Override
	public void renderData(final int position, View convertView, ViewHolder holder) {
		final AccSearchSongItem item = getItemT(position);
		if (item == null) {
			return;
		}
		TextView name = holder.getView(android.R.id.text1);
		TextView singer = holder.getView(android.R.id.text2);
		name.setText(item.getSongNameWithTag() != null ? item.getSongNameWithTag() : item.getSongName());
		singer.setText(item.getSingerName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemActionListener != null) {
					onItemActionListener.onItemClick(item, position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemActionListener != null) {
					onItemActionListener.onItemButtonClick(item, position);
					return true;
				}
				return false;
			}
		});
	}
}
