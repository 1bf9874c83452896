/*
 * Runs accompaniment searches through the shared SearchQueryDelegate and shows them in the first
 * ListView found under the root view. The first KtvEmptyView found there shows the loading, empty
 * and error states. search records its arguments, so loadMore and refresh can repeat the query
 * with page + 1 or page 1. A sequence number drops replies to requests that are no longer the
 * latest. Page 1 replaces the rows and later pages append to them, and the empty view shows
 * whenever no rows remain.
 */
package com.zaltatro.ktv.android.song.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.AccSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.song.activity.SearchSongResultFragment;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter2;

import java.util.List;

/**
 * The accompaniments found for a keyword, shown in the result page's list: the first page
 * replaces the rows, later pages are added; no result shows the empty view.
 */
public class SearchSongResultDelegate extends KtvBaseDelegate {
	private final SearchSongResultFragment fragment;
	private final SearchQueryDelegate query;
	private final ListView listView;
	private final KtvEmptyView emptyView;
	private final SearchSongAdapter2 adapter;
	private LiveSearchSongDelegate liveDelegate;
	private InviteSongInfo inviteInfo;
	private int fromType;
	private int mode;
	private String keyword;
	private String singerName;
	private int tagId;
	private int filterType;
	/**
	 * Last page requested; loadMore asks for page + 1.
	 */
	private int page;
	/**
	 * Raised once per request. Each callback keeps its own copy and acts only while that copy is
	 * still the latest.
	 */
	private int requestSeq;

	public SearchSongResultDelegate(SearchSongResultFragment fragment, SearchQueryDelegate query, View rootView) {
		super(fragment);
		this.fragment = fragment;
		this.query = query;
		this.listView = findListView(rootView);
		// May be null when the tree has no KtvEmptyView, and each use below checks it.
		this.emptyView = EmptyViews.find(rootView);
		this.adapter = new SearchSongAdapter2(fragment);
		if (listView != null) {
			adapter.setListView(listView);
			listView.setAdapter(adapter);
		}
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setLiveDelegate(LiveSearchSongDelegate liveDelegate) {
		this.liveDelegate = liveDelegate;
	}

	/**
	 * 0 for the plain search, 1 in a live room.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		adapter.setPageMode(mode);
	}

	public void setInviteInfo(InviteSongInfo inviteInfo) {
		this.inviteInfo = inviteInfo;
	}

	/**
	 * Searches page of keyword; the same search again is skipped unless forceRefresh.
	 */
	public void search(String keyword, String singerName, int tagId, int filterType, int page, boolean forceRefresh) {
		// An empty keyword clears the rows and shows the empty view without a request. loadMore
		// and refresh do nothing then.
		if (TextUtils.isEmpty(keyword)) {
			adapter.clearItems();
			showEmpty();
			return;
		}
		// Skips a repeat of page 1 for the same keyword while rows are shown. loadMore and refresh
		// pass forceRefresh, so they always query.
		if (!forceRefresh && page == 1 && keyword.equals(this.keyword) && !adapter.isEmpty()) {
			return;
		}
		this.keyword = keyword;
		this.singerName = singerName;
		this.tagId = tagId;
		this.filterType = filterType;
		this.page = page;
		adapter.setKeyword(keyword);
		// Loading is shown only for page 1, so later pages keep the current rows visible.
		if (emptyView != null && page == 1) {
			emptyView.showLoading();
		}
		final int requestedPage = page;
		// For example, two quick searches get seq 1 and 2; when reply 1 arrives, requestSeq is 2,
		// so reply 1 is ignored.
		final int seq = ++requestSeq;
		query.query(keyword, page, filterType, new AccSearchProtocol.AccSearchCallback() {
			@Override
			public void onSuccess(AccSearchSongEntity data) {
				if (!isAlive() || seq != requestSeq) {
					return;
				}
				List<AccSearchSongItem> songs = data != null ? data.getLists() : null;
				if (requestedPage == 1) {
					adapter.setList(songs);
				} else if (songs != null) {
					adapter.addData(songs);
				}
				if (adapter.isEmpty()) {
					showEmpty();
				} else if (emptyView != null) {
					emptyView.hideAllView();
				}
			}

			@Override
			public void onFailure(String errorMessage, ProtocolError protocolError) {
				if (!isAlive() || seq != requestSeq) {
					return;
				}
				// For example, if page 3 fails, page becomes 2, so the next loadMore asks for page
				// 3 again. A page 1 failure leaves page at 1.
				if (requestedPage > 1) {
					SearchSongResultDelegate.this.page = requestedPage - 1;
				}
				// The error state is shown only when no rows are shown, so a failed later page
				// leaves the loaded rows in place.
				if (emptyView != null && adapter.isEmpty()) {
					emptyView.showError();
				}
			}
		});
	}

	/**
	 * Loads the next page of the current search.
	 */
	public void loadMore() {
		if (!TextUtils.isEmpty(keyword)) {
			search(keyword, singerName, tagId, filterType, page + 1, true);
		}
	}

	public void refresh() {
		if (!TextUtils.isEmpty(keyword)) {
			search(keyword, singerName, tagId, filterType, 1, true);
		}
	}

	public void onDownloadInfoChanged(KtvDownloadInfo info) {
		adapter.refreshDownloadItem(listView, info);
	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	public void onSkinAllChanged() {
		adapter.forceRefresh();
	}

	public SearchSongAdapter2 getAdapter() {
		return adapter;
	}

	private void showEmpty() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
	}

	/**
	 * Depth-first search in child order that returns the first ListView found, or null.
	 */
	private static ListView findListView(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findListView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
