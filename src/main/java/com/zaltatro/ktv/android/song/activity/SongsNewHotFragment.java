/*
 * Lists hot songs from TopHotSongProtocol in a single-column SongAdapter, 50 per page. isLoading
 * blocks overlapping requests, and pageIndex picks the next page and advances only after a
 * non-empty response. Page 1 replaces the list and later pages append to it. The first page loads
 * when the view is created, more come from the pull-up callback, and tapping an item opens
 * SongDetailFragment for that song. Download events are routed to the adapter so a single row can
 * refresh in place, and the adapter is released when the view is destroyed.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.TopHotSongProtocol;
import com.zaltatro.ktv.android.record.helper.RecordHelper;
import com.zaltatro.ktv.android.song.adapter.SongAdapter;
import com.zaltatro.ktv.android.song.SongsPage;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

@PageInfoAnnotation(id = 818226334)
public class SongsNewHotFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer, SongsPage {
	private KtvPullToRefreshListView listView;
	private SongAdapter adapter;
	private KtvEmptyView emptyView;
	/**
	 * Set by loadSongs and cleared at the start of both callbacks, so at most one request is
	 * pending at a time.
	 */
	private boolean isLoading = false;
	/**
	 * One-based page to request next. Pull-down and the error retry reset it to 1, and only a
	 * non-empty successful page advances it.
	 */
	private int pageIndex = 1;

	@Override
	public void scrollToTop() {
		if (adapter != null && !adapter.isEmpty() && listView != null) {
			listView.setSelection(0);
		}
	}

	// Called with true when the page becomes visible; loads the list if it is still empty.
	@Override
	public void onVisibleChanged(boolean isHide) {
		// The flag is inverted before it is passed on, so mHidden ends up false when the page
		// becomes visible.
		onHiddenChanged(!isHide);
		if (isHide) {
			if (mContext != null) {
				// Visibility changes report "2" here, where onViewCreated reports "1".
				KtvStatistics.onEvent(mContext, "ktv_click_kpage_hot", "2");
			}
			// A load starts only when the adapter is empty and no request is pending, so a page
			// already filled fetches nothing.
			if (!isLoading && adapter != null && adapter.isEmpty()) {
				loadSongs();
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        mHidden = hidden;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemView = inflater.inflate(R.layout.ktv_fragment_songs_newhot, container, false);

		return itemView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initViews must come first, since the load callbacks use listView, emptyView and adapter.
		loadSongs();
		KtvStatistics.onEvent(mContext, "ktv_click_kpage_hot","1");
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is released here, but the field still refers to it until initViews creates a
		// new one for a fresh view.
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public View getScrollableView() {
		return listView != null ? listView.getRefreshableView() : null;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (isAlive() && adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
		if (isAlive() && adapter != null) {
			if (downloadInfo != null) {
				adapter.updateDownload((ListView) listView.getRefreshableView(), downloadInfo);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		if (isAlive()) {
			super.onDownloadUpdate(downloadInfo);
			// Needs initViews to have run, since listView and adapter are used without null
			// checks; the super call runs before the row update.
			adapter.updateDownload((ListView) listView.getRefreshableView(), downloadInfo);
		}
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_pull_to_refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		// The adapter is fully configured before setAdapter attaches it to the list.
		adapter = new SongAdapter(this);
		adapter.setPageSource("9");
		adapter.setShowMode(SongAdapter.SONG_LIST_MODE);
		adapter.setEventTag("ktv_sing_ing_song");
		adapter.setColumn(1);
		adapter.setSourceType(RecordHelper.TYPE_SING);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		listView.setAdapter(adapter);
		emptyView.showLoading();
		initListeners();
		// Source info is copied from the parent only when the parent is a SongsContainer;
		// otherwise the adapter is left without it.
		if (getParentFragment() instanceof SongsContainer) {
			adapter.setSourceInfo(((SongsContainer) getParentFragment()).getSourceInfo());
		}
	}

	private void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only resets the page and starts no request; the next load then replaces the
				// list.
				pageIndex = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					loadSongs();
				}
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkConnected(mContext)) {
					ToastUtils.show(mContext, getString(R.string.ktv_got_network_failed));
				} else {
					// The retry restarts from page 1, so a successful response replaces the list
					// rather than appending to it.
					pageIndex = 1;
					emptyView.showLoading();
					loadSongs();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mIsClickBlocked) {
					return;
				}
				// List positions count header views first. With one header, the first song arrives
				// as 1 and maps to 0, while a tap on the header maps to -1 and is ignored.
				position -= ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
				if (position >= 0) {
					Song song = adapter.getItemT(position);
					if (song != null) {
						KtvStatistics.onEvent(mContext, "ktv_click_kpage_singledetail", "1");
						startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song, "1"));
					}
				}
			}
		});
	}

	private void loadSongs() {
		if (!isLoading) {
			isLoading = true;
			// Page number comes first, then page size; showSongs compares against the same 50 to
			// detect the last page.
			new TopHotSongProtocol(mContext).request(pageIndex, 50, new TopHotSongProtocol.Callback() {
				@Override
				public void onSuccess(TopHotSongList topHotSongList) {
					isLoading = false;
					// A null response clears isLoading but leaves every view as it is.
					if(topHotSongList!=null){
						if (CacheUtils.isDebug) CacheUtils.log("SongsNewHotFragment"," "+topHotSongList);
						showSongs(topHotSongList);
					}
				}

				@Override
				public void onError(int code, String msg, ProtocolError err) {
					isLoading = false;
					if(listView == null || emptyView == null)
						return;
					listView.onRefreshComplete();
					listView.hiddenFootLoading();
					// With nothing loaded, the error fills the empty view; with songs already
					// shown, it appears as a toast so the list stays visible. Being offline
					// replaces msg with a network text.
					if(adapter!=null && adapter.getCount() == 0){
					    String errorText = msg;
                        if(!NetworkUtils.isNetworkConnected(mContext)){
                            errorText = getString(R.string.ktv_network_is_not_available);
                        }
                        emptyView.setErrorMessage(errorText);
                        emptyView.showError();
                    }else{
                        String errorText = msg;
                        if(!NetworkUtils.isNetworkConnected(mContext)){
                            errorText = getString(R.string.ktv_got_network_failed);
                        }
                        ToastUtils.showMessage(mContext, errorText);
                    }
				}
			});
		}
	}

	private void showSongs(TopHotSongList songList) {
		// Trace: page 1 returns 50 songs, giving loadFinish(false), setList and pageIndex 2. Page
		// 2 then returns 7, giving loadFinish(true), addData and pageIndex 3. An empty page ends
		// loading without moving pageIndex and shows the empty state only if nothing is loaded.
		listView.onRefreshComplete();
		emptyView.hideAllView();

		if (songList == null || CollectionUtils.isEmpty(songList.getSongList())) {

			if (adapter != null && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
			listView.loadFinish(true);
			return;
		}

		final int tempSize = songList.getSongList().size();
		// Fewer than the 50 requested marks this as the last page.
		listView.loadFinish(tempSize < 50);

		if (pageIndex > 1) {
			adapter.addData(songList.getSongList());
		} else {
			adapter.setList(songList.getSongList());
		}
		pageIndex++;
	}
}
