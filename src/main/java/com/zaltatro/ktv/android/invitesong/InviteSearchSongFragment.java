/*
 * Lets the user search accompaniment songs by keyword, page through the results and pick one, in
 * one of two modes read from the arguments. In mode 1 the chosen song is written into the passed
 * InviteSongInfo and handed back to InviteSongFragment. In mode 2 the user adds songs to their own
 * singable list, and each page of results is checked against songs already added. Searches run
 * through searchSongs, which shares pageIndex and loadFinished with the pull-up and "more"
 * handlers, so only one page request is in flight at a time. Results are converted to Song objects
 * before the adapter gets them.
 */
package com.zaltatro.ktv.android.invitesong;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.invite.SHaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongAdapter;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongAdapter.OnSongActionListener;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.SongSendCheckProtocol;
import com.zaltatro.ktv.android.protocol.invite.SongSendCheckProtocol.SongSendCheckCallback;
import com.zaltatro.ktv.android.protocol.invite.HaveAddCanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.invite.HaveAddCanSingSongProtocol.HaveAddCanSingSongCallback;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.AccSearchProtocol;
import com.zaltatro.ktv.android.protocol.song.SongGenerateProtocol;
import com.zaltatro.ktv.android.protocol.song.SongGenerateProtocol.SongGenerateCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteSearchSongFragment extends KtvBaseTitleFragment {
	private KtvPTRPinnedHeaderListView pullListView;
	private InviteSongAdapter searchSongAdapter;
	private KtvClearEditText clearEditText;
	private EditText searchEditText;
	private TextView searchButton;
	private KtvEmptyView emptyView;
	private boolean showEmptyOnFail = true;
	/**
	 * Mode 0 closes the fragment in onViewCreated. Any other value outside 1 and 2 goes on with no
	 * songInfo or inviteId set.
	 */
	private int searchSongType = 1; // 1: 邀请唱歌的搜索 2: 添加可唱歌曲的搜索

	/**
	 * 1-based page of the current search. performSearch resets it, a pull-up or "more" adds one,
	 * and a failed later page takes it back by one.
	 */
	private int pageIndex = 1;
	private int subPageIndex = 1;
	/**
	 * False while a search request is pending and true once it returns either way. The paging
	 * handlers check it before they advance pageIndex.
	 */
	private boolean loadFinished;

	private InviteSongInfo songInfo;
	private String keyword = "";
	/**
	 * Set only in mode 2, to the current user's id. Used as the owner in the add and already-added
	 * checks.
	 */
	private int inviteId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.el, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// The mode must be read before initViews, because the adapter's mode is set from it there.
		searchSongType = bundle.getInt("search_song_type");
		Parcelable infoParcelable = bundle.getParcelable("inviteSongInfo");
		if (searchSongType == 1 && (infoParcelable == null || !(infoParcelable instanceof InviteSongInfo))) {
			closeFragment();
		} else if (searchSongType == 1) {
			songInfo = (InviteSongInfo) infoParcelable;
			// Stored before initViews so the edit text starts filled with the keyword passed in.
			keyword = bundle.getString("search_keyword");
		} else if (searchSongType == 2) {
			inviteId = AccountManager.getCurrentUserId();
		} else if (searchSongType == 0) {
			closeFragment();
		}
		enableTitleDelegate();
		getTitleDelegate().setTitle("搜索伴奏");
		initViews(view);
		bindListeners();
	}

	@Override
	public void onInitSoftInputMode() {
		// Pan rather than resize, so the soft keyboard shifts the window instead of shrinking the
		// list.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (searchEditText != null && isAlive()) {
			searchEditText.setFocusable(true);
			searchEditText.requestFocus();
			// Puts the cursor after any prefilled keyword so typing continues it.
			searchEditText.setSelection(searchEditText.getText().length());
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// 触发弹出输入法
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DisplayUtils.showSoftInput(getActivity(), searchEditText);

			}
		}, 100);
		// Redraws existing rows on return, for example to show add states changed while away.
		if (searchSongAdapter != null && searchSongAdapter.getCount() > 0) {
			searchSongAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		searchSongAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onFragmentHidden() {
		super.onFragmentHidden();
		DisplayUtils.hideSoftInput(getActivity(), searchEditText);
	}

	@Override
	public void onScreenStateChanged(int newState) {
		super.onScreenStateChanged(newState);
		DisplayUtils.hideSoftInput(getActivity(), searchEditText);
	}

	@Override
	public void onFragmentStopped() {
		super.onFragmentStopped();
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		pullListView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.ng);
		// Pull gestures are disabled. Further pages load only through the load-more footer enabled
		// on the next line and the adapter's "more" action.
		pullListView.setMode(Mode.DISABLED);
		pullListView.setLoadMoreEnable(true);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);

		searchSongAdapter = new InviteSongAdapter(mActivity);
		searchSongAdapter.setMode(searchSongType);
		pullListView.setAdapter(searchSongAdapter);

		// The adapter receives searchSongType here, so its rows are built for the same mode that
		// the click handlers below branch on.
		ListViewUtil.setupListView((ListView) pullListView.getRefreshableView());

		searchButton = (TextView) view.findViewById(R.id.ec);
		clearEditText = (KtvClearEditText) view.findViewById(R.id.y6);
		searchEditText = clearEditText.getEditText();
		searchEditText.setTextColor(Color.WHITE);
		if (!TextUtils.isEmpty(keyword)) {
			searchEditText.setText(keyword);
		}
		// Before any search the empty view shows a blank message without an icon instead of "no
		// results".
		showInitialEmpty();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSearch();
			}
		});

		pullListView.setOnRefreshListener(new OnRefreshListener2<PinnedHeaderListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// Without this check, a second pull before the reply would skip a page.
				if (loadFinished) {
					pageIndex = pageIndex + 1;
					searchSongs(keyword);
				}
			}
		});

		searchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down starts a search and consumes the event. Enter on key-up is
				// consumed without searching, so one press searches once. Other keys are not
				// consumed, so normal typing still works.
				return keyCode == KeyEvent.KEYCODE_ENTER
						? (event.getAction() == KeyEvent.ACTION_DOWN ? searchOnEnter() : true) : false;
			}
		});

		searchSongAdapter.setListener(new OnSongActionListener() {
			@Override
			public void onMoreClicked() {
				searchSongAdapter.setShowSectionBar(true);
				// Like pull-up, the "more" action checks loadFinished, so repeated taps cannot
				// advance pageIndex before the previous page returns.
				if (loadFinished) {
					pageIndex = pageIndex + 1;
					searchSongs(keyword);
				}
			}

			@Override
			public void onItemClicked(int type, int groupPosition, int childPosition, AccSearchSongItem songItem) {
				// Row type 1 already has a usable song id and is returned directly. Type 2 first
				// needs an id from the lyric lookup and song generation chain in downloadSong.
				if (searchSongType == 1) {
					if (type == 1) {
						selectSongForInvite(songItem.getId(), songItem.getFileName(), songItem.getSingerName());
					} else if (type == 2) {
						downloadSong(groupPosition, childPosition, songItem);
					}
				} else if (searchSongType == 2) {
					addSong(songItem);
				}

			}

			@Override
			public void onAddClicked(int type, int groupPosition, int childPosition, AccSearchSongItem songItem) {
				// Handled exactly like a row click, so the add button and the row behave the same.
				if (searchSongType == 1) {
					if (type == 1) {
						selectSongForInvite(songItem.getId(), songItem.getFileName(), songItem.getSingerName());
					} else if (type == 2) {
						downloadSong(groupPosition, childPosition, songItem);
					}
				} else if (searchSongType == 2) {
					addSong(songItem);
				}
			}

		});

		emptyView.setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current keyword and pageIndex. With no network the tap does
				// nothing.
				if (NetworkUtils.isNetworkAvailable(mActivity)) {
					doSearch();
				}
			}
		});
	}

	/**
	 * Asks the server to add the song for inviteId. Only a non-null true reply marks the row as
	 * added (state 1) in the adapter; otherwise the list is left unchanged. A failure shows the
	 * server message as a toast.
	 */
	private void addSong(final AccSearchSongItem songItem) {
		KtvStatistics.onEvent(mActivity, "ktv_click_invitesing_addsong_add");
		SongSendCheckProtocol protocol = new SongSendCheckProtocol(mActivity);
		protocol.songSendCheck(inviteId, songItem.getId(), new SongSendCheckCallback() {

			@Override
			public void onSuccess(Boolean state) {
				if (state != null && state) {
					searchSongAdapter.updateSongAddState(new HaveAddCanSingSong(songItem.getId(), 1));
				}
			}

			@Override
			public void onFail(int errCode, String msg, ProtocolError error) {
				ToastUtils.showToast(mActivity, msg);

			}

		});
	}

	/**
	 * 查询歌词后获取p2p的songId
	 * 
	 * @param songItem
	 */
	private void downloadSong(final int groupPosition, final int childPosition, final AccSearchSongItem songItem) {
		LyricSearchProtocol protocol = new LyricSearchProtocol(mActivity);
		// Query takes the form "singer - file name".
		String keyword = String.format("%s - %s", songItem.getSingerName(), songItem.getFileName());
		// The play time is scaled by 1000 for the lyric request, so 215 becomes 215000.
		int timelength = songItem.getPlayTime() * 1000;
		protocol.searchLyrics(keyword, timelength, 1, songItem.getHashKey(),
				new LyricSearchProtocol.LyricSearchCallback() {
					@Override
					public void onSuccess(byte[] data) {
						requestP2pSong(groupPosition, childPosition, songItem, true);
					}

					@Override
					public void onFailure(int errCode, String message, ProtocolError error) {
						requestP2pSong(groupPosition, childPosition, songItem, false);

					}
				});
	}

	/**
	 * 获取p2p歌曲的songId
	 * 
	 * @param songItem
	 * @param p2p
	 */
	private void requestP2pSong(int groupPosition, int childPosition, final AccSearchSongItem songItem, boolean p2p) {
		SongGenerateProtocol protocol = new SongGenerateProtocol(mActivity);
		protocol.generateSongId(songItem.getFileName(), songItem.getSingerName(), songItem.getHashKey(),
				songItem.getPlayTime(), p2p, songItem.getScid(), com.zaltatro.ktv.framework.common.util.StringUtils.parseInt(songItem.getFileSize(), 0), songItem.getAlbumURL(),
				new SongGenerateCallback() {
					@Override
					public void onSongGenerated(Song song, int songId) {
						selectSongForInvite(songId, songItem.getFileName(), songItem.getSingerName());
					}

					@Override
					public void onGenerateFailed(String errorMessage, ProtocolError error) {
						if (DebugLog.enabled) {
							DebugLog.log("invite song p2p get songId error");
						}
					}
				});
	}

	/**
	 * 选中歌曲后，返回之前的页面，带上数据信息
	 * 
	 * @param songId
	 */
	private void selectSongForInvite(int songId, String songName, String singerName) {
		if (songInfo != null) {
			KtvStatistics.onEvent(mActivity, "ktv_click_invitesing_selectsong", "2");
			songInfo.setSongId(songId);
			songInfo.setSongName(songName);
			songInfo.setSingerName(singerName);
			Bundle bundle = new Bundle();
			bundle.putParcelable("inviteSongInfo", songInfo);
			startFragmentFromRecent(InviteSongFragment.class, bundle);
		}

	}

	/**
	 * Starts a fresh search from the edit text. Resetting the page and marking load-more finished
	 * first means a stale pull-up cannot request page 2 of the new keyword before page 1 arrives.
	 */
	private void performSearch() {
		pageIndex = 1;
		subPageIndex = 1;
		loadFinished = false;
		pullListView.setLoadMoreFinish(true);
		// Trimmed, so a keyword of only spaces counts as empty in doSearch.
		keyword = searchEditText.getText().toString().trim();
		KtvStatistics.onEvent(mActivity, "ktv_click_invitesing_search", "1");
		doSearch();
	}

	private boolean searchOnEnter() {
		performSearch();
		return true;
	}

	// 生命周期函数
	@Override
	public void finish() {
		// Hides the keyboard before the fragment goes, so it does not stay open over the previous
		// page.
		DisplayUtils.forceHideSoftInput(mActivity);
		super.finish();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** 展示初始界面，空字符串 */
	private void showInitialEmpty() {
		emptyView.setEmptyMessage(" ");
		emptyView.setIconVisible(false);
		emptyView.showEmpty();
	}

	private void showNoResultEmpty() {
		emptyView.setIconVisible(true);
		emptyView.setEmptyMessage(getString(R.string.yz));
		emptyView.showEmpty();
	}

	/**
	 * Picks between two error texts depending on whether a network connection exists.
	 */
	private void showErrorEmpty() {
		emptyView.setIconVisible(true);
		if (NetworkUtils2.isNetworkConnected(mActivity)) {
			emptyView.setErrorMessage(getResources().getString(R.string.pw));
		} else {
			emptyView.setErrorMessage(getResources().getString(R.string.tr));
		}
		emptyView.showError();
	}

	/**
	 * 根据关键字进行搜索
	 */
	public void doSearch() {
		// An empty keyword only shows a toast and sends no request.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showToast(mActivity, "请输入搜索关键字");
		} else {
			// Only the first page clears the list and shows the loading view. Later pages append
			// under the rows already shown.
			if (pageIndex == 1) {
				searchSongAdapter.clearAll();
				emptyView.showLoading();
			}
			DisplayUtils.hideSoftInput(getActivity(), searchEditText);
			searchSongs(keyword);
		}
	}

	/**
	 * 搜索伴奏
	 * 
	 * @param searchText
	 */
	private void searchSongs(final String searchText) {
		// Cleared first so the paging handlers ignore further requests until a callback sets it
		// back.
		loadFinished = false;

		AccSearchProtocol accSearchProtocol = new AccSearchProtocol(mActivity);
		accSearchProtocol.searchAccSongs(searchText, pageIndex, 1, new AccSearchProtocol.AccSearchCallback() {
			@Override
			public void onSuccess(AccSearchSongEntity entity) {
				loadFinished = true;
				searchSongAdapter.setShowSectionBar(false);
				// A null entity or empty list falls to the else branch, which stops load-more.
				if (entity != null && !CollectionUtils.isEmpty(entity.getLists())) {
					emptyView.hideAllView();

					List<Song> songs = convertToSongs(entity.getLists());
					if (!CollectionUtils.isEmpty(songs)) {
						// Page 1 replaces the adapter contents; later pages append.
						if (pageIndex > 1) {
							searchSongAdapter.appendSongs(songs);
						} else {
							searchSongAdapter.setSongs(songs);
						}

						int total = entity.getTotal1();
						int songCount = searchSongAdapter.getSongCount();
						// Load-more stops once the adapter holds at least the reported total. For
						// example, with a total of 45 and 20 songs per page, pages 1 and 2 leave
						// 20 and 40 (below 45), and page 3 brings 45, which ends paging.
						pullListView.setLoadMoreFinish(songCount >= total);

						// Only in mode 2 are the new page's ids checked for songs the user already
						// added.
						if (searchSongType == 2) {
							List<Integer> songIds = collectSongIds(songs);
							checkAddedSongs(songIds);
						}
					}
				} else {
					pullListView.setLoadMoreFinish(true);
					// The "no results" view is shown only for an empty first page with nothing in
					// the adapter. An empty later page just stops paging.
					if (pageIndex == 1 && showEmptyOnFail && searchSongAdapter.getAccSongCount() < 1) {
						showNoResultEmpty();
					}
				}
			}

			@Override
			public void onFailure(String errorMessage, ProtocolError error) {
				loadFinished = true;
				// Takes back the page advance so the next pull-up asks for the same page again.
				// For example, a failed page 3 leaves pageIndex at 2, and the next pull-up
				// requests 3 again.
				if (pageIndex > 1) {
					pageIndex = pageIndex - 1;
				}
				searchSongAdapter.setShowSectionBar(false);
				pullListView.setFooterViewVisible(View.GONE);
				// If results are already shown they stay, and only a missing connection is
				// reported by toast. With an empty list the full error view with retry appears
				// instead.
				if (searchSongAdapter.getSongCount() > 0) {
					searchSongAdapter.setHeaderHidden(false);
					if (!NetworkUtils2.isNetworkConnected(mActivity)) {
						ToastUtils.showToast(mActivity, R.string.tr);
					}
				} else {
					if (showEmptyOnFail && searchSongAdapter.getAccSongCount() < 1) {
						showErrorEmpty();
					}
				}
				// The server's own message is shown only for server errors.
				if (error == ProtocolError.SERVER_ERROR) {
					ToastUtils.showToast(mActivity, errorMessage);
				}

				if (DebugLog.enabled) {
					DebugLog.log("search error :" + errorMessage);
				}
			}

		});
	}

	/**
	 * Maps each non-null search item to a Song with the fields the adapter uses; null items are
	 * skipped. The item's accompaniment hash becomes the Song's acc key. A file size that cannot
	 * be parsed becomes 0.
	 */
	private List<Song> convertToSongs(List<AccSearchSongItem> accSongs) {
		List<Song> songs = new ArrayList<Song>();
		if (!CollectionUtils.isEmpty(accSongs)) {
			for (int i = 0; i < accSongs.size(); i++) {
				AccSearchSongItem accSong = accSongs.get(i);
				if (accSong != null) {
					Song song = new Song();
					song.setSongName(accSong.getSongName());
					song.setSongId(accSong.getId());
					song.setSingerId(accSong.getSingerId());
					song.setSingerName(accSong.getSingerName());
					song.setPlayTime(accSong.getPlayTime());
					song.setHashKey(accSong.getHashKey());
					song.setKrcId(accSong.getKrcId());
					song.setFileSize(com.zaltatro.ktv.framework.common.util.StringUtils.parseInt(accSong.getFileSize(), 0));
					song.setAccKey(accSong.getAccHash());
					songs.add(song);
				}
			}
		}
		return songs;
	}

	/**
	 * 收集歌曲id
	 * @param songs
	 * @return
	 */
	private List<Integer> collectSongIds(List<Song> songs) {
		List<Integer> ids = new ArrayList<Integer>();
		if (!CollectionUtils.isEmpty(songs)) {
			for (int i = 0; i < songs.size(); i++) {
				Song song = songs.get(i);
				if (song != null) {
					ids.add(song.getSongId());
				}
			}
		}
		return ids;
	}

	/**
	 * 检查歌曲id对应哪些是已添加的
	 * @param songIds
	 */
	private void checkAddedSongs(List<Integer> songIds) {
		if (!CollectionUtils.isEmpty(songIds)) {
			HaveAddCanSingSongProtocol protocol = new HaveAddCanSingSongProtocol(mActivity);
			protocol.haveAddCanSingSong(inviteId, songIds, new HaveAddCanSingSongCallback() {

				@Override
				public void onSuccess(SHaveAddCanSingSong songs) {
					if (songs != null && CollectionUtils.isNotEmpty(songs.getList())) {
						searchSongAdapter.updateSongAddStates(songs.getList());
					}
				}

				@Override
				public void onFail(int errCode, String msg, ProtocolError error) {
					if (DebugLog.enabled) {
						DebugLog.log("InviteSearchSongFragment", "getHaveAddSong " + msg);
					}
				}
			});
		}
	}
}
