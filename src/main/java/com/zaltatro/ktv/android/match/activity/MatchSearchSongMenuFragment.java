/*
 * Hosts the match song list screen. It inflates the layout, then creates a
 * MatchSearchSongMenuDelegate for the view and registers it with the base fragment. getListView
 * exposes the delegate's refreshable list, and the soft keyboard is hidden when the fragment
 * finishes or the screen state changes.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.match.helper.MatchSearchSongMenuDelegate;

/**
 * 大赛歌单
 */
public class MatchSearchSongMenuFragment extends KtvBaseTitleFragment {

	private MatchSearchSongMenuDelegate refreshHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.Layout.match_search_song_menu_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The base delegates are initialised before this fragment's own delegate is created and
		// added.
		initDelegates();
		
		refreshHelper = new MatchSearchSongMenuDelegate(this, view, savedInstanceState);
		addDelegate(refreshHelper);
	}
	
	@Override
	public AbsListView getListView() {
		// Relies on onViewCreated having run, because refreshHelper is only assigned there. Falls
		// back to the base list when the delegate has no song list view.
		if (refreshHelper.getSongListView() != null) {
			return (AbsListView) refreshHelper.getSongListView().getRefreshableView();
		}
		return super.getListView();
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden before the base class finishes the fragment.
		ViewUtils.hideSoftInput(activity);
		super.finish();
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		ViewUtils.hideSoftInput(getActivity());
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
}
