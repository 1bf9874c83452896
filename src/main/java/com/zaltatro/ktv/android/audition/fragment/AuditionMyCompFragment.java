/*
 * Shows the current user's entries in a competition: a header with the best entry and a paged list
 * of the other entries. Best-entry results from the presenter reach handleBestOpus through the
 * subscription made in initData. handleBestOpus fills the header and then asks
 * MyCompetitionOpusListProtocol for either the first list page or the next one. The loading flag
 * keeps the pull handlers from starting overlapping requests, firstLoad gives the first empty or
 * failed response one more try, and lastCreateTime is the paging cursor. Tapping a row queues the
 * best entry plus the list rows and plays from the tapped one.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.dto.sing.audition.MyCompetitionOpusList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.CompetitionOpusAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.delegate.CompetitionBestOpusDelegate;
import com.zaltatro.ktv.android.audition.delegate.EmptyDelegate;
import com.zaltatro.ktv.android.audition.loader.BestOpusLoader;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.audition.MyCompetitionOpusListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 我的参赛作品列表。
 */
public class AuditionMyCompFragment extends BaseAuditionMainTabFragment {

	/**
	 * refreshBestOpus and loadBestOpus both report to the single subscriber set up in initData.
	 * The presenter is released in onDestroyView.
	 */
	private BestOpusLoader presenter;
	// 分页用的最后一条作品创建时间
	private long lastCreateTime = 0;
	/**
	 * Holds the list rows without the best entry, which removeBestOpusFromList strips out because
	 * the header already shows it.
	 */
	private CompetitionOpusAdapter adapter;
	private CompetitionBestOpusDelegate headerDelegate;
	private int activityId;
	private int organizationId;
	/**
	 * Last best-entry result, possibly null; updateOpusList, removeBestOpusFromList and
	 * showCanvassDialog read it.
	 */
	private MyCompetitionBestOpus bestOpus;
	/**
	 * Rebuilt from scratch on every row tap.
	 */
	private List<OpusEntity> opusList;// 保存播放歌曲列表

	@Override
	public void initView(View view) {
		// The header is added to the list, so list position 0 is the header and every row sits one
		// position after its adapter index.
		View convertView = LayoutInflater.from(activity).inflate(R.layout.z, null);
		headerDelegate = new CompetitionBestOpusDelegate(this, convertView);
		addDelegate(headerDelegate);
		// Pull-down is disabled; more rows come only through load-more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		listView.addHeaderView(convertView);
		adapter = new CompetitionOpusAdapter(activity);
		listView.setAdapterByDisPlayMode(adapter, 0);
		// The list stays hidden until a page with rows arrives; the page callbacks make it visible
		// again.
		listView.setVisibility(View.GONE);
		initData();
	}

	private void initData() {
		// The fetch starts here only when this tab opens first (index 0). Otherwise
		// onVisibilityChanged starts it while firstLoad is still true.
		int index = getArguments().getInt("ktvSwipeTabCurrentIndex", 0);
		activityId = getArguments().getInt("key_ActivityId");
		organizationId = getArguments().getInt("key_organizationId", 0);
		presenter = new BestOpusLoader(this);
		if (index == 0) {
			if (activityId > 0) {
				if (organizationId > 0) {
					loading = true;
					presenter.refreshBestOpus(AccountManager.getUserId(), activityId);
				} else {
					// Casts without a check, so this assumes the parent fragment is
					// AuditionMainFragment. With no organization and match type 1, the
					// organization tip is shown and nothing is fetched.
					if (((AuditionMainFragment) getParentFragment()).getMatchType() == 1) {
						showOrgNewsEmpty();
						return;
					}
					loading = true;
					presenter.refreshBestOpus(AccountManager.getUserId(), activityId);
				}
			}
		}
		// A SUCCESS event goes to handleBestOpus and any other event type goes to onLoadError. A
		// thrown error is only logged.
		presenter.subscribe(new Action1<CommandEvent>() {

			@Override
			public void call(CommandEvent event) {
				if (event.getType() == CommandEvent.SUCCESS) {
					MyCompetitionBestOpus bestOpus = (MyCompetitionBestOpus) event.getData();
					handleBestOpus(bestOpus);

				} else
					onLoadError();
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable error) {
				DebugLog.e("AuditionMyCompFragment:" + error.getMessage());
			}
		});
	}

	@Override
	protected void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
				// With no network, the toast is shown and the refresh indicator is ended so it
				// does not keep spinning.
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.show(activity, "似乎没有网络哦");
					listView.onRefreshComplete();
					return;
				}
				// Reloads only the best entry. Because firstLoad is then false, handleBestOpus
				// follows up with loadMoreOpus.
				if (!loading) {
					presenter.loadBestOpus(AccountManager.getUserId(), activityId);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.show(activity, "似乎没有网络哦");
					// Clears the footer spinner that load-more showed.
					listView.hiddenFootLoading();
					return;
				}
				if (!loading)
					loadMoreOpus();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so row n maps to adapter item n-1. For example,
				// tapping position 3 opens adapter item 2.
				if (position < 1)
					return;
				CompetitionOpusInfo info = adapter.getItemT(position - 1);
				if (info == null || null == info.getOpusBaseInfo()) {
					return;
				}
				// The play queue is built before the player page opens.
				updateOpusList(position);

				KtvStatistics.onEvent(activity, "ktv_schoolpk_homepage_clickmysong");

				OpusBaseInfo baseInfo = info.getOpusBaseInfo();
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", baseInfo.getOpusId());
				bundle.putString("PLAY_OPUS_NAME_KEY", baseInfo.getOpusName());
				bundle.putString("PLAY_OPUS_HASH_KEY", baseInfo.getOpusHash());
				startFragment(PlayOpusFragment.class, bundle);
			}
		});
		// The per-row button opens the share dialog for that entry rather than playing it.
		adapter.setOpusClickListener(new CompetitionOpusAdapter.OpusClickListener() {

			@Override
			public void onOpusClick(CompetitionOpusInfo opusClicked) {
				if (null == opusClicked || null == opusClicked.getOpusBaseInfo()) {
					return;
				}
				OpusBaseInfo opusInfo = opusClicked.getOpusBaseInfo();
				showCanvassDialog(opusInfo);
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.show(activity, "似乎没有网络哦");
					return;
				}
				// The retry reloads the best entry, and its result in turn drives the list load.
				showLoading();
				presenter.loadBestOpus(AccountManager.getUserId(), activityId);
			}
		});
	}

	/**
	 * 更新播放列表
	 * 
	 */
	public void updateOpusList(int position) {
		// The queue is the best entry (when present) followed by the adapter items. With a best
		// entry, the list position indexes the queue directly: position 2 gives [best, a0, a1]
		// index 2, which is a1, the same row the tap resolved.
		if (null == opusList) {
			opusList = new ArrayList<OpusEntity>();
		}
		opusList.clear();
		CompetitionOpusInfo info = null;
		if (null != bestOpus) {
			info = bestOpus.getBestOpus();
		}
		if (null != info) {
			AuditionPlayer player = bestOpus.getPlayerInfo();
			OpusBaseInfo opusInfo = info.getOpusBaseInfo();
			PlayerBase player2 = null;
			if (opusInfo != null)
				player2 = opusInfo.getPlayer();
			if (player != null && player2 != null) {
				// Copies the head image from the player info onto the best entry's player before
				// it is queued.
				player2.setHeadImg(player.getHeadImg());
			}
			opusList.add(info);
		} else {
			// 没有最佳作品占位时，减去列表头的位置
			position--;
		}
		// Without a best entry the position was lowered by one, so position 2 gives [a0, a1] index
		// 1, which is again a1.
		opusList.addAll(adapter.getItems());
		OpusPlayHelper.playFrom(activity, opusList, position);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		DebugLog.d("AuditionMyCompFragment", "onFragmentResume()");
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		DebugLog.d("AuditionMyCompFragment", "onFragmentPause()");
	}

	/**
	 * Stays true until the first response is handled. While true, an empty or failed first result
	 * triggers one more request instead of an empty or error state.
	 */
	private boolean firstLoad = true;
	/**
	 * Set before requests start and cleared by the list-page callbacks; the pull handlers skip
	 * requesting while it is set.
	 */
	private boolean loading = false;

	private void handleBestOpus(MyCompetitionBestOpus bestOpus) {
		// The response can arrive after the view is gone.
		if (!isAlive())
			return;
		hideLoading();
		// Stored before the null check, so the adapter and header are also reset to null when the
		// result is empty.
		this.bestOpus = bestOpus;
		if (null != adapter) {
			adapter.setMyBestOpus(this.bestOpus);
		}
		if (null != headerDelegate) {
			headerDelegate.setBestOpus(this.bestOpus);
		}
		// A null result retries once on the first load; after that it shows the empty view with
		// tabs.
		if (null == bestOpus) {
			if (firstLoad) {
				firstLoad = false;
				presenter.loadBestOpus(AccountManager.getUserId(), activityId);
			} else
				showEmptyWithTab();
			return;
		}
		if (getParentFragment() instanceof AuditionMainFragment) {
			((AuditionMainFragment) getParentFragment()).setCanMatch(bestOpus.getCanMatch());
		}
		// The count of entries picks between binding the header and one of the two empty views.
		int opusNum = bestOpus.getOpusNum();
		// 是否有参赛作品
		if (opusNum > 0) {
			// 有参赛作品
			if (null != headerDelegate) {
				headerDelegate.bindBestOpus(bestOpus);
			}
		} else {
			// 没有参赛作品
			if (bestOpus.getCanMatch() == 0) {
				// 0不能参加比赛
				showEmptyState();
			} else {
				// 1能参加比赛
				showEmptyWithTab();
			}
		}
		// The first result with entries loads page one through loadOpusListForBest. Each later
		// result, for example from a pull or a retry, fetches the next page with the current
		// cursor.
		if (firstLoad) {
			firstLoad = false;
			if (opusNum > 0) {
				loadOpusListForBest();
			} else {
				presenter.loadBestOpus(AccountManager.getUserId(), activityId);
			}

		} else {
			if (opusNum > 0) {
				loadMoreOpus();
			}
		}

	}

	/**
	 * 访问列表失败
	 */
	private void onLoadError() {
		// After the first load, the error view is shown only when no rows are loaded; otherwise
		// just the refresh indicator ends.
		hideLoading();
		hideEmptyState();
		if (!firstLoad) {
			if (null != adapter && adapter.isEmpty()) {
				listView.setVisibility(View.GONE);
				showNetworkError();
			} else {
				listView.onRefreshComplete();
			}
			return;
		}

		// A first failure shows the network error when offline. When online it resets the cursor
		// and retries the best entry once.
		firstLoad = false;
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			listView.setVisibility(View.GONE);
			showNetworkError();
		} else {
			showLoading();
			lastCreateTime = 0;
			presenter.loadBestOpus(AccountManager.getUserId(), activityId);
		}
	}

	/**
	 * 获取列表数据第一页
	 */
	private void loadOpusListForBest() {
		// Requests 20 rows after the cursor, which is 0 for the first page. Both callbacks end by
		// reloading the best entry; since firstLoad is already false, handleBestOpus then
		// continues with loadMoreOpus.
		loading = true;
		MyCompetitionOpusListProtocol protocol = new MyCompetitionOpusListProtocol(activity);
		protocol.fetchMyCompetitionOpusList(AccountManager.getUserId(), activityId, 20, lastCreateTime,
				new MyCompetitionOpusListProtocol.MyCompetitionOpusListCallback() {

					@Override
					public void onSuccess(MyCompetitionOpusList t) {
						listView.onRefreshComplete();
						hideLoading();
						if (t == null || CollectionUtils.isEmpty(t.getOpusList())) {
							showEmptyWithTab();
							presenter.loadBestOpus(AccountManager.getUserId(), activityId);
							loading = false;
							return;
						}
						ArrayList<CompetitionOpusInfo> arrayList = t.getOpusList();
						if (CollectionUtils.isNotEmpty(arrayList)) {
							listView.setVisibility(View.VISIBLE);
							// Fewer than 20 rows marks the last page; for example, 12 rows gives
							// loadFinish(true).
							listView.loadFinish(arrayList.size() >= 20 ? false : true);
							// Removal happens after the size check, so dropping the best entry
							// from a full page of 20 does not make it look like the last page.
							removeBestOpusFromList(arrayList);
							// A cursor of 0 replaces the adapter contents; any other value
							// appends.
							if (lastCreateTime == 0) {
								if (null != headerDelegate) {
									// The header divider shows only when rows remain after the
									// best entry is removed.
									headerDelegate.setDividerVisibility(CollectionUtils.isEmpty(arrayList) ? View.GONE
											: View.VISIBLE);
								}
								adapter.setList(arrayList);
							} else {
								adapter.addData(arrayList);
							}
						} else {
							listView.loadFinish(true);
						}
						presenter.loadBestOpus(AccountManager.getUserId(), activityId);
						loading = false;
					}

					@Override
					public void onFail(int what, String error, ProtocolError errorStatus) {
						presenter.loadBestOpus(AccountManager.getUserId(), activityId);
						loading = false;
					}
				});
	}

	/**
	 * 加载更多
	 */
	private void loadMoreOpus() {
		// Uses the same page size and cursor as the first-page request but does not reload the
		// best entry afterwards.
		loading = true;
		MyCompetitionOpusListProtocol protocol = new MyCompetitionOpusListProtocol(activity);
		protocol.getMyCompetitionOpusList(AccountManager.getUserId(), activityId, 20, lastCreateTime,
				new MyCompetitionOpusListProtocol.MyCompetitionOpusListCallback() {

					@Override
					public void onSuccess(MyCompetitionOpusList t) {
						listView.onRefreshComplete();
						hideLoading();
						// An empty page hides the list and shows the empty view with tabs, even
						// after earlier pages.
						if (t == null || CollectionUtils.isEmpty(t.getOpusList())) {
							showEmptyWithTab();
							loading = false;
							return;
						}
						ArrayList<CompetitionOpusInfo> arrayList = t.getOpusList();
						if (CollectionUtils.isNotEmpty(arrayList)) {
							listView.setVisibility(View.VISIBLE);
							listView.loadFinish(t.getOpusList().size() >= 20 ? false : true);
							// The last row is taken before the best entry is removed, so the
							// cursor follows the server page even when the best entry was that
							// last row.
							CompetitionOpusInfo info = arrayList.get(arrayList.size() - 1);
							removeBestOpusFromList(arrayList);
							if (lastCreateTime == 0) {
								// Clears any empty view left from an earlier empty result before
								// the first page is shown.
								hideEmptyState();
								if (null != headerDelegate) {
									headerDelegate.setDividerVisibility(CollectionUtils.isEmpty(arrayList) ? View.GONE
											: View.VISIBLE);
								}
								adapter.setList(arrayList);
							} else {
								adapter.addData(arrayList);
							}
							if (null != info && null != info.getOpusBaseInfo()) {
								OpusBaseInfo baseInfo = info.getOpusBaseInfo();
								// The last row's creation time becomes the cursor for the next
								// page.
								lastCreateTime = baseInfo.getCreateTime();
							}
						} else {
							listView.loadFinish(true);
						}
						loading = false;
					}

					@Override
					public void onFail(int what, String error, ProtocolError errorStatus) {
						loading = false;
					}
				});
	}

	/**
	 * 过滤掉最佳作品
	 */
	private void removeBestOpusFromList(ArrayList<CompetitionOpusInfo> arrayList) {
		// Nothing is removed until a best entry with base info is known.
		if (null == bestOpus || bestOpus.getBestOpus() == null || bestOpus.getBestOpus().getOpusBaseInfo() == null) {
			return;
		}
		OpusBaseInfo opusInfo = bestOpus.getBestOpus().getOpusBaseInfo();
		// Entries are matched by opus id, and only the first match is removed.
		for (CompetitionOpusInfo info : arrayList) {
			OpusBaseInfo ainfo = info.getOpusBaseInfo();
			if (null == ainfo) {
				continue;
			}
			if (ainfo.getOpusId() == opusInfo.getOpusId()) {
				// Breaking right after the removal stops the for-each iterator before it can throw
				// ConcurrentModificationException.
				arrayList.remove(info);
				break;
			}
		}
	}

	private void showEmptyState() {
		if (null != listView) {
			listView.setVisibility(View.GONE);
		}
		EmptyDelegate emptyDelegate = getDelegate();
		if (null != emptyDelegate)
			emptyDelegate.showEmpty();
	}

	/**
	 * Passes the parent's match type, or 0 when the parent is another kind of fragment.
	 */
	private void showEmptyWithTab() {
		if (null != listView) {
			listView.setVisibility(View.GONE);
		}
		EmptyDelegate emptyDelegate = getDelegate();
		if (null != emptyDelegate)
			emptyDelegate.showEmptyWithTab(getParentFragment() instanceof AuditionMainFragment ? ((AuditionMainFragment) getParentFragment())
					.getMatchType() : 0);
	}

	/**
	 * Uses the fragment's own empty view with its button hidden, rather than the delegate's empty
	 * state.
	 */
	private void showOrgNewsEmpty() {
		if (null != listView) {
			listView.setVisibility(View.GONE);
		}
		hideEmptyState();
		// The resource text is used unless the config holds a non-empty tip.
		String message = activity.getString(R.string.ad);
		ActivityConfigInfo info = AuditionPreference.getInstance().getConfigInfo();
		if (null != info && !TextUtils.isEmpty(info.getMyOrgNewsTip())) {
			message = info.getMyOrgNewsTip();
		}
		emptyView.setEmptyMessage(message);
		emptyView.getEmptyButton().setVisibility(View.GONE);
		showEmptyView();
	}

	private void hideEmptyState() {
		EmptyDelegate emptyDelegate = getDelegate();
		if (null != emptyDelegate)
			emptyDelegate.hideEmpty();
	}

	/**
	 * 加油
	 */
	private void showCanvassDialog(OpusBaseInfo opusInfo) {
		KtvStatistics.onEvent(activity, "ktv_schoolpk_homepage_canvass");

		// The head image is copied only once a best-entry result exists. It comes from that
		// result's player info and applies to whichever entry was tapped.
		PlayerBase player = null;
		if (bestOpus != null) {
			player = opusInfo.getPlayer();
		}
		if (player != null) {
			AuditionPlayer player2 = bestOpus.getPlayerInfo();
			if (player2 != null) {
				player.setHeadImg(player2.getHeadImg());
			}

		}
		ShareDialogHelper helper = new ShareDialogHelper(activity, opusInfo, 2);
		helper.show();
	}

	@Override
	public void scrollToTop() {
		super.scrollToTop();
		// Scrolls only when rows exist.
		if (null != adapter && !adapter.isEmpty()) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisibile) {
		super.onVisibilityChanged(isVisibile);
		if (!isVisibile || null == activity) {
			return;
		}
		KtvStatistics.onEventWithValue(activity, "ktv_schoolpk_homepage_switchtab", "2");
		// firstLoad stays true until a response is handled, so each time the tab becomes visible
		// before then, the fetch is started again.
		if (firstLoad) {
			if (organizationId > 0) {
				presenter.refreshBestOpus(AccountManager.getUserId(), activityId);
			} else {
				if (((AuditionMainFragment) getParentFragment()).getMatchType() == 1) {
					showOrgNewsEmpty();
					return;
				}
				presenter.refreshBestOpus(AccountManager.getUserId(), activityId);
			}
		}
		if (null != adapter && !adapter.isEmpty()) {
			listView.setSelection(0);
		}
	}
	
	@Override
	public void onDestroyView() {
		// The presenter is released before the superclass tears down the view.
		if (null != presenter) {
			presenter.release();
		}
		super.onDestroyView();
	}
}
