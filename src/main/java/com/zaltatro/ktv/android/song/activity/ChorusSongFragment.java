/*
 * Lists the chorus opuses recorded on one song, passed in the arguments under SONG_FLAG, and lets
 * the user play one, join one or open the song's detail page. loadChorusList is the only request
 * path, called on first start, pull-down, pull-up and error-view taps. It shares page, loading and
 * requestId with its callbacks. When the chorus switch is on, joining tries ChorusOpusHelper
 * before ChorusJoinHelper, and setEmptyVisible swaps the list for the song-specific empty view.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.ChorusSong;
import com.zaltatro.dto.sing.song.songs.ChorusSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ChorusSongRequest;
import com.zaltatro.ktv.android.record.helper.ChorusJoinHelper;
import com.zaltatro.ktv.android.song.SongIdResolver;
import com.zaltatro.ktv.android.song.adapter.ChorusSongAdapter;
import com.zaltatro.ktv.android.song.helper.ChorusOpusHelper;
import com.zaltatro.ktv.framework.common.utils.ChorusSwitch;

import java.util.List;

/**
 * 合唱列表
 */
@ModuleVersion(514963564)
public class ChorusSongFragment extends KtvBaseTitleFragment {
	
	private KtvPullToRefreshListView listView;     //列表
	private ChorusSongAdapter adapter;      //适配器
	private EmptyLayout emptyLayout;        
	private View emptyView;
	private Song song;        //歌曲信息
	private int page = 0;        //页号
	/**
	 * Drops overlapping calls to loadChorusList. It is cleared in both callbacks and when a
	 * pull-down refresh starts.
	 */
	private boolean loading = false;
	/**
	 * Incremented for each request sent; each callback compares its captured number, so only the
	 * newest reply updates the list.
	 */
	private int requestId = 0;
	private ChorusJoinHelper joinHelper;    //合唱加入条件
	private ChorusOpusHelper opusHelper;     //合唱录制
	private boolean requested = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_chorus_song_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// Without the song argument the fragment shows a toast and finishes before any views are
		// set up; a null parcel falls back to an empty Song so later calls on song still work.
		if (bundle != null && bundle.containsKey("SONG_FLAG")) {
			song = bundle.getParcelable("SONG_FLAG");
			if (song == null) {
				song = new Song();
			}
			
			// The opus helper exists only while the chorus switch is on; onJoin tries it before
			// the plain join.
			if (ChorusSwitch.isEnabled()) {
				opusHelper = new ChorusOpusHelper(this, 1);
				addDelegate(opusHelper);
			}
			
			initViews(view);
			setListeners();
		} else {
			ToastUtils.showToast(context, "请求参数错误");
			finish();
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadChorusList();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public AbsListView getScrollableView() {
		// Returns null until initViews has run.
		return listView == null ? null : listView.getRefreshableView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(View view) {	
		initTitleDelegate();
		getTitleDelegate().applyDefaultStyle();
		// Falls back to a fixed title when the song has no name.
		if (TextUtils.isEmpty(song.getSongNameWithTag())) {
			getTitleDelegate().setTitle("合唱列表");
		} else {
			getTitleDelegate().setTitle(song.getSongNameWithTag());
		}
		
		emptyView = view.findViewById(AppResources.id.ktv_chorus_empty);
		view.findViewById(AppResources.id.ktv_btn_open_song)
				.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				openSong();
			}
		});
		
		listView = (KtvPullToRefreshListView)view.findViewById(AppResources.id.ktv_chorus_song_list);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setLoadMoreEnable(true);
		adapter = new ChorusSongAdapter(this, context);
		listView.setAdapter(adapter);
		
		// The empty layout wraps the inner list and stays in loading until the first reply.
		emptyLayout = new EmptyLayout(context, (AdapterView<?>)listView.getRefreshableView());
		emptyLayout.showLoading();
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing loading lets a refresh start even while another request is pending;
				// that older reply is then dropped by the requestId check. Page 0 makes the reply
				// replace the list.
				loading = false;
				page = 0;
				loadChorusList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last loaded one; it is skipped while a load
				// is running.
				loadChorusList();
			}
			
		});
		
		emptyLayout.setErrorViewClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				emptyLayout.showLoading();
				loadChorusList();
			}
		});
		
		adapter.setOnItemActionListener(new ChorusSongAdapter.Listener() {

			@Override
			public void onPlay(long opusId, String opusName, String opusHash, int playerId) {
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
				bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
				bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
				bundle.putInt("PLAY_OWNER_ID_KEY", playerId);
				startFragment(PlayOpusFragment.class, bundle);
			}

			@Override
			public void onJoin(ChorusOpusInfo chorusOpusInfo, int position) {
				// The statistics value is 1# plus the song's hash key, or just 1# with no song.
				KtvStatistics.onEventWithValue(context, "ktv_singledetail_singchorus_join", "1#" + ((song != null) ? song.getHashKey() : ""));
				// Created once and reused, with the tapped position updated on each join.
				if (joinHelper == null) {
					joinHelper = new ChorusJoinHelper(true);
				}
				joinHelper.setPosition(position);
				
				if (opusHelper != null) {
					opusHelper.setOpusInfo(chorusOpusInfo);
					opusHelper.setSource("14");
					opusHelper.prepare();
					opusHelper.setJoinHelper(joinHelper);
					// A ready helper with status 1 starts; a helper that isn't ready but can
					// resume resumes. Every other case, including a ready helper with another
					// status, falls through to joinHelper.join.
					if (opusHelper.isReady()) {
						if (opusHelper.getStatus() == 1) {
							opusHelper.start();
							return;
						}
					} else if (opusHelper.canResume()) {
						opusHelper.resume();
						return;
					}
				}
				joinHelper.join(context, ChorusSongFragment.this, chorusOpusInfo);
			}
			
		});
	}
	
	/**
	 * 打开歌曲信息
	 */
	private void openSong() {
		// A song id of 0 is resolved first, and the resolved id is stored on this song before the
		// detail page opens, so later taps skip resolving.
		if (song.getSongId() == 0) {
			SongIdResolver resolver = new SongIdResolver(context);
			resolver.resolve(song, new SongIdResolver.Callback() {

				@Override
				public void onResolved(Song song, int songId) {
					ChorusSongFragment.this.song.setSongId(songId);
					KtvBaseFragment.openSongDetail(ChorusSongFragment.this, ChorusSongFragment.this.song);
				}

				@Override
				public void onResolveError(String errorMsg, ProtocolError protocolError) {
					ToastUtils.toast(context, errorMsg);
				}
			});

		} else {
			openSongDetail(this, song);
		}
	}
	
	/**
	 * 加载合唱列表
	 */
	public void loadChorusList() {
		if (!loading) {
			loading = true;
			final int requestSeq = ++requestId;
			ChorusSongRequest request = new ChorusSongRequest(context);
			ChorusSongRequest.Callback callback = new ChorusSongRequest.Callback() {
				
				@Override
				public void onSuccess(ChorusSongList chorusSongList) {
					// Replies from a superseded request are dropped without touching loading,
					// which the newer request clears.
					if (requestSeq != requestId) {
						return;
					}
					loading = false;
					listView.onRefreshComplete();
					setEmptyVisible(false);
					List<ChorusSong> chorusList = chorusSongList.getOpusRank();
					// A null list shows the empty view and ends paging without advancing page.
					if (chorusList == null) {
						setEmptyVisible(true);
						listView.loadFinish(true);
					} else {
						listView.loadFinish(chorusSongList.getIsNext() != 0 ? false : true);
						// Example: a page 0 reply replaces the adapter and page becomes 1; the
						// next pull-up asks for page 1, appends its rows, and page becomes 2.
						if (page > 0) {
							adapter.addData(chorusList);
						} else {
							adapter.setList(chorusList);
						}
						page++;
					}
				}
				
				@Override
				public void onError(int errorCode, String errorMessage, ProtocolError protocolError) {
					if (requestSeq != requestId) {
						return;
					}
					listView.onRefreshComplete();
					setEmptyVisible(false);
					loading = false;
					listView.hiddenFootLoading();
					// The error layout shows only when no rows are listed; otherwise the existing
					// rows stay and the failure passes silently.
					if (adapter != null && adapter.getCount() == 0) {
						emptyLayout.setErrorMessage(errorMessage);
						emptyLayout.showError();
					}
				}
			};
			// Requests 100 rows per page for the song id.
			request.request(song.getSongId(), 100, page, callback);
		}
	}
	
	/**
	 * 设置列表为空状态
	 */
	private void setEmptyVisible(boolean isEmpty) {
		// true hides the loading/error layout and the list to show the song-specific empty view;
		// false shows the list again.
		if (isEmpty) {
			emptyLayout.hideAllView();
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean hasKtvMiniBar() {
		return true;
	}
}
