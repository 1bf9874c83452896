/*
 * Lets the user pick a song for a sing invitation, then passes the chosen song to
 * InviteSongFragment. onViewCreated requires an InviteSongInfo in the arguments and closes the
 * screen otherwise. It builds a non-refreshable list whose header is a fixed "any song" row, and
 * whose adapter is filled by two requests started in onFragmentFirstStart: the can-sing list and
 * the hundred-songs list. If the can-sing list comes back null, a second request supplies a short
 * list that can be expanded. Every pick writes the song into the shared songInfo and opens the
 * invite screen with it.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.invitesong.adapter.RecommendSongAdapter;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListProtocol;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.song2.HundredSongsProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;
import java.util.List;

public class InviteSelectSongFragment extends KtvBaseTitleFragment {

	private View searchEntryView;
	private SkinCommonTransBtn searchButton;
	private KtvPTRPinnedHeaderListView listView;

	private RecommendSongAdapter adapter;

	private EmptyLayout emptyLayout;

	private Bundle arguments;
	private InviteSongInfo songInfo;

	private int page = 1;
	/**
	 * Set false when a can-sing request starts and back to true in its success or fail callback.
	 */
	private boolean loading = true;
	/**
	 * The full fallback list is kept here so onMoreClicked can replace the five-item preview with
	 * every entry.
	 */
	private List<CanSingSong> songs;

	private int inviteType;
	/**
	 * Copied from songInfo.getType() and used only to pick the adapter's initial max count.
	 */
	private int kind = 0;
	/**
	 * Passed to loadHundredSongs as its page argument.
	 */
	private int pageSize = 15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.eo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// 必须传递的参数
		arguments = getArguments();
		if (arguments == null) {// 没有参数
			finish();
			return;
		}
		// Missing arguments or a parcelable of the wrong type close the screen before any view is
		// set up.
		Parcelable parcelable = arguments.getParcelable("inviteSongInfo");
		if (parcelable == null || !(parcelable instanceof InviteSongInfo)) {
			finish();// 必须传入一个InviteSongInfo，不然没法继续了
			return;
		}
		songInfo = (InviteSongInfo) parcelable;
		inviteType = songInfo.getPlayerId();
		kind = songInfo.getType();
		initParams();

		previousItem().init();
		initViews(view);
		bindListeners();
		// The loading state stays until a can-sing callback hides it or shows the empty or error
		// state.
		emptyLayout.showLoading();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Both requests are started here. The hundred-songs request only fills its section on
		// success and never touches the empty layout.
		loadCanSingSongs();
		loadHundredSongs(pageSize);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Rebinds the visible rows so they pick up the new skin resources.
		adapter.notifyDataSetChanged();
	}

	private void initViews(View view) {
		listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.ng);
		// Pull-to-refresh and load-more are off, so the lists load only on first start or on an
		// error retry.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);
		emptyLayout = new EmptyLayout(context, listView);
		previousItem().setTitle(getString(R.string.ka));
		emptyLayout.hideAllView();

		addFastInviteHeader();

		adapter = new RecommendSongAdapter(context);
		// The initial cap comes from kind; loadFallbackSongs later replaces it with the size of
		// the fallback list.
		adapter.setMaxCount(FileSizeFormat.getMaxCount(kind));
		listView.setAdapter(adapter);
		ListViewUtil.configure((ListView) listView.getRefreshableView());

		searchEntryView = view.findViewById(R.id.a3);
		searchButton = (SkinCommonTransBtn) view.findViewById(R.id.ec);
	}

	private void addFastInviteHeader() {
		// The fixed "any song" entry; picking it sends this placeholder through the same
		// inviteWithSong path as a real song.
		final CanSingSong song = new CanSingSong("随便唱", "让对方任选一首歌唱给我", 0, 0L, -1);
		View contentView = LayoutInflater.from(context).inflate(R.layout.er, null);
		listView.addHeaderView(contentView);
		TextView songNameView = (TextView) contentView.findViewById(R.id.fn);
		TextView songAuthorView = (TextView) contentView.findViewById(R.id.j_);
		songNameView.setText(song.getSongName());
		songAuthorView.setText(song.getSingerName());
		// The name is a non-empty constant here, so the singer line is always shown.
		if (TextUtils.isEmpty(song.getSongName())) {
			songAuthorView.setVisibility(View.GONE);
		} else {
			songAuthorView.setVisibility(View.VISIBLE);
		}

		Button inviteButton = (Button) contentView.findViewById(R.id.y8);
		inviteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inviteWithSong(song);
				KtvStatistics.onEvent(context, "ktv_invite_fast_chooseperson_anysong");
			}
		});
		// The whole row and its button both invite and log the same event.
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inviteWithSong(song);
				KtvStatistics.onEvent(context, "ktv_invite_fast_chooseperson_anysong");
			}
		});
	}

	private void bindListeners() {
		searchEntryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		adapter.setListener(new RecommendSongAdapter.OnRecommendActionListener() {

			@Override
			public void onMoreClicked() {
				// Clearing first and then setting the full songs list replaces the five-item
				// preview from loadFallbackSongs with every entry.
				adapter.clearCanSingSongs();
				adapter.setExpanded(false);
				adapter.setCanSingSongs(songs);
			}

			@Override
			public void onHundredSongClicked(int songId, String songName, String artistName) {
				inviteWithSongInfo(songId, songName, artistName);
			}

			@Override
			public void onCanSingClicked(CanSingSong song) {
				inviteWithSong(song);
			}
		});
		emptyLayout.setErrorViewClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry does nothing while offline, and it only reloads the can-sing list; the
				// hundred-songs list is not requested again.
				if (NetworkUtils.isNetworkConnected(context)) {
					emptyLayout.showLoading();
					loadCanSingSongs();
				}
			}
		});
	}

	private void openSearch() {
		// Writes into the fragment's own argument bundle, so SearchSongFragment receives
		// inviteSongInfo plus this flag, and the flag stays in the arguments afterwards.
		arguments.putInt("search_song_type", 1);
		startFragment(SearchSongFragment.class, arguments);
	}

	private void inviteWithSong(CanSingSong song) {
		if (songInfo != null) {
			KtvStatistics.onEventWithValue(context, "ktv_click_invitesing_selectsong", "1");
			// Overwrites the shared songInfo in place, so if the user comes back and picks again,
			// the last pick wins.
			songInfo.setSongId(song.getSongId());
			songInfo.setSongName(song.getSongName());
			songInfo.setSingerName(song.getSingerName());
			Bundle bundle = new Bundle();
			bundle.putParcelable("inviteSongInfo", songInfo);
			startFragmentFromRecent(InviteSongFragment.class, bundle);
		}
	}

	/**
	 * Same as inviteWithSong, but for hundred-songs rows, which report id, name and artist
	 * separately.
	 */
	private void inviteWithSongInfo(int songId, String songName, String artistName) {
		if (songInfo != null) {
			KtvStatistics.onEventWithValue(context, "ktv_click_invitesing_selectsong", "1");
			songInfo.setSongId(songId);
			songInfo.setSongName(songName);
			songInfo.setSingerName(artistName);
			Bundle bundle = new Bundle();
			bundle.putParcelable("inviteSongInfo", songInfo);
			startFragmentFromRecent(InviteSongFragment.class, bundle);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void showError() {
		if (emptyLayout != null) {
			// A general failure text is shown when the network is available, and the no-network
			// text otherwise.
			if (NetworkUtils2.isNetworkAvailable(context)) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.pw));
			} else {
				emptyLayout.setErrorMessage(getResources().getString(R.string.fail_content_has_no_net));
			}
			emptyLayout.showError();
		}
	}

	private void showEmpty() {
		if (emptyLayout != null) {
			emptyLayout.setEmptyMessage("");
			emptyLayout.showEmpty();
		}
	}

	private void loadFallbackSongs() {
		loading = false;
		new CanSingSongProtocol(context).canSingSong(inviteType, new CanSingSongProtocol.CanSingSongCallback() {

			@Override
			public void success(SCanSingSong result) {
				loading = true;
				// A null list is only replaced with an empty one; the screen is left as it is.
				if (result.getList() == null) {
					result.setList(new ArrayList<CanSingSong>());
				} else if (CollectionUtils.isEmpty(result.getList())) {
					showEmpty();
				} else {
					emptyLayout.hideAllView();
					songs = result.getList();
					// Example: 12 songs give a cap of 12 and section type 1, and only the first 5
					// are shown until onMoreClicked.
					adapter.setMaxCount(songs.size());
					adapter.setSectionType(1);
					if (songs.size() > 5) {
						// subList is a view backed by songs, not a copy.
						List<CanSingSong> subList = songs.subList(0, 5);
						adapter.setCanSingSongs(subList);
					} else {
						adapter.setCanSingSongs(songs);
					}
				}
			}

			@Override
			public void fail(int errCode, String errMsg, ProtocolError prtError) {
				loading = true;
				showError();
				if (DebugLog.isDebug) {
					DebugLog.debug("InviteSelectSongFragment", errMsg);
				}
			}
		});
	}

	private void loadCanSingSongs() {
		loading = false;
		// Requests the page field (never changed from 1) with 100 items for inviteType.
		new CanSingSongListProtocol(context).canSingSongList(inviteType, page, 100,
				new CanSingSongListProtocol.CanSingSongListCallback() {

					@Override
					public void success(SCanSingSong result) {
						loading = true;
						// 清除下拉进度条
						listView.setLoading(false);
						// Only a null list triggers the fallback request; an empty list shows the
						// empty state instead.
						if (result.getList() == null) {
							result.setList(new ArrayList<CanSingSong>());
							loadFallbackSongs();
						} else if (CollectionUtils.isEmpty(result.getList())) {
							showEmpty();
						} else {
							emptyLayout.hideAllView();
							// Section type 2 marks the full can-sing list, while 1 marks the
							// fallback preview.
							adapter.setSectionType(2);
							adapter.setCanSingSongs(result.getList());
						}
					}

					@Override
					public void fail(int errCode, String errMsg, ProtocolError prtError) {
						loading = true;
						showError();
						if (DebugLog.isDebug) {
							DebugLog.debug("InviteSelectSongFragment", errMsg);
						}
					}
				});
	}

	private void loadHundredSongs(final int page) {
		new HundredSongsProtocol(context).loadHundredSongs(page, new HundredSongsProtocol.HundredSongPageCallback() {

			@Override
			public void success(HundredSongPage result) {
				// A null result or an empty list leaves the hundred-songs section untouched.
				if (result != null && CollectionUtils.isNotEmpty(result.getHundredSong())) {
					adapter.setHundredSongs(result.getHundredSong());
				}
			}

			@Override
			public void fail(int errCode, String errMsg, ProtocolError prtError) {
				// errors are only shown for pages after the first
				if (page != 1) {
					// onFragmentFirstStart passes pageSize 15 here, so a failure from that call
					// shows the toast.
					ToastUtils.show(context, errMsg);
				}
			}
		});
	}
}
