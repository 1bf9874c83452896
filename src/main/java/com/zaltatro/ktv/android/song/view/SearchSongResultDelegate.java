package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.song.activity.SearchSongResultFragment;

public class SearchSongResultDelegate {
	public SearchSongResultDelegate(SearchSongResultFragment arg0, SearchQueryDelegate arg1, View arg2) {
	}

	private int fromType;
	private LiveSearchSongDelegate liveDelegate;
	private int mode;
	private InviteSongInfo inviteInfo;

	public void setFromType(int arg0) {
		this.fromType = arg0;
	}

	public void setLiveDelegate(LiveSearchSongDelegate arg0) {
		this.liveDelegate = arg0;
	}

	public void setMode(int arg0) {
		this.mode = arg0;
	}

	public void setInviteInfo(InviteSongInfo arg0) {
		this.inviteInfo = arg0;
	}

	public void search(String arg0, String arg1, int arg2, int arg3, int arg4, boolean arg5) {
	}

	public void onDownloadInfoChanged(KtvDownloadInfo arg0) {
	}

	public void refresh() {
	}

	public void scrollToTop() {
	}

	public void onSkinAllChanged() {
	}
}
