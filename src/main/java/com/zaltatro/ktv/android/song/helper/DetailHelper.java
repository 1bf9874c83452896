package com.zaltatro.ktv.android.song.helper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.zaltatro.ktv.android.song.activity.CoverOpusFragment;
import com.zaltatro.ktv.android.song.activity.CoverPageSongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class DetailHelper {
	public interface Callback {
		void onCreate(Bundle savedInstanceState);
		View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
		void onViewCreated(View view, Bundle savedInstanceState);
		void initView(View view);
		void onNewBundle(Bundle bundle);
		void onFragmentFirstStart();
		void readArguments();
		void onDestroyView();
		void openSongDetail();
		boolean hasMenu();
		boolean hasKtvMiniBar();
		void onBackClick(View v);
		boolean isKGFragmentLifeCycleDelay();
		AbsListView getListView();
		void onResume();
		void onConfigurationChanged(Configuration newConfig);
	}

	public DetailHelper(CoverPageSongDetailFragment arg0, View arg1) {
	}

	private float titleAlpha;

	public void setSongData(SongInfo arg0, String arg1, String arg2, String arg3, String arg4, long arg5, String arg6, CoverOpusFragment arg7) {
	}

	public void release() {
	}

	public boolean getSong() {
		return false;
	}

	public void onResume() {
	}

	public void bindSong(SongInfo arg0, String arg1, String arg2, String arg3, String arg4, long arg5, String arg6, CoverPageSongDetailFragment arg7) {
	}

	public void setTitleAlpha(float arg0) {
		this.titleAlpha = arg0;
	}
}
