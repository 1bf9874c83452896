/*
 * Shows a list of songs from the hundred-songs request, with a non-clickable empty-message header
 * above the rows, and turns adapter actions into invitations to sing. Adapter action type 1 opens
 * the invite page at once with the tapped song. Type 2 first resolves the song through SongFetcher
 * and then opens the invite page with the id it returns. Invitations happen only after
 * setInviteInfo has supplied an InviteSongInfo, which is filled in and passed to
 * InviteSongFragment. Download progress and adapter mode changes are forwarded to
 * HundredSongPageAdapter.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.HundredSongsProtocol;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.adapter.HundredSongPageAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SongSearchResultView {

	private KtvBaseFragment fragment;
	private Activity activity;
	private InviteSongInfo inviteInfo;
	private HundredSongPageAdapter songAdapter;

	private ListViewCompat listView;
	/**
	 * Passed to loadSongPage by showAndReset.
	 */
	private int pageSize = 100;
	
	private KtvEmptyView emptyView;
	
	private int mode = 0; 
	
	/**
	 * Order matters: initViews creates songAdapter, and initAdapter then configures it.
	 */
	public SongSearchResultView(KtvBaseFragment fragment, View contentView) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();

		initViews(activity, contentView);
		initAdapter();
	}

    public void setAdapterState(int state) {
        songAdapter.setMode(state);
    }
	
	/**
	 * Forwards the page type to the adapter; initViews first set it from mode 0.
	 */
	public void setMode(int mode){
			this.mode  = mode;
			if(songAdapter!=null){
				songAdapter.setPageType(this.mode);
			}
		}
	
	/**
	 * The adapter updates the matching row within listView.
	 */
	public void onDownloadChanged(KtvDownloadInfo downloadInfo){
		songAdapter.updateDownloadProgress(listView, downloadInfo);
	}
	
	private void initAdapter(){
		songAdapter.setActionListener(new HundredSongPageAdapter.SongActionListener(){
			@Override
			public void onSongAction(int type, int position, SongInfo info) {
				// Actions with a null song, or with a type other than 1 or 2, are ignored.
				if(info!=null){
					if(type == 1)
					{
						inviteSong(info.getSongId(), info.getSongName(), info.getSingerName());
					}else if(type == 2){
						selectSong(info);
					}
				}
			}
		});
	}
	public void setInviteInfo(InviteSongInfo inviteSongInfo) {
		this.inviteInfo = inviteSongInfo;
	} 
	
	 
	private void initViews(Activity activity, View contentView) {
		this.activity = activity;
		listView = (ListViewCompat) contentView.findViewById(R.id.be5);
		// The empty view is added as a list header, so it scrolls with the rows and sits above
		// them; it is made non-clickable and non-focusable so it does not take taps or focus.
		emptyView = new KtvEmptyView(activity);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		emptyView.setClickable(false);
		emptyView.setFocusable(false);
		emptyView.setFocusableInTouchMode(false);
		emptyView.setBackgroundDrawable(activity.getResources().getDrawable(2130841706));

		listView.addHeaderView(emptyView);
		
		songAdapter = new HundredSongPageAdapter(fragment);
		songAdapter.setPageType(mode);
		 // The hint colour is written as hex into HTML font markup. Integer.toHexString keeps the
		 // alpha byte, so 0xFF999999 becomes ff999999.
		 int textColor = SkinManager.getInstance().getColor(SkinColorKeys.HINT_TEXT); 
		emptyView.setEmptyMessage(Html.fromHtml(
				"<font color=\"#"+Integer.toHexString(textColor)+"\">"+
				activity.getString(R.string.yz)+
				"<br><small>"+activity.getString(R.string.a1d)+
				"</small></font>"
				));
		// showEmpty runs once here and is not changed when songs load.
		emptyView.showEmpty();
		listView.setAdapter(songAdapter);
	}

	public void hideList() {
		listView.setVisibility(View.GONE);
	}

	/**
	 * Starts the request, then shows the list scrolled to the top while the reply is pending.
	 */
	public void showAndReset() {
		loadSongPage(pageSize);
		listView.setVisibility(View.VISIBLE);
		listView.setSelection(0);
	}
	
	public void showList() {
		listView.setVisibility(View.VISIBLE);
		
	}

	private void loadSongPage(final int pageNo){
		HundredSongsProtocol songsProtocol = new HundredSongsProtocol(activity);
		songsProtocol.loadHundredSongs(pageNo, new HundredSongsProtocol.HundredSongPageCallback() {
			
			@Override
			public void onSuccess(HundredSongPage songPage) {
				// A null or empty page leaves the current rows in place.
				if(songPage!=null && CollectionUtils.isNotEmpty(songPage.getHundredSong())){
					songAdapter.setList(songPage.getHundredSong());
				}
			}
			
			@Override
			public void onFail(int errcode, String errmsg, ProtocolError pError) {
				// A failure shows a toast with the error text unless pageNo is 1.
				if(pageNo!=1){
					ToastUtils.showToast(activity, errmsg);
				}
			}
		});
	}
	
	/**
	 * Does nothing until setInviteInfo has run. The same InviteSongInfo is changed and then put
	 * into the arguments, so each invite overwrites the fields of the one before.
	 */
	private void inviteSong(int songId, String songName, String singerName) {
		if (inviteInfo != null) {
			KtvStatistics.onEventWithValue(activity, "ktv_click_invitesing_selectsong", "2");
			inviteInfo.setUserId(songId);
			inviteInfo.setSongName(songName);
			inviteInfo.setSingerName(singerName);
			Bundle args = new Bundle();
			args.putParcelable("inviteSongInfo", inviteInfo);
			fragment.startFragmentFromRecent(InviteSongFragment.class, args);
		}
	}

	private void selectSong(SongInfo info) {
		// The tapped song is converted first, so its name and singer are still available in the
		// callback.
		final Song song = SongConverter.toSong(info);
		SongFetcher hundredFetcher = new SongFetcher(activity);
		hundredFetcher.fetchSong(song, new SongFetcher.SongFetchCallback() {
			@Override
			public void onSongReady(Song sgfull, int userId) {
				// 使用接口返回的 id，歌名和歌手沿用点击的歌曲
				inviteSong(userId, song.getSongName(),song.getSingerName());
			}

			@Override
			public void onSongError(String err, ProtocolError pError) {
				// The failure is logged in debug builds and shown to the user as a toast.
				if(DebugLog.isDebug) DebugLog.log("invite song p2p get songId error");
				ToastUtils.showToast(activity,err);
			}
		});
	}


}
