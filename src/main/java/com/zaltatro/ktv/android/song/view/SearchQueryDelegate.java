package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.kugou.AccSearchProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongResultFragment;

/**
 * Runs the accompaniment searches of the song search result page, one page at a time.
 */
public class SearchQueryDelegate extends KtvBaseDelegate {
	public static final int PAGE_SIZE = 20;

	private final AccSearchProtocol protocol;
	private String lastKeyword;
	private int lastPage;

	public SearchQueryDelegate(SearchSongResultFragment fragment, View rootView) {
		super(fragment);
		this.protocol = new AccSearchProtocol(fragment.getActivity());
	}

	/**
	 * Searches page (from 1) of keyword; an empty keyword fails at once through the callback.
	 */
	public void query(String keyword, int page, int filterType, AccSearchProtocol.AccSearchCallback callback) {
		lastKeyword = keyword;
		lastPage = page;
		protocol.searchAccSongsPaged(keyword, page, PAGE_SIZE, filterType, callback);
	}

	public String getLastKeyword() {
		return lastKeyword;
	}

	public int getLastPage() {
		return lastPage;
	}
}
