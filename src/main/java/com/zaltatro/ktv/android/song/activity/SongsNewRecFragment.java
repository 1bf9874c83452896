/*
 * Shows a paged list of recommended songs, fetched 50 at a time from NewRecommendSongProtocol with
 * the next page index and up to 30 singer ids taken from locally stored songs. The first load
 * starts when the view is created. Later loads come from becoming visible with an empty adapter,
 * pull-up, the error view's retry, a new intent or scrollToTopAndReload. The isLoading flag allows
 * one request at a time, and pageIndex resets to 1 for a refresh and advances after each non-empty
 * page. When the parent is MainRecSongFragment, clicks and shown rows go to separate statistics
 * events, reports are flushed on pause, hide or RecommendReportEvent, and, with the recommend
 * switch on, the parent is told when loading resets and ends.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.filemanager.entity.MusicFileInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.listener.OnSongClickListener;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.helper.ScrollLayoutHelper;
import com.zaltatro.ktv.android.event.RecommendReportEvent;
import com.zaltatro.ktv.android.main.activity.MainTabPage;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.NewRecommendSongProtocol;
import com.zaltatro.ktv.android.record.helper.RecordEntrance;
import com.zaltatro.ktv.android.song.SongTabPage;
import com.zaltatro.ktv.android.song.adapter.list.SongListAdapter;
import com.zaltatro.ktv.android.song.helper.SongListHelper;
import com.zaltatro.ktv.android.song.report.RecommendReportManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvSwitch;
import com.zaltatro.ktv.framework.common.util.LocalSongStore;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 新歌推荐
 *
 */
@ModuleVersion(value = 143059321)
public class SongsNewRecFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer, MainTabPage, SongHelperProvider,SongTabPage{

	private KtvPullToRefreshListView refreshListView ;

	private SongListAdapter adapter;

	private KtvEmptyView emptyView;
	/** 下一页页数*/
	private int pageIndex = 1;
	/**
	 * Filled only by loadCachedSongs from LocalSongStore and read only to derive singerIds; the
	 * rows on screen live in the adapter.
	 */
	protected List<SongInfo> songList;
	/**
	 * Set when a request starts and cleared in both callbacks; every load path checks it, so this
	 * fragment has at most one request in flight.
	 */
	private boolean isLoading;
	/**
	 * Sent with every request; it stays empty when the user id is positive and is otherwise filled
	 * from cached songs.
	 */
	protected List<Integer> singerIds;
	/**
	 * Set in onViewCreated when the parent is MainRecSongFragment; it picks the record entrance,
	 * the statistics events, scroll binding and report flushing.
	 */
	private boolean fromMainRec = false;
	/**
	 * Null unless the recommend switch was on in onViewCreated, so callers check it before use.
	 */
	private SongListHelper songHelper;

	@Override
	public void onPageChanged(int position) {
	}

	@Override
	public void onRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {
		refreshSongs();
	}

	@Override
	public boolean isCurrentlyVisible() {
		return !hidden;
	}

	@Override
	public void scrollToTopAndReload() {
		// The reload is skipped when a request is already running, but the scroll still happens.
		scrollToTop();
		refreshSongs();
	}

	private void notifyMainRecUpdated(){
		if (KtvSwitch.isRecommendEnabled() && getParentFragment() instanceof MainRecSongFragment){
			((MainRecSongFragment) getParentFragment()).showRefreshTip("数据已更新");
		}
	}

	@Override
	public void scrollToTop() {
		if (refreshListView != null && adapter != null && !adapter.isEmpty()) {
			refreshListView.setSelection(0);
		}
	}

	@Override
	public void onVisibleChanged(boolean visible) {
		// Updated before the isAlive check, so visibility is tracked even when the fragment is not
		// alive.
		hidden = !visible;
		if (isAlive()) {
			if (visible) {
				if (context != null && !fromMainRec) {
					KtvStatistics.onEvent(context, "ktv_click_kpage_recommend");
				}
				// Reloads lazily when the page is shown with no rows, for example after an empty
				// or failed first load.
				if (!isLoading && adapter != null && adapter.isEmpty()) {
					emptyView.showLoading();
					loadSongs();
				}
			}
		}

		// Runs outside the isAlive check, so buffered reports are flushed whenever this page is
		// hidden inside the main recommendation page.
		if (hidden && fromMainRec) {
			RecommendReportManager.getInstance(context).flush();
		}
	}

	@Override
	public void onFragmentStopped() {
		super.onFragmentStopped();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.songs_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be decided before initListView, which reads fromMainRec for the record entrance and
		// the scroll binding.
		if (getParentFragment() instanceof MainRecSongFragment){
			fromMainRec = true;
		}

		// Created before initListView because that method hands getSongHelper() to the adapter.
		if (KtvSwitch.isRecommendEnabled()){
			songHelper = new SongListHelper(this, 1);
			addHelper(songHelper);
		}
		initListView(view);
		// Created before the first load, since loadCachedSongs fills it and loadSongs sends it.
		singerIds = new ArrayList<Integer>();
		// A positive user id requests with an empty singer list; otherwise singer ids come from
		// the local song store first.
		if (KtvUserState.getUserId() > 0) {
			loadSongs();
		} else {
			loadCachedSongs();
		}
		hidden = false;
		// Inside the main recommendation page, the page-view event is not sent.
		if (!fromMainRec) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_recommend");
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public View getScrollableView() {
		return refreshListView != null ? refreshListView.getRefreshableView()
				: null;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws rows on resume so row states that changed while paused are shown.
		if (isAlive() && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (fromMainRec){
			// Visible rows are reported as shown before the flush, so they go out in the same
			// batch.
			reportVisibleItems();
			RecommendReportManager.getInstance(context).flush();
		}
	}

	@Override
	public void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
		if (isAlive() && adapter != null) {
			// With an info object only the affected row is updated; null redraws every row.
			if (downloadInfo != null) {
				adapter.updateDownloadState((ListView) refreshListView.getRefreshableView(),
						downloadInfo);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDownloadUpdate(
			final KtvDownloadInfo downloadInfo) {
		if (isAlive()) {
			super.onDownloadUpdate(downloadInfo);
			adapter.updateDownloadState((ListView) refreshListView.getRefreshableView(),
					downloadInfo);
		}
	}

	private void initListView(View rootView) {
		refreshListView = (KtvPullToRefreshListView) rootView
				.findViewById(AppResources.id.song_list_view);
		// Pull modes are disabled and load-more is enabled.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setLoadMoreEnable(true);
		adapter = new SongListAdapter(this);
		// Page id "8", the recommend list type, source 3 and the song-recommend entrance configure
		// how the adapter labels and records its rows.
		adapter.setPageId("8");
		adapter.setListType(SongListAdapter.TYPE_RECOMMEND);
		adapter.setStatisticsSource("ktv_sing_recommend_song");
		adapter.setSource(3);
		adapter.setRecordFrom(RecordEntrance.SONG_RECOMMEND);
		if (fromMainRec){
			// Replaces the entrance set just above when the page sits inside the main
			// recommendation page.
			adapter.setRecordFrom(RecordEntrance.MAIN_RECOMMEND);
		}
		adapter.setOnSongClickListener(new OnSongClickListener() {

			@Override
			public void onSongClick(View view, SongInfo songInfo,
					MusicFileInfo musicFileInfo,
                                  int position) {
				// Adapter-level song clicks are reported as kind 2 (a click) at the adapter
				// position.
				reportSongClick(2, position);
			}
		});
		refreshListView.setAdapter(adapter);

		emptyView = (KtvEmptyView) rootView.findViewById(AppResources.id.empty_view);
		emptyView.showLoading();
		// Binds the empty view and the inner list to the parent's scroll layout, so the two scroll
		// together.
		if (getParentFragment() != null && fromMainRec) {
			ScrollLayoutHelper.bindEmptyView(getParentFragment(), context, emptyView);
			ScrollLayoutHelper.bindListView(context, (ListView)refreshListView.getRefreshableView());
		}
		initListeners();
		if (KtvSwitch.isRecommendEnabled()){
			// The helper exists only with the switch on, so the adapter gets none otherwise.
			adapter.setSongHelper(getSongHelper());
		}
	}


	private void initListeners() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only resets the page index here; it does not start a request.
                pageIndex = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Requests the page held in pageIndex, which is the next page after the last
                    // one loaded.
                    loadSongs();
                }
            }
        });

		emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry shows a toast when offline; otherwise it shows loading and reloads from
                // page 1.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getString(AppResources.string.no_network_tip));
                } else {
                    emptyView.showLoading();
                    refreshSongs();
                }
            }
        });

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                // The position is used as given, with no header count subtracted.
                if (position >= 0) {
                    Song songWorks = (Song) adapter.getItem(position);
                    if (songWorks != null) {
                        KtvStatistics.onEventWithArgs(context, "ktv_click_kpage_singledetail", "3");
						// Reported as a click before the detail page opens with source "1".
						reportSongClick(2, position);
                        startFragment(SongDetailFragment.class,
								SongDetailFragment.newInstance(songWorks, "1"));
                    }
                }
            }
        });

	}

	private void loadCachedSongs() {
		songList = LocalSongStore
				.getSongList();
		collectSingerIds();
		loadSongs();
	}


	/**
	 * Scans at most the first 200 songs and keeps distinct singer ids in first-seen order, capped
	 * at 30. For example, 200 songs by 10 singers give 10 ids, and 60 songs by 45 different
	 * singers give the first 30 of them. A null or empty list leaves the ids empty.
	 */
	private void collectSingerIds() {
		singerIds.clear();
		if (!CollectionUtils.isEmpty(songList)) {
			for (int i = 0; i < songList.size() && i < 200; i++) {
				if (singerIds.size() < 30) {
					SongInfo info = songList.get(i);
					int id = info.getSingerId();
					if (!singerIds.contains(id)) {
						singerIds.add(id);
					}
				}
			}
		}
	}

	private void loadSongs() {
		if (!isLoading) {
			isLoading = true;
			// Each load uses a new protocol object that asks for 50 songs of page pageIndex for
			// the collected singers.
			NewRecommendSongProtocol protocol = new NewRecommendSongProtocol(context);
			protocol.request(pageIndex, 50, singerIds, new NewRecommendSongProtocol.Callback() {

				// Per-request flag set through onRefreshState and passed to onSongsLoaded to tell
				// a server refresh of page 1 from a first load.
				boolean isRefresh = false;
				@Override
				public void onRefreshState(boolean isRefresh) {
					this.isRefresh = isRefresh;
				}

				@Override
				public void onSuccess(TopHotSongList resp) {
					// Cleared before the isAlive check, so a response that arrives late cannot
					// block later loads.
					isLoading = false;
					if (isAlive()) {
						onSongsLoaded(resp, isRefresh);
						onSongsLoadEnd();
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage,
							  ProtocolError error) {
					// The parent hears that loading ended even when this fragment is no longer
					// alive.
					onSongsLoadEnd();
					isLoading = false;
					if (isAlive() && refreshListView != null && emptyView != null) {
						refreshListView.onRefreshComplete();
						refreshListView.hiddenFootLoading();
						// With no rows, an error view is shown; with rows, a toast is shown and
						// the rows stay. In both cases the no-network text replaces the server
						// message, and service-unavailable text wins because it is checked last.
						if (adapter != null && adapter.getCount() == 0) {
							if (!NetworkUtils.isNetworkAvailable(context)){
								errorMessage = getString(AppResources.string.no_network_error);
							}
							if (!com.zaltatro.common.environment.EnvironmentState.isServiceAvailable()) {
								errorMessage = getResources().getString(
										AppResources.string.service_unavailable);
							}
							emptyView.setErrorMessage(errorMessage);
							emptyView.showError();
						} else {
							if (!NetworkUtils.isNetworkAvailable(context)){
								errorMessage = getString(AppResources.string.no_network_tip);
							}
							if (!com.zaltatro.common.environment.EnvironmentState.isServiceAvailable()) {
								errorMessage = getResources().getString(
										AppResources.string.service_unavailable);
							}
							ToastUtils.showError(context,errorMessage);
						}
					}
				}
			});
		}
	}

	private void onSongsLoaded(TopHotSongList resp, boolean isRefreshed) {
		refreshListView.onRefreshComplete();
		// The empty view is hidden first and shown again below only when nothing is shown.
		emptyView.hideAllView();
		if (resp == null
				|| CollectionUtils.isEmpty(resp.getSongList())) {// 当前页无数据
			if (adapter != null && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
			// An empty page marks loading as finished, so no further pages are requested.
			refreshListView.loadFinish(true);
		} else {
			int respLen = resp.getSongList().size();
			// A page shorter than 50 is the last one: 50 songs leave load-more on, 37 turn it off.
			// A final page of exactly 50 leads to one more request that comes back empty.
			boolean isLastPage = respLen < 50;
			refreshListView.loadFinish(isLastPage);
			// Pages after the first are appended to the rows already shown.
			if (pageIndex > 1) {
				adapter.addData(resp.getSongList());
			} else {
				// When page 1 comes back as a refresh while rows are shown, the rows are kept and
				// only a tip is toasted. pageIndex still goes from 1 to 2, so the next pull-up
				// asks for page 2.
				if (!adapter.isEmpty() && isRefreshed) {
					String refreshMsg = getResources().getString(
							AppResources.string.refresh_tip);
					if (!com.zaltatro.common.environment.EnvironmentState.isServiceAvailable()) {
						refreshMsg = getResources().getString(
								AppResources.string.service_unavailable);
					}
					ToastUtils.show(context, refreshMsg);
					pageIndex++;
					return;
				}

				// Otherwise the parent is told the list resets, the rows are replaced, and visible
				// rows are reported 50 ms later, after the list has laid out its new children.
				onSongsLoadStart();
				adapter.setList(resp.getSongList());
				// 延迟上报可见项
				refreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reportVisibleItems();
                    }
                }, 50);
				notifyMainRecUpdated();
			}
			// Advances only after a non-empty page: a filled page 1 moves it to 2.
			pageIndex++;
		}
	}

	private void onSongsLoadStart(){
		if (KtvSwitch.isRecommendEnabled() && getParentFragment() instanceof MainRecSongFragment){
			((MainRecSongFragment) getParentFragment()).onSongListReset();
		}
	}

	private void onSongsLoadEnd(){
		if (KtvSwitch.isRecommendEnabled() && getParentFragment() instanceof MainRecSongFragment){
			((MainRecSongFragment) getParentFragment()).onSongLoadFinished();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads page 1 and refreshes the song helper too.
		refreshSongs();
		if (songHelper != null){
			songHelper.refresh();
		}
	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		if (songHelper != null){
			songHelper.refresh();
		}
	}

	public void refreshSongs(){
		// Ignored while a request runs, and then pageIndex is not reset either.
		if (!isLoading) {
			pageIndex = 1;
			loadSongs();
		}
	}


	/**
	 * Kind 2 is a click; any other value, as reportVisibleItems passes 1, is a show. The position
	 * is sent 1-based, so row 0 is sent as "1". Inside the main recommendation page, clicks and
	 * shows go to separate events with "1" first; elsewhere one event carries the kind.
	 */
	private void reportSongClick(int click2, int position) {
		Song song = adapter.getItemT(position);
		// A null item skips reporting.
		if (song != null) {
			if (fromMainRec) {
				if (click2 == 2) {
					KtvStatistics.onEventWithArgs(KGCommonApplication.getContext(), "ktv_recommend_song_kind_click",
							"1", position + 1 + "",
							song.getRecommendType() + "");
				} else {
					KtvStatistics.onEventWithArgs(KGCommonApplication.getContext(), "ktv_recommend_song_kind_show",
							"1", position + 1 + "",
							song.getRecommendType() + "");
				}
			} else {
				KtvStatistics.onEventWithArgs(KGCommonApplication.getContext(), "ktv_recommend_song_kind", click2 + "",
						position + 1 + "", song.getRecommendType() + "");
			}
		}
	}

	/**
	 * Checks up to the first 20 child views; child i stands for adapter position
	 * getFirstVisiblePosition() + i. For example, with the first visible position at 12 and six
	 * children on screen, rows 12 to 17 are reported as shows "13" to "18".
	 */
	public void reportVisibleItems() {
		if (refreshListView != null) {
			ListView listView = (ListView) refreshListView.getRefreshableView();
			Rect rect = new Rect();
			for (int i = 0; i < 20; i++) {
				View view = listView.getChildAt(i);
				if (view != null) {
					if (view.getGlobalVisibleRect(rect)) {
						reportSongClick(1, listView.getFirstVisiblePosition() + i);
					}
				}
			}
		}
	}

	@Override
	public SongListHelper getSongHelper() {
		return songHelper;
	}

	/**
	 * Flushes buffered recommendation reports whenever a RecommendReportEvent reaches the main
	 * thread.
	 */
	public void onEventMainThread(RecommendReportEvent event){
		RecommendReportManager.getInstance(context).flush();
	}
}
