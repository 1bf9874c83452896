package com.zaltatro.ktv.android.song.adapter;

import android.widget.ListView;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.live.delegate.AnchorSongDelegate;
import java.util.List;

public class SearchSongAdapter2 {
	public interface OnSongActionListener {
		void onItemClick(AccSearchSongItem item, int position);
		void onTotalValidClick(AccSearchSongItem item, int position);
		void onActionClick(int action, int pos, AccSearchSongItem item);
	}
	public interface OnSearchSongClickListener {
		void onSearchSongClick(boolean isSearchItem, int pos, AccSearchSongItem item);
	}

	public SearchSongAdapter2(KtvBaseFragment arg0) {
	}

	private int pageMode;
	private AnchorSongDelegate liveRoomHelper;
	private String sourceTag;
	private ListView listView;
	private String keyword;
	private List<AccSearchSongItem> list;
	private OnSongActionListener actionListener;
	private OnSearchSongClickListener onSearchSongClickListener;

	public void setPageMode(int arg0) {
		this.pageMode = arg0;
	}

	public void setLiveRoomHelper(AnchorSongDelegate arg0) {
		this.liveRoomHelper = arg0;
	}

	public void setSourceTag(String arg0) {
		this.sourceTag = arg0;
	}

	public void toStatType(int arg0) {
	}

	public void setListView(ListView arg0) {
		this.listView = arg0;
	}

	public void notifyDataSetChanged() {
	}

	public void clearItems() {
	}

	public void setKeyword(String arg0) {
		this.keyword = arg0;
	}

	public void refreshDownloadItem(ListView arg0, KtvDownloadInfo arg1) {
	}

	public void clear() {
	}

	public void setList(List<AccSearchSongItem> arg0) {
		this.list = arg0;
	}

	public void addData(List<AccSearchSongItem> arg0) {
	}

	public void forceRefresh() {
	}

	public void setActionListener(OnSongActionListener arg0) {
		this.actionListener = arg0;
	}

	public void setOnSearchSongClickListener(OnSearchSongClickListener arg0) {
		this.onSearchSongClickListener = arg0;
	}
}
