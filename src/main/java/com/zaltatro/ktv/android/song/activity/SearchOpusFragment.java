/*
 * Runs a keyword search for sung works and shows the hits in a paged list, with a correction
 * header, a no-result view and a loading or error view. onSearch records the query and checks
 * connectivity. For a new or forced keyword it resets paging, bumps requestSeq and calls
 * requestList, and the load-more gesture calls requestList again for the next pageIndex. A reply
 * reaches onSearchSuccess or onSearchFailed only while the fragment is alive and requestSeq is
 * unchanged, so replies to an earlier search are dropped. Outcomes are also passed to getHandler()
 * as message codes 1, 2 and 5.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.annotations.ModuleVersion;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.search.SearchOpusProtocol;
import com.zaltatro.ktv.android.song.LocalEntryBase;
import com.zaltatro.ktv.android.song.source.SearchOpusAdapter;
import com.zaltatro.ktv.android.song.view.SearchCorrectionHeader;
import com.zaltatro.ktv.android.song.view.SearchNoResultView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

/**
 * 作品搜索
 */
@ModuleVersion(id = 273351997)
public class SearchOpusFragment extends KtvSwipeBaseFragment implements
		View.OnClickListener, LocalEntryBase {
	private KtvPullToRefreshListView resultList;
	private SearchOpusAdapter adapter;
	private SearchCorrectionHeader headerHelper;
	private KtvEmptyView emptyView;
	/**
	 * Page size sent with each request; hasMore multiplies it by pageIndex, so both rely on the
	 * same value.
	 */
	private int pageSize = 20;// 每页20首歌曲
	/**
	 * Next page to request, starting at 1; while it is 1 the next success replaces the list
	 * instead of appending.
	 */
	private int pageIndex = 1; // 分页
	private String keyword;
	/**
	 * Last requested key, stored even before the view exists so onViewCreated and
	 * onVisibilityChanged can replay it; keyword is the key actually being fetched.
	 */
	private String query;
	private boolean forceRefresh;
	private SearchNoResultView statusView;

	/**
	 * loading blocks a second requestList while one is pending; requestSeq is the search
	 * generation that reply callbacks compare with their snapshot.
	 */
	private boolean loading = false;
	private int requestSeq = 0;
	private int sortMode = 1;

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_layout_search_opus_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Replays the query stored before the view existed, forced so it runs even when it equals
		// keyword; the flag is cleared afterwards so a later visibility change does not force
		// again.
		searchKeyword(query, true);
		forceRefresh = false;
	}

	public void initView(View parent) {
		bindViews(parent);
		setupPullRefresh();
	}

	private void bindViews(View view) {
		resultList = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list);
		// Pull gestures are off; more pages come only from the load-more footer enabled on the
		// next line.
		resultList.setMode(PullToRefreshBase.Mode.DISABLED); // 单向！
		resultList.setLoadMoreEnable(true);
		view.findViewById(R.id.ktv_line).setVisibility(View.GONE);
		headerHelper = new SearchCorrectionHeader(context);
		headerHelper.setListener(this);
		resultList.addHeaderView(headerHelper.getView());
		adapter = new SearchOpusAdapter(this);
		resultList.setAdapter(adapter);
		statusView = new SearchNoResultView(this, view);

		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);
		emptyView.setErrorViewClickListener(this);
		emptyView.hideAllView();
		ListViewUtils.setup((ListView) resultList.getRefreshableView());
	}

	/**
	 * Hides every state view and then shows one: 0 result list, 1 no-result view, 2 error view, 3
	 * loading; other values leave all hidden. Does nothing before bindViews has set emptyView.
	 */
	public void showState(int msg) {
		if (emptyView != null) {
			emptyView.hideAllView();
			resultList.setVisibility(View.GONE);
			statusView.hide();
			switch (msg) {
			case 0:
				resultList.setVisibility(View.VISIBLE);
				break;
			case 1:
				statusView.show();
				break;
			case 2:
				emptyView.showError();
				break;
			case 3:
				emptyView.showLoading();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plain keyword search with no artist, tag or file type and sort mode 1.
	 */
	public void searchKeyword(String keyword, boolean forceRefresh) {
		onSearch(keyword, "", 0, 0, 1, forceRefresh);
	}

	private void setupPullRefresh() {
		resultList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reads the fields, so it fetches the page after the last successful one
						// for the current keyword.
						requestList(keyword, pageIndex);
					}
				});
	}

	private void requestList(final String keyword, final int curPage) {
		// Ignores the call while a request is pending; onSearch clears the flag first, so an old
		// request never blocks a new search.
		if (loading) {
			return;
		}
		// Only the first page shows the full loading view; later pages use the list footer.
		if (curPage == 1) {
			emptyView.showLoading();
		}
		loading = true;
		// Snapshot of the generation; if onSearch starts another search before the reply arrives,
		// requestSeq no longer matches and the reply is ignored.
		final int seq = requestSeq;

		SearchOpusProtocol request = new SearchOpusProtocol(
				context);
		request.send(keyword, curPage, pageSize, sortMode, 0,
				new SearchOpusProtocol.Callback() {

					@Override
					public void onSuccess(SearchOpusResultList searchSongList) {
						if (isAlive() && seq == requestSeq) {
							onSearchSuccess(searchSongList);
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMessage,
							ProtocolError protocolError) {
						if (isAlive() && seq == requestSeq) {
							onSearchFailed(errorMessage);
						}
					}

				});
	}

	private void onSearchSuccess(SearchOpusResultList result) {
		loading = false;
		if (resultList == null || adapter == null) {
			return;
		}
		resultList.onRefreshComplete();

		if (pageIndex == 1) {
			adapter.clear();
		}
		ArrayList<SearchOpusResultList.SearchOpusEntity> searchResultItem = result.getKSongEntities();
		String correctionTip = result.getCorrectiontip();
		if (CollectionUtils.isEmpty(searchResultItem)) {// 没有搜到结果

			// An empty first page means no hits at all; an empty later page only ends paging.
			if (pageIndex == 1) {
				KtvStatistics.onEvent(context, "ktv_enter_search_song_nothing",
						"1#" + keyword);
				showState(1);
				sendStateMessage(1);
			} else {
				resultList.setLoadMoreEnable(false);
				resultList.loadFinish(true);
			}
		} else {
			if (pageIndex == 1) {
				// The first page replaces the list, and the scroll back to the top is posted 100
				// ms later rather than run at once.
				adapter.setList(searchResultItem);
				((ListView) (resultList.getRefreshableView())).postDelayed(
						new Runnable() {

							@Override
							public void run() {
								((ListView) (resultList.getRefreshableView()))
										.setSelection(0);
							}
						}, 100);
				if (headerHelper != null) {
					// The correction tip shows only when the server sets correctionforce to 1 and
					// sends a non-empty tip; otherwise the header is cleared with empty strings.
					if (result.getCorrectionforce() == 1
							&& !StringUtils.isEmpty(correctionTip)) {
						headerHelper.showCorrection(correctionTip, keyword);
					} else {
						headerHelper.showCorrection("", "");
					}
				}
			} else {
				adapter.addData(searchResultItem);
			}
			// Evaluated before pageIndex++, so it compares the total with the items loaded so far:
			// with a total of 45, page 1 gives 45 > 20 true, page 2 gives 45 > 40 true, and page 3
			// gives 45 > 60 false, which closes the footer.
			boolean hasMore = hasMore(result.getTotalCount());
			resultList.setLoadMoreEnable(hasMore);
			resultList.loadFinish(!hasMore);
			pageIndex++;
			showState(0);
			// Code 2 reports results, 1 reports no results and 5 reports a failure.
			sendStateMessage(2);
		}
	}

	private void onSearchFailed(String errorMessage) {
		loading = false;
		if (resultList == null || adapter == null) {
			return;
		}
		resultList.setLoadMoreEnable(false);
		resultList.loadFinish(true);
		resultList.onRefreshComplete();
		// With nothing listed, the failure takes the whole screen as the error view, with a
		// no-network message when offline; otherwise the list stays and only a toast appears.
		if (adapter.isEmpty()) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				emptyView.setErrorMessage(getString(R.string.ktv_no_net));
			}
			sendStateMessage(5);
			showState(2);
		} else {
			emptyView.hideAllView();
			// Moves pageIndex off 1 so that a later success appends to the shown items instead of
			// clearing them.
			if (pageIndex == 1) {
				pageIndex++;
			}
			if (StringUtils
					.isEmpty(errorMessage)) {
				ToastUtils.showTip(getActivity(),
						getString(R.string.ktv_no_data));
			} else {
				ToastUtils.showTip(getActivity(), errorMessage);
			}
		}
	}

	/**
	 * True while totalCount exceeds pageSize times the current pageIndex; see the trace in
	 * onSearchSuccess.
	 */
	protected boolean hasMore(int totalCount) {
		return totalCount > (pageSize * pageIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.reset();
		}
	}

	/**
	 * Calls handleMessage directly, so the code is handled synchronously on the calling thread
	 * rather than queued; nothing is sent when there is no handler.
	 */
	private void sendStateMessage(int type) {
		if (getHandler() != null) {
			Message msg = new Message();
			msg.what = type;
			getHandler().handleMessage(msg);
		}
	}

	@Override
	public void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Retry repeats the current keyword with a forced refresh, but only when the network is
		// available and a keyword exists.
		if (id == R.id.title_retry) {// 请重试
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showToast(context,
						context.getString(R.string.ktv_network_unavailable));
			} else {
				if (!TextUtils.isEmpty(keyword)) {
					searchKeyword(keyword, true);
				}
			}
		} else if (id == R.id.empty_icon) {
			// Same search as searchKeyword but with sort mode 0.
			onSearch(keyword, "", 0, 0, 0, true);
		}
	}

	@Override
	public void onSearch(String key, String artist, int tagId, int filetype,
			int sortMode, boolean forceRefresh) {
		// Stored before the view check so a search asked for before onViewCreated is replayed
		// there.
		query = key;
		this.forceRefresh = forceRefresh;
		if (resultList == null || adapter == null) {
			return;
		}
		// Two gates: no connection shows the error view, and an offline CommonEnvironment only
		// shows a tip; neither sends a request.
		if (!ViewUtils.isNetworkConnected(context)) {
			emptyView.setErrorMessage(getResources().getString(
					R.string.ktv_network_error));
			showState(2);
		} else if (!CommonEnvironment.isOnline()) {
			ViewUtils.showOfflineTip(context);
		} else {
			// A repeat of the same keyword is skipped unless forced. A new search resets paging to
			// 1, clears loading so requestList is not blocked, and bumps requestSeq so replies to
			// the earlier search are discarded.
			if (forceRefresh || !key.equals(this.keyword)) { // 重复搜索
				keyword = key;
				this.sortMode = sortMode;
				loading = false;
				requestSeq++;
				pageIndex = 1;
				showState(3);
				adapter.reset();
				requestList(keyword, pageIndex);
			}
		}
	}

	@Override
	public void onSearchTapped(String key, String artist, int tagId,
			int filetype, boolean forceRefresh) {
		// Only records the key and flag and logs the tap; the search runs when onVisibilityChanged
		// replays it.
		query = key;
		this.forceRefresh = forceRefresh;
		KtvStatistics.onEvent(context, "ktv_click_search_song", String.valueOf(2));
	}

	@Override
	public void scrollToTop() {
		if (resultList != null) {
			resultList.setSelection(0);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// Without force, this searches again only when the stored query differs from the
			// current keyword.
			searchKeyword(query, forceRefresh);// 恢复回来时候需要搜索上次类型
		}
	}

}
