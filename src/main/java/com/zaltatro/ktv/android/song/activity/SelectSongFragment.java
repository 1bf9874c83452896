/*
 * Drives the song-selection home screen: entry views open other song fragments, and a two-tab area
 * switches between a "currently singing" list and a recommended-song list. Both lists are
 * requested in onCreateView, before the views exist. A result that arrives before
 * onFragmentFirstStart is parked in pageItems, cachedRecommendList, loadFailedPending or
 * errorCode, and onFragmentFirstStart replays it; a later result updates the views directly. While
 * the singing tab is visible, handler message 4 fires 5 seconds after each schedule and calls
 * loadSongPage(1), whose result path schedules the next tick, so refreshing repeats until paused.
 */
package com.zaltatro.ktv.android.song.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.guide.ChorusGuideView;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.HundredSongsProtocol;
import com.zaltatro.ktv.android.protocol.song2.RecommendSongListProtocol;
import com.zaltatro.ktv.android.singer.activity.SingerTypeFragment;
import com.zaltatro.ktv.android.song.KtvDownloadListener;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter2;
import com.zaltatro.ktv.android.song.adapter.HundredSongAdapter;
import com.zaltatro.ktv.android.song.adapter.WrapperAdapter;
import com.zaltatro.ktv.android.song.view.SelectSongTabView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectSongFragment extends KtvSwipeBaseFragment implements
		View.OnClickListener, SkinTabView.OnTabSelectedListener, KtvDownloadListener {
	/**
	 * 缓存的推荐列表数据
	 */
	private static RecommendSongList cachedRecommendList;

	private static final String logTag = SelectSongFragment.class.getName();
	/**
	 * Null until the first non-empty page arrives; cachePageItems replaces its contents and
	 * appendSongPage adds to them.
	 */
	private List<HundredSongPageItem> pageItems;
	/**
	 * 正在演唱的数据适配器
	 */
	private HundredSongAdapter singingAdapter;
	/**
	 * 推荐列表的数据适配器
	 */
	private ClickableSongAdapter recommendAdapter;
	private WrapperAdapter wrapperAdapter;
	private KtvPullToRefreshListView songListView;
	private ListViewCompat recommendListView;
	private KtvEmptyView emptyView;
	private ChorusGuideView chorusGuide;

	private View recommendHintView;
	private SelectSongTabView tabView;
	private KtvScrollableLayout scrollableLayout;
	private View headerView;
	private View songMainEntry;
	private View singerEntry;
	private View hotSongEntry;
	private View newSongEntry;
	private View themeEntry;
	private View chorusEntry;
	private View cappellaEntry;
	private View guideAnchorView;
	private View errorView;
	private List<CharSequence> tabTitles = new ArrayList<CharSequence>();
	/**
	 * Taken from the fragment arguments, used once by scrollListToTop and cleared on load
	 * failures.
	 */
	private boolean shouldScrollToTop;
	/**
	 * Nonzero only after loadNextSongPage has failed; onFragmentFirstStart uses it to replay the
	 * failure, and -12 suppresses the toast.
	 */
	private int errorCode;
	private String errorMessage;
	/** 是否显示在列表的顶部 */
	private boolean listAtTop;
	/** 推荐列表在首次启动前是否已加载失败 */
	private boolean loadFailedPending;
	/** 是否隐藏的 */
	private boolean isHidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApmReporter2.getInstance().record(ApmDataEnum.KTV_SELECT_SONG_PAGE, -2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requests start before the view is inflated, so their callbacks must check
		// isFragmentFirstStartInvoked before touching views; type 100 is the initial load, and
		// type 1 is the timed refresh.
		requestRecommendSongs();
		loadSongPage(100);
		return inflater.inflate(R.layout.no, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners(view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissChorusGuide();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (singingAdapter != null) {
			singingAdapter.notifyDataSetChanged();
		}
		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}
		// Posts the next refresh tick when the fragment returns to the front, after the adapters
		// redraw their rows.
		scheduleAutoRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		scheduleAutoRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseAutoRefresh();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		pauseAutoRefresh();
	}

	/**
	 * Cancels any pending tick and pauses the wrapper adapter; used on pause, when hidden and when
	 * the recommend tab is chosen.
	 */
	public void pauseAutoRefresh() {
		if (handler != null) {
			handler.removeMessages(4);
		}
		if (wrapperAdapter != null) {
			wrapperAdapter.pause();
		}
	}

	/** 5秒后发送消息 4，自动刷新正在唱列表 */
	public void scheduleAutoRefresh() {
		// Runs only while the current fragment is SongMainFragment and the singing list is
		// visible, so the recommend tab gets no refresh.
		if (getCurrentFragment() instanceof SongMainFragment
				&& songListView.getVisibility() == View.VISIBLE
				&& handler != null) {
			// Removing first keeps at most one tick pending, so repeated calls restart the
			// 5-second delay instead of stacking refreshes.
			handler.removeMessages(4);
			handler.sendEmptyMessageDelayed(4, 5000);
		}
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		if (isAlive()) {
			resetScrollPosition();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Replays recommend results that arrived early: a non-empty cache shows content, an empty
		// placeholder shows the error, and with no cache a recorded failure shows the error. With
		// none of these the request is still running, and its callback updates the views itself.
		if (cachedRecommendList != null) {
			if (CollectionUtils.isNotEmpty(cachedRecommendList
					.getSongList())) {
				showRecommendContent();
			} else {
				showRecommendError();
			}
		} else if (loadFailedPending) {
			showRecommendError();
		}
		// Does nothing while pageItems is still null, leaving the loading view up until the
		// singing request returns.
		applyCachedSongs();
		if (errorCode != 0) {
			showLoadError();
		}
	}

	@Override
	public void onSelectChanged(boolean isSelect) {
		// isHidden is also read by loadSongPage and showChorusGuide to skip work while this page
		// is not selected.
		isHidden = !isSelect;
		if (isAlive() && !isHidden) {
			setUserVisibleHint(true);
			showChorusGuide();
			scheduleAutoRefresh();
			resetScrollPosition();
		} else {
			pauseAutoRefresh();
		}
	}

	/** 重置滚动视图的位置 */
	private void resetScrollPosition() {
		if (singingAdapter != null) {
			singingAdapter.notifyDataSetChanged();
		}
		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}
		if (scrollableLayout != null) {
			scrollableLayout.scrollTo(0, 0);
		}
		if (songListView != null && songListView.getChildCount() > 0) {
			ListView listView = (ListView) songListView.getRefreshableView();
			listView.setSelection(0);
		}
		if (recommendListView != null && recommendListView.getChildCount() > 0) {
			recommendListView.setSelection(0);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Message 4 is the auto-refresh tick posted by scheduleAutoRefresh.
		if (msg.what == 4) {
			loadSongPage(1);
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (singingAdapter != null) {
			singingAdapter.notifyDataSetChanged();
		}
		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The error view shares this handler, so tapping it counts toward the debug entry rather
		// than retrying the recommend request.
		int id = v.getId();
		if (id == R.id.w5) {
			KtvStatistics.onEvent(context, "ktv_cappella");
			startFragment(LiveRoomListFragment.class, null);
		} else if (id == R.id.bfe) {
			startFragment(SongMainFragment.class, null);
		} else if (id == R.id.vw) {
			KtvStatistics.onEvent(context, "ktv_getinto_starpage");
			startFragment(SingerTypeFragment.class, null);
		} else if (id == R.id.w2) {
			KtvStatistics.onEvent(context, "ktv_click_hot_song");
			startFragment(
					HotNewSongFragment.class,
					HotNewSongFragment.createArguments(0));
		} else if (id == R.id.bff) {
			KtvStatistics.onEvent(context, "ktv_getinto_newsong");
			startFragment(NewSongFragment.class, null);
		} else if (id == R.id.vy) {
			KtvStatistics.onEvent(context, "ktv_getinto_themesonglist");
			startFragment(ThemeClassifyFragment.class, null);
		} else if (id == R.id.w4) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_chorus");
			startFragment(ChorusMainFragment.class, null);
		} else if (id == R.id.bfg) {
			countDebugClick();
		}
	}

	private long lastClickTime;
	private int debugClickCount = 0;

	/** 间隔小于500毫秒连续点击10次进入调试页 */
	private void countDebugClick() {
		// Each tap within 500 ms of the previous one adds one; a slower tap restarts the count at
		// 1. Example: ten taps 300 ms apart reach 10 and open the debug page, then the count
		// resets to 0.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 500) {
			debugClickCount++;
		} else {
			debugClickCount = 1;
		}
		lastClickTime = currentTime;
		if (debugClickCount >= 10) {
			debugClickCount = 0;
			startFragment(KtvDebugFragment.class, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDownloaded(KtvDownloadInfo downloadInfo) {
		// Both adapters are updated because the downloaded song may appear in either list.
		if (isAlive()) {
			ListView listView = (ListView) songListView.getRefreshableView();
			singingAdapter.updateDownloadProgress(listView, downloadInfo);
			recommendAdapter.updateDownloadProgress(recommendListView,
					downloadInfo);
		}
	}

	private void initViews(View rootView) {
		errorView = rootView.findViewById(R.id.bfg);
		tabView = (SelectSongTabView) rootView.findViewById(R.id.bfh);
		Bundle arguments = getArguments();
		// Reads from getArguments() without a null check, so the fragment must be started with an
		// arguments bundle.
		shouldScrollToTop = arguments.getBoolean(KtvIntent.KEY_SCROLL_TO_SONG_LIST, false);
		songListView = (KtvPullToRefreshListView) rootView
				.findViewById(R.id.ng);
		// Pull-to-refresh is disabled; the singing list updates only through the timed refresh.
		songListView.setMode(PullToRefreshBase.Mode.DISABLED);
		recommendListView = (ListViewCompat) rootView
				.findViewById(R.id.bfl);
		singingAdapter = new HundredSongAdapter(this);
		singingAdapter.setSourceTag("ktv_sing_ing_song");
		// The singing list shows the wrapper, and single new items are inserted through it by
		// insertSongItem.
		wrapperAdapter = new WrapperAdapter<HundredSongPageItem>(
				singingAdapter);
		wrapperAdapter.setListView((ListView) songListView
				.getRefreshableView());
		recommendAdapter = new ClickableSongAdapter(this);
		recommendAdapter.setSourceTag("ktv_sing_recommend_song");
		songListView.setAdapter(wrapperAdapter);
		songMainEntry = rootView.findViewById(R.id.bfe);
		singerEntry = rootView.findViewById(R.id.vw);
		hotSongEntry = rootView.findViewById(R.id.w2);
		newSongEntry = rootView.findViewById(R.id.bff);
		themeEntry = rootView.findViewById(R.id.vy);
		chorusEntry = rootView.findViewById(R.id.w4);
		guideAnchorView = rootView.findViewById(R.id.ob);
		cappellaEntry = rootView.findViewById(R.id.w5);
		emptyView = (KtvEmptyView) rootView.findViewById(R.id.bfk);
		emptyView.showLoading();
		scrollableLayout = (KtvScrollableLayout) rootView
				.findViewById(R.id.vu);
		// The scroll container starts as the singing list to match tab 0; switchTab swaps it when
		// the tab changes.
		scrollableLayout
				.getHelper()
				.setCurrentScrollableContainer(
						songListView.getRefreshableView());
		headerView = rootView.findViewById(R.id.vv);
		// Tab order matters: switchTab treats index 0 as the singing list and any other index as
		// the recommend list.
		tabTitles.add("大家正在唱");
		tabTitles.add("推荐歌曲");
		tabView.setTabArray(tabTitles);
		recommendListView.setAdapter(recommendAdapter);
		recommendHintView = rootView.findViewById(R.id.bfi);
	}

	private void bindListeners(View rootView) {
		songMainEntry.setOnClickListener(this);
		singerEntry.setOnClickListener(this);
		hotSongEntry.setOnClickListener(this);
		newSongEntry.setOnClickListener(this);
		themeEntry.setOnClickListener(this);
		chorusEntry.setOnClickListener(this);
		cappellaEntry.setOnClickListener(this);
		errorView.setOnClickListener(this);
		tabView.setOnTabSelectedListener(this);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isPaused) {
					ListView listView = (ListView) songListView.getRefreshableView();
					// The raw position counts header views; subtracting them maps it to an adapter
					// index, and taps on headers give a negative value and are ignored.
					position = position - listView.getHeaderViewsCount();
					if (position >= 0) {
						HundredSongPageItem item = singingAdapter
								.getItemT(position);
						startFragment(
								SongDetailFragment.class,
								SongDetailFragment.newInstance(item.getSong(), "1"));
					}
				}
			}
		});
		songListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only while the first row is visible; loadSongPage(1) skips the refresh
				// otherwise, so the list does not jump while the user reads it.
				listAtTop = firstVisibleItem < 1;
			}
		});
		recommendAdapter.setActionListener(new ClickableSongAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (position >= 0) {
					Song song = (Song) recommendAdapter.getItem(position);
					if (song != null) {
						startFragment(
								SongDetailFragment.class,
								SongDetailFragment.newInstance(song, "1"));
					}
				}
			}
		});

	}

	private void requestRecommendSongs() {
		RecommendSongListProtocol protocol = new RecommendSongListProtocol(
				context);
		protocol.loadRecommendSongs(ClickFilter.getFilterValue(context),
				new RecommendSongListProtocol.RecommendSongListCallback() {
					@Override
					public void onSuccess(RecommendSongList songList) {
						if (isAlive()) {
							if (songList == null
									|| !CollectionUtils.isNotEmpty(songList
											.getSongList())) {
								// A missing or empty result is stored as an empty placeholder,
								// which later calls treat as the error state.
								cachedRecommendList = new RecommendSongList();
								cachedRecommendList
										.setLastRequestTime(System
												.currentTimeMillis());
								if (isFragmentFirstStartInvoked()) {
									showRecommendError();
								}
							} else {
								cachedRecommendList = songList;
								cachedRecommendList
										.setLastRequestTime(System
												.currentTimeMillis());
								if (isFragmentFirstStartInvoked()) {
									showRecommendContent();
								}
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError error) {
						if (isAlive()) {
							if (isFragmentFirstStartInvoked()) {
								showRecommendError();
							} else {
								// Views are not ready yet, so the failure is remembered for
								// onFragmentFirstStart to show.
								loadFailedPending = true;
							}
							// A placeholder is stored only when a network is available. Otherwise
							// the static cache keeps any value from an earlier instance, and
							// onFragmentFirstStart checks that value before loadFailedPending.
							if (NetworkUtils.isNetworkAvailable(context)) {
								cachedRecommendList = new RecommendSongList();
								cachedRecommendList
										.setLastRequestTime(System
												.currentTimeMillis());
							}
						}
					}
				});
	}

	/**
	 * Shows the tab bar and hint but keeps the singing list visible and the recommend list hidden,
	 * so tab 0 is what the user sees first.
	 */
	private void showRecommendContent() {
		errorView
				.setVisibility(View.GONE);
		tabView.setVisibility(View.VISIBLE);
		recommendHintView
				.setVisibility(View.VISIBLE);
		recommendListView.setVisibility(View.GONE);
		songListView.setVisibility(View.VISIBLE);
		if (CollectionUtils.isNotEmpty(cachedRecommendList
				.getSongList())) {
			// Shuffles the shared cached list in place, so the recommended order changes each time
			// this runs.
			Collections.shuffle(cachedRecommendList
					.getSongList());
			recommendAdapter.setList(cachedRecommendList
					.getSongList());
		}
	}

	/**
	 * Hiding the tab bar leaves the recommend tab unreachable, and only the singing list is shown.
	 */
	private void showRecommendError() {
		errorView
				.setVisibility(View.VISIBLE);
		tabView.setVisibility(View.GONE);
		recommendHintView
				.setVisibility(View.GONE);
		recommendListView.setVisibility(View.GONE);
		songListView.setVisibility(View.VISIBLE);
	}

	private void loadSongPage(final int type) {
		// Timed refreshes are dropped while the page is hidden, paused or dead; the next tick is
		// posted again on resume or reselect.
		if (type == 1 && (isHidden || isPaused || !isAlive())) {
			return;
		}
		// When scrolled away from the top, the request is skipped but the next tick is still
		// posted, so refreshing resumes once the user scrolls back.
		if (type == 1 && !listAtTop) {// 列表不在顶部的情况下不自动刷新列表。
			scheduleAutoRefresh();
			return;
		}
		HundredSongsProtocol protocol = new HundredSongsProtocol(context);
		protocol.loadHundredSongs(type, new HundredSongsProtocol.HundredSongPageCallback() {
			@Override
			public void onSuccess(HundredSongPage page) {
				// && binds tighter than ||, so a null page returns for every type, while the
				// visibility checks apply only to refreshes.
				if (type == 1 && (isHidden || isPaused || !isAlive())
						|| page == null) {
					return;
				}
				// Non-refresh pages replace the cache; refresh items are merged later by
				// appendSongPage instead.
				if (type != 1) {
					cachePageItems(page.getHundredSong());
				}
				// Before the first start the page is only cached, and onFragmentFirstStart applies
				// it.
				if (isFragmentFirstStartInvoked()) {
					if (type == 100) {
						applyCachedSongs();
					} else {
						appendSongPage(page);
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (type == 1 && (isHidden || isPaused || !isAlive())) {
					return;
				}
				// A failed initial load is retried once through the async call with the same type;
				// a failed refresh just hides the loading state and schedules the next tick.
				if (type != 1) {
					loadNextSongPage(type);
				} else {
					if (songListView != null && emptyView != null) {
						shouldScrollToTop = false;
						songListView.onRefreshComplete();
						songListView.setEmptyView(null);
						emptyView.hideAllView();
						scheduleAutoRefresh();
						showChorusGuide();
					}
				}
			}
		});
	}

	/**
	 * Retry for the initial load. On failure it records the code and message, but only when the
	 * views exist, so onFragmentFirstStart or the current view can report them.
	 */
	private void loadNextSongPage(int pageNum) {
		HundredSongsProtocol protocol = new HundredSongsProtocol(context);
		protocol.loadHundredSongsAsync(pageNum,
				new HundredSongsProtocol.HundredSongPageCallback() {
					@Override
					public void onSuccess(HundredSongPage page) {
						if (page != null) {
							cachePageItems(page.getHundredSong());
							if (isFragmentFirstStartInvoked()) {
								applyCachedSongs();
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError error) {
						if (songListView != null && emptyView != null) {
							shouldScrollToTop = false;
							errorCode = errCode;
							errorMessage = errMsg;
							if (isFragmentFirstStartInvoked()) {
								showLoadError();
							}
						}
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scrollListToTop() {
		if (!isAlive() || context == null) {
			return;
		}
		if (!shouldScrollToTop) {
			ListViewUtil.scrollToTop((ListView) songListView
					.getRefreshableView());
		} else {
			shouldScrollToTop = !shouldScrollToTop;
			ListView listView = (ListView) songListView.getRefreshableView();
			int headerViewCount = listView.getHeaderViewsCount();
			int headerHeight = DisplayUtils.dipToPx(
					context, 100.0F);
			listView.setSelectionFromTop(headerViewCount, headerHeight);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The chorus guide is removed whenever the page becomes invisible to the user.
		if (!isVisibleToUser) {
			dismissChorusGuide();
		}
	}

	@Override
	public void scrollToTop() {
		if (scrollableLayout != null) {
			scrollableLayout.scrollTo(0, 0);
		}
		if (songListView != null && songListView.getChildCount() > 0) {
			ListView listView = (ListView) songListView.getRefreshableView();

			listView.setSelection(0);
		}
		if (recommendListView != null && recommendListView.getChildCount() > 0) {
			recommendListView.setSelection(0);
		}
	}

	@Override
	public void updateSkin() {
		onSkinAllChanged();
	}

	private void insertSongItem(final HundredSongPageItem item) {
		// Skipped until the cache holds items, so a single refresh item never becomes the only
		// row.
		if (CollectionUtils.isEmpty(pageItems)) {
			return;
		}
		// Any existing row with a null song, a null song on the new item, or a matching hash key
		// stops the insert, so duplicates are not added.
		for (int i = 0; i < singingAdapter.getCount(); i++) {
			HundredSongPageItem oldItem = singingAdapter.getItemT(i);
			if (oldItem.getSong() == null || item.getSong() == null
					|| TextUtils.equals(oldItem.getSong().getHashKey(), item
							.getSong().getHashKey())) {
				return;
			}
		}
		wrapperAdapter.insert(0, item);
	}

	private void cachePageItems(List<HundredSongPageItem> items) {
		// A null or empty page leaves the previous items in place rather than clearing the list.
		if (CollectionUtils.isEmpty(items)) {
			return;
		}
		if (pageItems == null) {
			pageItems = new ArrayList<HundredSongPageItem>();
		}
		pageItems.clear();
		pageItems.addAll(items);
	}

	public void showChorusGuide() {
		// The field is never cleared in this class, so each fragment instance creates the guide at
		// most once; the checks also keep it off hidden, paused or invisible pages.
		if (chorusGuide != null || isPaused || isHidden
				|| !getUserVisibleHint() || !isAlive()) {
			return;
		}
		String tag = "KTV_GUIDE_SONG_MAIN_CHORUS_GUIDE";
		chorusGuide = new ChorusGuideView(context, tag);
		boolean single = false;
		chorusGuide.show(guideAnchorView, single, 0);
	}

	public void dismissChorusGuide() {
		if (chorusGuide != null && chorusGuide.isShowing()) {
			chorusGuide.dismiss();
		}
	}

	@Override
	public void onTabSelected(int index) {
		switchTab(index);
	}

	/**
	 * Swaps which list is visible and which one the scrollable layout treats as its scroll
	 * container, and runs the timer only on tab 0.
	 */
	public void switchTab(int selectedIndex) {
		emptyView.setVisibility(View.GONE);
		recommendListView.setSelection(0);
		songListView.setSelection(0);
		if (selectedIndex == 0) {
			KtvStatistics.onEvent(context, "ktv_click_singing");
			scrollableLayout.getHelper().setCurrentScrollableContainer(
					songListView.getRefreshableView());
			recommendListView.setVisibility(View.GONE);
			songListView.setVisibility(View.VISIBLE);
			scheduleAutoRefresh();
		} else {
			KtvStatistics.onEvent(context, "ktv_click_recomtrack");
			scrollableLayout.getHelper().setCurrentScrollableContainer(
					recommendListView);
			songListView.setVisibility(View.GONE);
			recommendListView.setVisibility(View.VISIBLE);
			pauseAutoRefresh();
		}
	}

	private void applyCachedSongs() {
		// No-op while nothing is cached. Otherwise it hides the loading view, shows the cache,
		// applies the pending scroll and starts the refresh cycle.
		if (pageItems != null) {
			songListView.onRefreshComplete();
			songListView.setEmptyView(null);
			emptyView.hideAllView();
			singingAdapter.setList(pageItems);
			scrollListToTop();
			scheduleAutoRefresh();
			showChorusGuide();
		}
	}

	private void appendSongPage(HundredSongPage page) {
		if (page == null || page.getHundredSong() == null) {
			return;
		}
		List<HundredSongPageItem> items = page.getHundredSong();
		songListView.onRefreshComplete();
		songListView.setEmptyView(null);
		emptyView.hideAllView();
		if (pageItems == null) {
			pageItems = new ArrayList<HundredSongPageItem>();
		}
		// A single item merged into a list of more than one is inserted at the top if it is new.
		// Example: with 50 cached items, 1 new item goes to row 0, while 3 new items are appended
		// to the end and the whole list is reset.
		if (pageItems.size() > 1 && items.size() == 1) {
			insertSongItem(items.get(0));
		} else if (items.size() > 0) {
			pageItems.addAll(items);
			singingAdapter.setList(pageItems);
		}
		// Posts the next tick after every refresh result, keeping the cycle running.
		scheduleAutoRefresh();
	}

	private void showLoadError() {
		songListView.onRefreshComplete();
		songListView.setEmptyView(null);
		emptyView.hideAllView();
		// Code -12 is handled quietly with no toast; every other code shows the server message.
		if (errorCode != -12) {
			ToastUtils.showToast(context, errorMessage);
		}
		// The refresh cycle continues after an error, so the next tick requests again.
		scheduleAutoRefresh();
		showChorusGuide();
	}

}
