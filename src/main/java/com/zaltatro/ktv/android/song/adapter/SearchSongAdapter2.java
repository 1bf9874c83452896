/*
 * Adapts search results to two-line rows of song name and singer, and routes taps and long presses
 * to two optional listeners. A tap notifies the search click listener first and the action
 * listener second. In live room mode a long press picks an action code from whether the song has
 * an id and leaves the work to the action listener. The other setters hold page context such as
 * keyword, source tag and tab; only the page mode changes how rows behave.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.live.delegate.AnchorSongDelegate;

/**
 * Songs found by the song search: name and singer. A tap opens the song; in a live room (page
 * mode 1) a long press adds the song to the anchor's list, by id (action 1) or, for a song
 * without id, after fetching it (action 2).
 */
public class SearchSongAdapter2 extends BaseListAdapter2<AccSearchSongItem> {
	/**
	 * Receives plain taps through onItemClick, and live room long presses through onActionClick
	 * with ACTION_INVITE or ACTION_FETCH_AND_INVITE.
	 */
	public interface OnSongActionListener {
		void onItemClick(AccSearchSongItem item, int position);

		void onTotalValidClick(AccSearchSongItem item, int position);

		void onActionClick(int action, int pos, AccSearchSongItem item);
	}

	public interface OnSearchSongClickListener {
		void onSearchSongClick(boolean isSearchItem, int pos, AccSearchSongItem item);
	}

	/**
	 * Action codes for onActionClick: 1 when the song has a non-zero id, 2 when its id is 0 and
	 * the song must be fetched first.
	 */
	public static final int ACTION_INVITE = 1;
	public static final int ACTION_FETCH_AND_INVITE = 2;

	private final KtvBaseFragment fragment;
	private OnSongActionListener actionListener;
	private OnSearchSongClickListener onSearchSongClickListener;
	private AnchorSongDelegate liveRoomHelper;
	private ListView listView;
	/**
	 * Both start empty and their setters turn null into empty, so the getters never return null.
	 */
	private String keyword = "";
	private String sourceTag = "";
	private int pageMode;
	private int statType;

	public SearchSongAdapter2(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	public void setActionListener(OnSongActionListener listener) {
		this.actionListener = listener;
	}

	public void setOnSearchSongClickListener(OnSearchSongClickListener listener) {
		this.onSearchSongClickListener = listener;
	}

	public void setLiveRoomHelper(AnchorSongDelegate helper) {
		this.liveRoomHelper = helper;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword != null ? keyword : "";
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag != null ? sourceTag : "";
	}

	public String getSourceTag() {
		return sourceTag;
	}

	/**
	 * 0 for the plain search, 1 when the search runs in a live room.
	 */
	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
		// The long-press handler reads pageMode when pressed, so a new mode applies to rows that
		// are already bound as well.
		notifyDataSetChanged();
	}

	/**
	 * The tab the search runs in, kept for the click reports.
	 */
	public void toStatType(int tabIndex) {
		this.statType = tabIndex;
	}

	public int getStatType() {
		return statType;
	}

	public void clearItems() {
		clear();
	}

	/**
	 * Redraws the visible rows so a song that is downloading shows its new state.
	 */
	public void refreshDownloadItem(ListView listView, KtvDownloadInfo info) {
		// The whole list is rebound, not only the row of the download.
		notifyDataSetChanged();
	}

	public void forceRefresh() {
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
		// The name with its tag is preferred; a song without one shows its plain name.
		name.setText(item.getSongNameWithTag() != null ? item.getSongNameWithTag() : item.getSongName());
		singer.setText(item.getSingerName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSearchItem is always true from this adapter.
				if (onSearchSongClickListener != null) {
					onSearchSongClickListener.onSearchSongClick(true, position, item);
				}
				if (actionListener != null) {
					actionListener.onItemClick(item, position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Outside live room mode, or with no action listener, returning false leaves the
				// long press unhandled.
				if (pageMode != 1 || actionListener == null) {
					return false;
				}
				// For example a song with id 0 sends ACTION_FETCH_AND_INVITE, and any other id
				// sends ACTION_INVITE, along with the row position and the item.
				actionListener.onActionClick(item.getId() != 0 ? ACTION_INVITE : ACTION_FETCH_AND_INVITE, position, item);
				return true;
			}
		});
	}
}
