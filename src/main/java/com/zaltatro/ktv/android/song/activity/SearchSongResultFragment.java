/*
 * Keeps the parameters of a song search and forwards them to a SearchSongResultDelegate built in
 * initView. Each setter stores its value and pushes it on once the delegate exists, so values set
 * before the view is created are applied in initView ahead of the first search. onSearch and
 * visibility changes rerun the search with the stored parameters. getHandler routes messages to a
 * parent SearchSongFragment when one was set.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.annotations.ModuleVersion;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.song.LocalEntryBase;
import com.zaltatro.ktv.android.song.view.SearchQueryDelegate;
import com.zaltatro.ktv.android.song.view.SearchSongResultDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

/**
 * 搜索的歌曲结果界面显示
 */
@ModuleVersion(id = 423584994)
public class SearchSongResultFragment extends KtvSwipeBaseFragment implements
		LocalEntryBase {

	private SearchSongResultDelegate resultView;
	private String keyword;
	private String singerName;
	private int tagId;
	/**
	 * Holds the filetype argument of onSearch and onSearchTapped.
	 */
	private int orderType;
	private int fromType;
	private int mode;
	private LiveSearchSongDelegate liveDelegate;
	/**
	 * Weak, so this child does not keep its parent fragment reachable.
	 */
	private WeakReference<KtvBaseFragment> parentFragment;
	private InviteSongInfo inviteInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params declared on the XML root are not
		// applied.
		return inflater.inflate(R.layout.ktv_layout_search_opus_fragment,
				null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	private void initView(View view) {
		// The query delegate is built first because the result delegate takes it in its
		// constructor; both are then registered with addDelegate.
		SearchQueryDelegate query = new SearchQueryDelegate(this, view);
		resultView = new SearchSongResultDelegate(this, query, view);
		addDelegate(query);
		addDelegate(resultView);
		resultView.setFromType(fromType);
		resultView.setLiveDelegate(liveDelegate);
		resultView.setMode(mode);
		resultView.setInviteInfo(inviteInfo);
		// First search with whatever parameters were stored before the view existed, not forced.
		resultView.search(keyword, singerName, tagId, orderType, 1, false);
	}
	
	public void setFromType(int from) {
		fromType = from;
		if (resultView != null) {
			resultView.setFromType(fromType);
		}
	}
	
	public void setInviteInfo(InviteSongInfo inviteInfo) {
		this.inviteInfo = inviteInfo;
		if (resultView != null) {
			resultView.setInviteInfo(inviteInfo);
		}
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		if (resultView != null) {
			resultView.setMode(mode);
		}
	}

	public void setLiveDelegate(LiveSearchSongDelegate liveDelegate) {
		this.liveDelegate = liveDelegate;
		if (resultView != null) {
			resultView.setLiveDelegate(liveDelegate);
		}
	}
	
	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo downloadInfo) {
		super.onDownloadInfoChanged(downloadInfo);
		if (resultView != null) {
			resultView.onDownloadInfoChanged(downloadInfo);
		}
	}

	public void reloadResults() {
		if (resultView != null) {
			resultView.refresh();
		}
	}

	@Override
	public void scrollToTop() {
		if (resultView != null) {
			resultView.scrollToTop();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// Reruns with the stored values, passing orderType in the filetype slot and 1 as sort
			// mode, without forcing.
			onSearch(keyword, singerName, tagId, orderType, 1, false);
		}
	}

	@Override
	public Handler getHandler() {
		// Falls back to the base handler when no parent was set, the parent has been collected, or
		// it is another fragment type.
		if (parentFragment != null
				&& parentFragment.get() instanceof SearchSongFragment) {// fragment方式传递handler
			return ((SearchSongFragment) parentFragment.get()).getResultHandler();
		} else {
			return super.getHandler();
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (resultView != null) {
			resultView.onSkinAllChanged();
		}
	}

	@Override
	public void setParentFragment(KtvBaseFragment fragment) {
		parentFragment = new WeakReference<KtvBaseFragment>(fragment);
	}

	@Override
	public void onSearch(String key, String artist, int tagId, int filetype,
			int sortMode, boolean forceRefresh) {
		// Stored even while the delegate is null so initView and onVisibilityChanged can reuse
		// them.
		keyword = key;
		this.singerName = artist;
		this.tagId = tagId;
		this.orderType = filetype;
		if (resultView != null) {
			resultView.search(key, artist, tagId, filetype, 1, forceRefresh);
		}
	}

	@Override
	public void onSearchTapped(String key, String artist, int tagId,
			int filetype, boolean forceRefresh) {
		// Records the search parameters and logs the tap without running a search.
		this.keyword = key;
		this.singerName = artist;
		this.tagId = tagId;
		this.orderType = filetype;
		KtvStatistics.onEvent(context, "ktv_click_search_accompaniment",
				String.valueOf(2));
	}
	
}
