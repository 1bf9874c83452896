/*
 * Lets the user pick one of their local songs to send in answer to a random-song invite, then
 * uploads it through ShareHelper with the invite's details attached. An InviteMsgSongInfo
 * parcelable is required in the arguments; without it the fragment finishes before building any
 * views. Local songs are read from LocalSongDao on an AsyncTask at first start and after login or
 * logout. The result switches between the empty view and the list. Selecting a row builds a share
 * bundle and starts the upload.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.SongBundleBuilder;
import com.zaltatro.ktv.android.invitesong.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机点歌本地歌曲选择
 */
public class InviteRandomSongSelectToUploadFragment extends KtvBaseTitleFragment {

	final String logTag = "InviteRandomSongSelectToUpload";

	private ShareHelper uploadHelper;
	private ListViewCompat listView;
	private LinearLayout emptyView, errorView;
	private View loadingView;

	private LocalSongDao localSongDao;
	private InviteMsgSongInfo inviteSongInfo;
	private LocalSongAdapter songAdapter;
	private int userId;
	/**
	 * Copied from the invite and passed to FileSizeFormat.getSexTitle to build the title; it stays
	 * 0 when arguments are missing.
	 */
	private int sex = 0; // 性别

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ez, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// The instanceof test also fails on null, so missing arguments or a wrong type lead
		// straight to finish(), and the DAO, helper and views are never created.
		if (args != null && args.getParcelable(KtvIntent.INVITE_MSG_SONG_INFO) instanceof InviteMsgSongInfo) {
			inviteSongInfo = (InviteMsgSongInfo) args.getParcelable(KtvIntent.INVITE_MSG_SONG_INFO);
			if (inviteSongInfo != null) {
				sex = inviteSongInfo.getSex();
			}

			userId = AccountManager.getUserId();
			localSongDao = new LocalSongDao(getActivity());
			// All three share callbacks are empty, so this fragment does nothing with the share
			// result.
			uploadHelper = new ShareHelper(getActivity(), this, new ShareHelper.ShareListener() {

				@Override
				public void onShareFailed() {

				}

				@Override
				public void onNavigateToResult() {

				}

				@Override
				public void onShareSucceeded(long filehash, int sourceSongId, String keyword, int fromId,
						String cacheKey, int delay) {
				}
			});
			initViews(view);
		} else {
			finish();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadSongs();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		songAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View mView) {
		initDelegates();
		// The title text comes from the invite's sex value.
		String desc = "任选一首歌送给" + FileSizeFormat.getSexTitle(sex);
		this.getTitleDelegate().setTitle(desc);
		this.getTitleDelegate().enableBackButton();
		this.getTitleDelegate().hideRightView();

		listView = (ListViewCompat) mView.findViewById(R.id.ng);
		emptyView = (LinearLayout) mView.findViewById(R.id.zt);
		loadingView = mView.findViewById(R.id.ad);
		errorView = (LinearLayout) mView.findViewById(R.id.gp);
		songAdapter = new LocalSongAdapter(this.context);
		songAdapter.setListener(new LocalSongAdapter.OnLocalSongSelectListener() {

			@Override
			public void onSongSelected(LocalSongInfo song) {
				if (song != null) {
					uploadSong(song);
				}
			}
		});
		listView.setAdapter(songAdapter);
		ListViewUtil.initListView(listView);
	}

	private void uploadSong(LocalSongInfo song) {
		// The base share bundle comes from the song. The invite's id, player, gift and coin award
		// are added so the upload is linked to this invite, and the record type is set to
		// INVITE_SONG.
		Bundle bundle = SongBundleBuilder.toShareBundle(song, 0);
		bundle.putLong("inviteId", inviteSongInfo.getInviteId());
		bundle.putString("invitePlayerName", inviteSongInfo.getNickName());
		bundle.putInt("invitePlayerSex", inviteSongInfo.getSex());
		bundle.putString("inviteGiftName", inviteSongInfo.getGiftName());
		bundle.putLong("inviteAwardKCoin", inviteSongInfo.getAwardKCoin());
		bundle.putInt("invitePlayerId", inviteSongInfo.getInvitePlayerId());
		bundle.putInt("inviteSongId", -1);
		bundle.putInt(KtvIntent.RECORD_TYPE, RecordType.INVITE_SONG.getCode());
		uploadHelper.setShareArgs(bundle);
		String hash = song.getHash();
		long size = song.getSize();
		// hasUploaded is read from the bundle SongBundleBuilder produced and passed to startShare
		// as its isAccompany argument.
		boolean isAccompany = bundle.getBoolean("hasUploaded");
		uploadHelper.startShare(context, hash, size, isAccompany, 1, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	private void showEmptyState() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * 加载本地歌曲
	 */
	public void loadSongs() {
		new LocalSongLoadTask().execute();
	}

	class LocalSongLoadTask extends AsyncTask<Void, Void, List<LocalSongInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LocalSongInfo> doInBackground(Void... params) {
			List<LocalSongInfo> songList = null;
			try {
				// A null DAO, for example when the fragment finished for missing arguments, yields
				// an empty list instead of a query.
				if (localSongDao != null) {
					songList = localSongDao.getLocalInviteRandomSongList(userId);
				} else {
					songList = new ArrayList<LocalSongInfo>();
				}
			} catch (Exception e) {
				if (DebugLog.isDebug)DebugLog.log(logTag, e.getMessage());
				songList = new ArrayList<LocalSongInfo>();
			}
			return songList;
		}

		@Override
		protected void onPostExecute(List<LocalSongInfo> songList) {
			super.onPostExecute(songList);
			// Views are null when initViews never ran, so the result is dropped rather than
			// touching them.
			if (listView == null || loadingView == null) {
				return;
			}
			// Both null and empty results show the empty state.
			if (songList == null || songList.size() == 0) {
				showEmptyState();
				if (DebugLog.isDebug)DebugLog.log(logTag, "local song no data");
			} else {
				if (DebugLog.isDebug)DebugLog.log(logTag, "local song data size:" + songList.size());
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				songAdapter.setList(songList);
			}
		}
	}

	@Override
	public void onUserLogin() {
		super.onUserLogin();
		if (DebugLog.isDebug)DebugLog.print("userLoginSuccess:" + AccountManager.getUserId());
		// After login, the list is loaded again for the new user id.
		userId = AccountManager.getUserId();
		loadSongs();
	}

	@Override
	public void onUserLogout() {
		super.onUserLogout();
		if (DebugLog.isDebug)DebugLog.print("userLogoutSuccess:" + AccountManager.getUserId());
		// After logout, the query runs with user id 0.
		userId = 0;
		loadSongs();
	}

}
