/*
 * Hosts the recommended song list as a child fragment inside a bare frame, shows refresh tips as
 * toasts, and tracks whether a list load is running between a reset and its finish call.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The recommended songs tab: holds the recommended song list and shows its refresh tips.
 */
public class MainRecSongFragment extends KtvBaseFragment {
	/**
	 * Id given to the frame built in onCreateView, so the child fragment manager can find the list
	 * fragment in it and replace into it.
	 */
	private static final int CONTAINER_ID = 0x7f0a7001;

	private boolean loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		root.setId(CONTAINER_ID);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a recreation the child manager restores the earlier list fragment under the same
		// id, so a new one is added only when none is found; otherwise two lists would stack.
		if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(CONTAINER_ID, new SongsNewRecFragment());
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Tells the user the list was updated.
	 */
	public void showRefreshTip(String tip) {
		// A detached fragment has no activity to show a toast from, so the tip is dropped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the flag that onSongLoadFinished clears; isLoading is true from a reset until its
	 * finish call.
	 */
	public void onSongListReset() {
		loading = true;
	}

	public void onSongLoadFinished() {
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}
}
