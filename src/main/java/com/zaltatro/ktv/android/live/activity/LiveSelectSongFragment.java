/*
 * Lets the user pick songs for a live room. The room id, anchor id and minimum count come from the
 * fragment arguments and configure a SelectedSongListDelegate, which first loads the songs already
 * selected and shows the picker once that request answers. On first start it issues three
 * candidate requests: recently sung, songs the anchor can sing, and hot songs. Each result goes
 * into one LiveSelectSongAdapter, and a tapped song is appended to the delegate's list and
 * mirrored back to the adapter. Three error flags decide when the error view appears, and the
 * retry button reissues all three requests.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.live.adapter.LiveSelectSongAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.helper.SelectedSongListDelegate;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListProtocol;
import com.zaltatro.ktv.android.protocol.song2.HundredSongsProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveSelectSongFragment extends KtvBaseTitleFragment {

	public static final String SELECTED_SONG_LIST = "selectedSongList";

	// 开启该界面的入口
	public int open_live = 0;

	private LiveSelectSongAdapter mAdapter;
	private KtvPTRPinnedHeaderListView mListView;
	private KtvEmptyView ktvEmptyView;
	/**
	 * Only read as the page index of the can-sing request. Nothing in this class advances it, so
	 * only that first page of 100 is ever requested.
	 */
	private int currentPage = 1;
	private int anchorId;
	/**
	 * Holds the full recent list, while the adapter first gets at most its first 5 entries. Load
	 * more hands the adapter this whole list.
	 */
	private List<CanSingSong> listOfRecently;
	//热门
	private int hotSongSize = 15;
	private View mSearchLayout;
	private View selectLayout;
	/**
	 * Owns the selected-song list that taps append to. It is created in onCreate so it exists
	 * before onViewCreated configures it.
	 */
	private SelectedSongListDelegate songListDelegate;

	private int leastCount = 0;//最少选择歌曲数量

	private int roomId;
	/**
	 * One flag per candidate request. showErrorView acts only when all three are true.
	 */
	private boolean loadRecentlyError = false;
	private boolean loadMySongError = false;
	private boolean loadRecommendError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered through addDelegate here; onViewCreated later sets its count and ids and
		// calls its onViewCreated.
		songListDelegate = new SelectedSongListDelegate(LiveSelectSongFragment.this);
		addDelegate(songListDelegate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hg, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// Without arguments there are no room or anchor ids, so the fragment closes itself instead
		// of building the view.
		if (args == null) {
			finish();
			return;
		}
		roomId = args.getInt("ROOM_ID", 0);
		anchorId = args.getInt("ANCHOR_ID");
		leastCount = args.getInt("leastCount",0);
		String title = args.getString("title");
		// Only a present key changes open_live from 0. A nonzero value makes onDestroyView post a
		// LiveSelectSongEvent.
		if (args.containsKey("open_live_dialog")) {
			open_live = args.getInt("open_live_dialog");
		}
		initDelegates();
		getTitleDelegate().initTitleBar();
		// A null or empty title falls back to the default string resource.
		if (TextUtils.isEmpty(title)) {
			getTitleDelegate().setTitle(getString(R.string.pc));
		} else {
			getTitleDelegate().setTitle(title);
		}
		// Must run before addListeners and before the request below, because both use the views
		// and adapter created in setupView.
		setupView(view);
		addListeners();
		songListDelegate.setLeastCount(leastCount);
		songListDelegate.setRoomId(roomId);
		songListDelegate.setAnchorId(anchorId);
		songListDelegate.onViewCreated(view);
		// Whether this succeeds or fails, the select layout is shown and the loading view hidden.
		// The picker stays hidden until this request answers.
		songListDelegate.getSelectedSongList(anchorId, roomId, new AnchorAdeptSongProtocol.Callback() {
			@Override
			public void onSuccess(AnchorAdeptSongList anchorAdeptSongList) {
				if(anchorAdeptSongList!=null && songListDelegate !=null) {
					// The price is stored in a static field of LiveRoomFragment, so it outlives
					// this fragment.
					LiveRoomFragment.songPrice = anchorAdeptSongList.getPrice();


					// Appends the server list to whatever the delegate already holds, then hands
					// the adapter the same list so it can mark selected rows.
					songListDelegate.getAllSongList().addAll(anchorAdeptSongList.getSongList());
					songListDelegate.refreshSongList();
					if(mAdapter != null) {
						mAdapter.setSelectedSongList(songListDelegate.getAllSongList());
					}
				}
				selectLayout.setVisibility(View.VISIBLE);
				ktvEmptyView.hideAllView();
			}

			@Override
			public void onFail(int statusCode, String msg, ProtocolError exception) {
				selectLayout.setVisibility(View.VISIBLE);
				ktvEmptyView.hideAllView();
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		// The three candidate lists load once, on first start, not on every resume.
		super.onFragmentFirstStart();
		getRecentlySongList();
		getSongList();
		getHotSongInfo(hotSongSize);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Re-binds the visible rows so they pick up the new skin.
		refreshList();
	}

	public void refreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setupView(View view) {
		selectLayout = view.findViewById(R.id.afi);
		ktvEmptyView = view.findViewById(R.id.ad);
		mListView = (KtvPTRPinnedHeaderListView)view.findViewById(R.id.ng);
		mSearchLayout = view.findViewById(R.id.a3);
		// The selection area stays hidden behind the loading view until the selected-song request
		// in onViewCreated answers.
		selectLayout.setVisibility(View.GONE);

		ktvEmptyView.showLoading();

		// Pull-to-refresh and load-more are both off; each section arrives in one request.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setLoadMoreEnable(false);
		mAdapter = new LiveSelectSongAdapter(mContext);
		mListView.setAdapter(mAdapter);
		ListViewUtil.initListView((ListView) mListView.getRefreshableView());
	}

	private void addListeners() {
		mSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goSearchSongFragment();
			}
		});

		mAdapter.setOnClickListener(new LiveSelectSongAdapter.OnClickListener() {

			@Override
			public void loadMoreClicked() {
				// Replaces the 5-item preview with the full recent list.
				mAdapter.setListOfRecent(listOfRecently);
			}

			@Override
			public void onSongClick(int songId, String name, String author) {
				if(songListDelegate!=null) {
					// Caps the selection at 300. When the delegate already holds 300 songs, a tip
					// dialog appears and the tap adds nothing.
					if(songListDelegate.getAllSongList().size() == 300) {
						KtvDialogs.showTipDialog(mContext, getString(R.string.ov));
					} else {
						AnchorAdeptSong song = new AnchorAdeptSong();
						song.setSongId(songId);
						song.setSongName(name);
						song.setSingerName(author);
						song.setFromLocal(1);
						songListDelegate.addSong(song);
						mAdapter.setSelectedSongList(songListDelegate.getAllSongList());
					}
				}
			}
		});

		ktvEmptyView.setErrorViewClickListener(new ClickDebounceListener() {

			@Override
			protected void onThrottledClick(View v) {
				// Clearing all three flags first means the error view comes back only if every
				// request fails again.
				ktvEmptyView.showLoading();
				loadMySongError = false;
				loadRecommendError = false;
				loadRecentlyError = false;
				getRecentlySongList();
				getSongList();
				getHotSongInfo(hotSongSize);
			}
		});
	}

	private void goSearchSongFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("search_song_type",3);
		// The current selection is passed on only when the delegate reports that something is
		// selected.
		if(songListDelegate != null && songListDelegate.hasSelected()) {
			bundle.putParcelableArrayList("selectedSongList",songListDelegate.getAllSongList());
		}
		startFragment(SearchSongFragment.class, bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The event is posted only when the fragment was opened with a nonzero open_live_dialog
		// argument.
		if(open_live != 0) {
			EventBus.getDefault().post(new LiveSelectSongEvent(open_live,3,roomId));
		}

	}

	/**
	 * 获取最近点过的歌
	 */
	private void getRecentlySongList() {
		CanSingSongProtocol protocol = new CanSingSongProtocol(mContext);
		protocol.canSingSong(anchorId, new CanSingSongProtocol.Callback() {

			@Override
			public void onSuccess(SCanSingSong songList) {
				// A null list changes nothing, while an empty list counts as a failure for the
				// error view.
				if (songList.getList() != null) {
					if (CollectionUtils.isEmpty(songList.getList())) {
						loadRecentlyError = true;
						showErrorView();
					} else {
						ktvEmptyView.hideAllView();
						loadRecentlyError = false;
						listOfRecently = songList.getList();
						// The maximum display count is the full size even though at most 5 rows go
						// in now. For example, with 8 recent songs the adapter gets entries 0 to 4
						// and a maximum of 8.
						mAdapter.setMaxDisplayCount(listOfRecently.size());
						if (listOfRecently.size() > 5) {
							// subList is a view backed by listOfRecently, not a separate copy.
							List<CanSingSong> list = listOfRecently.subList(0, 5);
							mAdapter.setListOfRecent(list);
						} else {
							mAdapter.setListOfRecent(listOfRecently);
						}
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError exception) {
				loadRecentlyError = true;
				showErrorView();
			}
		});
	}

	/**
	 * 获取我唱
	 */
	private void getSongList() {
		CanSingSongListProtocol protocol = new CanSingSongListProtocol(mContext);
		protocol.canSingSongList(anchorId, currentPage, 100, new CanSingSongListProtocol.Callback() {

			@Override
			public void onSuccess(SCanSingSong songList) {
				mListView.setLoading(false);
				ktvEmptyView.hideAllView();
				loadMySongError = false;
				// An empty or missing list counts as a failure, so the flag is set again right
				// after the reset above.
				if (CollectionUtils.isEmpty(songList.getList())) {
					loadMySongError = true;
					showErrorView();
				} else {
					mAdapter.setListOfMySongs(songList.getList());
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError exception) {
				loadMySongError = true;
				showErrorView();
			}
		});
	}

	/**
	 * 获取热门歌
	 */
	private void getHotSongInfo(final int count) {
		HundredSongsProtocol protocol = new HundredSongsProtocol(mContext);
		protocol.loadHundredSongs(count, new HundredSongsProtocol.Callback() {

			@Override
			public void onSuccess(HundredSongPage hundredSongPage) {
				loadRecommendError = false;
				ktvEmptyView.hideAllView();
				// A null page or an empty hot list is treated like a failed request.
				if (hundredSongPage != null && CollectionUtils.isNotEmpty(hundredSongPage.getHundredSong())) {
					mAdapter.setListOfHot(hundredSongPage.getHundredSong());
				} else {
					loadRecommendError = true;
					showErrorView();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError pe) {
				// The failure toast is skipped only when count is 1. With hotSongSize at 15 it is
				// always shown from this class.
				if (count != 1) {
					ToastUtils.showToast(mContext, msg);
				}
				loadRecommendError = true;
				showErrorView();
			}
		});
	}
	
	private void showErrorView(){
		// A single successful section keeps the page visible. For example, if the recent and
		// can-sing requests fail but the hot request succeeds, the error view is not shown.
		if(loadMySongError && loadRecentlyError && loadRecommendError){
			ktvEmptyView.showError();
		}
	}
	public int getOpen_live() {
		return open_live;
	}

	public int getRoomId() {
		return roomId;
	}
}
