/*
 * Shows two chorus lists in one pinned-header list: up to five chorus works from the signed-in
 * user's friends, and a paged list of hot chorus works, 20 per page. On the first pass both
 * protocols are asked for cached data. Once both have answered, firstLoad is cleared and either
 * the list's refreshing state starts (after a success) or both lists are fetched again from the
 * network (after an error). The requesting and hotLoading flags track the two calls, so each
 * callback settles the empty view and refresh state only when the other call has finished. Tapping
 * a work opens its player; tapping chorus checks the opus status and the owner's relation before
 * opening the chorus prepare page.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.msgcenter.entity.UserRelation;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ChorusOpusPageProtocol;
import com.zaltatro.ktv.android.protocol.opus.ChorusOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.MessageLoader;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.adapter.ChorusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class ChorusRecommendListFragment extends KtvSwipeBaseFragment implements View.OnClickListener {

	private KtvPTRPinnedHeaderListView listView;
	private ChorusAdapter adapter;
	private KtvEmptyView emptyView;
	/**
	 * True while the friends request is in flight; it is not set when the user is not logged in,
	 * because requestFriendsChorus returns early.
	 */
	private boolean requesting;
	/**
	 * True while a hot page request is in flight; pull-up loading is ignored while it is set.
	 */
	private boolean hotLoading;
	/**
	 * When set, the next successful hot page clears the hot list before adding, so a pull-down
	 * refresh replaces rows instead of appending.
	 */
	private boolean refreshing;
	private int pageSize = 20;
	/**
	 * One-based page of the hot list to fetch next; it goes up after each successful hot page and
	 * is reset to 1 by pull-down refresh and reloadAll.
	 */
	private int pageIndex = 1;
	/**
	 * Blocks a second status check while one is running, so repeated taps on the chorus button
	 * start only one request and one progress dialog.
	 */
	private boolean statusChecking = false;
	/**
	 * Stays true until both first requests have answered; while it is set, requests use the cached
	 * loaders and error views and toasts are held back.
	 */
	private boolean firstLoad = true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lv, container, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Both calls run with firstLoad still set, so they read cached data; the network fetch
		// follows from startRefreshing or reloadAll once both have answered.
		requestFriendsChorus();
		requestHotChorus();
	}

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
	}

	@Override
	public void onSkinChanged() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// R.id.ad is the id of the empty view itself, so tapping it in its error state shows
			// loading and fetches both lists again.
			case R.id.ad:
				emptyView.showLoading();
				requestFriendsChorus();
				requestHotChorus();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo info) {
		super.onDownloadUpdate(info);
	}

	private void initViews(View view) {
		listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.b6i);
		adapter = new ChorusAdapter(this);
		listView.setAdapter(adapter);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.setEmptyMessage("暂时还没有可被合唱的作品哦");
		// All states are hidden first so that only loading is visible until the first reply
		// arrives.
		emptyView.hideAllView();
		emptyView.showLoading();
		setListeners();
	}

	private void setListeners() {
		emptyView.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// A pull-down is ignored while either request runs; when accepted, it sets
				// refreshing and page 1 so the next hot reply replaces the list from the first
				// page.
				if (requesting || hotLoading) {
					return;
				}
				refreshing = true;
				pageIndex = 1;
				requestFriendsChorus();
				requestHotChorus();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// Load-more depends only on the hot request, since the friends list is not paged.
				if (hotLoading) {
					return;
				}
				requestHotChorus();
			}
		});
		
		adapter.setOnChorusActionListener(new ChorusAdapter.OnChorusActionListener() {
			@Override
			public void onChorusWorksClick(ChorusOpusInfo chorus) {
				openPlayer(chorus);
			}
			
			@Override
			public void onChorusButtonClick(ChorusOpusInfo chorus) {
				// When the work has no chorus player or parent id, its own player and own id are
				// used, so the status check queries this opus and startRecord has a player to look
				// up.
				if (chorus.getChorusPlayer() == null) {
					chorus.setChorusPlayer(chorus.getPlayer());
				}
				if (chorus.getOpusParentId() == 0) {
					chorus.setOpusParentId(chorus.getOpusId());
				}
				checkChorusStatus(chorus);
			}
		});
	}

	@Override
	public void onRefreshRequested() {
		requestFriendsChorus();
	}

	private void openPlayer(ChorusOpusInfo chorus) {
	    Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", chorus.getOpusId());
        bundle.putString("PLAY_OPUS_NAME_KEY", chorus.getOpusName());
        bundle.putString("PLAY_OPUS_HASH_KEY", chorus.getOpusHash());
        if (chorus.getPlayer() != null) {
            bundle.putInt("PLAY_OWNER_ID_KEY", chorus.getPlayer().getPlayerId());
        }
        startFragment(PlayOpusFragment.class, bundle);
    }
	
	private void requestFriendsChorus() {
		// Without a login the call returns before setting requesting, so the hot callbacks treat
		// the friends side as finished.
		if (!AccountManager.isLogin())
			return;
		requesting = true;
		ChorusOpusProtocol pro = new ChorusOpusProtocol(roomListEntity);
		ChorusOpusProtocol.Callback call = new ChorusOpusProtocol.Callback() {

			@Override
			public void onSuccess(ChorusOpus entity) {
				onFriendsLoaded(entity);
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError error) {
				onFriendsError(msg);
				if (DebugLog.isDebug) {
					DebugLog.log("ChorusRecommendListFragment", "getFirendsChorus fail msg:" + msg + " type:" + error);
				}
			}
		};
		if (firstLoad) {
		    pro.loadChorusOpusCached(AccountManager.getUserId(), call);
		} else {
		    pro.loadChorusOpus(AccountManager.getUserId(), call);
		}
	}
	
	private void requestHotChorus() {
		hotLoading = true;
		ChorusOpusPageProtocol pro = new ChorusOpusPageProtocol(roomListEntity);
		ChorusOpusPageProtocol.Callback call = new ChorusOpusPageProtocol.Callback() {

			@Override
			public void onSuccess(ChorusOpus entity) {
				onHotLoaded(entity);
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError error) {
				onHotError(msg);
				if (DebugLog.isDebug) {
					DebugLog.log("ChorusRecommendListFragment", "getHotChorus fail msg:" + msg + " type:" + error);
				}
			}
		};
		if (firstLoad) {
		    pro.loadChorusOpusPageCached(pageSize, pageIndex, call);
		} else {
		    pro.loadChorusOpusPage(pageSize, pageIndex, call);
		}
	}

	private void reloadAll() {
		// Acts only once, when the first pass has ended in an error and both calls have answered;
		// it turns off caching and fetches both lists from page 1 with refreshing set, so the
		// cached hot rows are replaced.
		if (!firstLoad || requesting || hotLoading) {
			return;
		}
		firstLoad = false;
		refreshing = true;
		pageIndex = 1;
		requestFriendsChorus();
		requestHotChorus();
	}
	
	private void startRefreshing() {
		// Counterpart of reloadAll after a success: once both first calls have answered, firstLoad
		// is cleared and the list enters its refreshing state instead of fetching directly.
		if (!firstLoad || requesting || hotLoading) {
			return;
		}
		firstLoad = false;
		listView.onRefreshing();
	}

	private void onFriendsError(String msg) {
		requesting = false;
		// The UI is settled only when the hot request has also finished; otherwise onHotLoaded or
		// onHotError does it.
		if (!hotLoading) {
			listView.setLoadMoreFinish(false);
			listView.onRefreshComplete();
			// pageIndex is still 1 when no hot page has loaded since the last reset. With an empty
			// adapter the error view is shown, and the offline message replaces its text only when
			// there is no network; with rows, a toast is shown instead.
			if (pageIndex <= 1) {
				if (!firstLoad) {
					if (adapter.isEmpty()) {
						if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
							emptyView.setErrorMessage(getString(2131822673));
						}
						emptyView.showError();
					} else {
						ToastUtils.showMessage(getActivity(), msg);
					}
				}
			} else {
				emptyView.hideAllView();
				if (!firstLoad) {
					ToastUtils.showMessage(getActivity(), msg);
				}
			}
		}
		// Called on every error, but it acts only during the first pass and only once both calls
		// are done.
		reloadAll();
	}

	private void onFriendsLoaded(ChorusOpus entity) {
		requesting = false;
		listView.onRefreshComplete();
		List<ChorusOpusInfo> list = entity.getOpusInfo();
		if (CollectionUtils.isEmpty(list)) {
			list = new ArrayList<>();
			// The empty view is shown only when the hot request is done and the adapter has no
			// rows from either list.
			if (!hotLoading && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
		} else {
		    // The show statistic is sent only when the friends section goes from empty to filled,
		    // not on every reload.
		    if (adapter.getFriendChorusList().isEmpty()) {
		        KtvStatistics.onEvent(roomListEntity, "ktv_chorus_recommend_show", "1");
		    }
			emptyView.hideAllView();
			// At most five friends' works are kept; with 8 returned, subList(0, 5) keeps the first
			// five.
			if (list.size() > 5) {
				list = list.subList(0, 5);
			}
		}
		adapter.setFriendChorusList(list);
		startRefreshing();
	}

	private void onHotLoaded(ChorusOpus entity) {
		hotLoading = false;
		listView.onRefreshComplete();
		// refreshing is consumed here, so only the first page after a reset clears the old hot
		// rows.
		if (refreshing) {
			adapter.clearHotChorusList();
			refreshing = false;
		}
		List<ChorusOpusInfo> list = entity.getOpusInfo();
		if (CollectionUtils.isEmpty(list)) {
			list = new ArrayList<>();
			if (!requesting && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
		} else {
			emptyView.hideAllView();
		}
		// An isNext of 0 marks the last page and stops further load-more.
		listView.setLoadMoreFinish(entity.getIsNext() == 0);
		if (pageIndex == 1) {
			adapter.setHotChorusList(list);
		} else {
			adapter.addHotChorusList(list);
		}
		// pageIndex advances even when the page was empty, so the next load-more asks for the
		// following page.
		pageIndex++;
		startRefreshing();
	}

	private void onHotError(String msg) {
		hotLoading = false;
		// As in onFriendsError, the UI is settled only once the friends request is no longer
		// running.
		if (!requesting) {
			listView.setLoadMoreFinish(false);
			listView.onRefreshComplete();
			if (adapter.isEmpty()) {
				if (!firstLoad) {
					if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
						emptyView.setErrorMessage(getString(2131822673));
					}
					emptyView.showError();
				}
			} else {
				emptyView.hideAllView();
				if (!firstLoad) {
					// A failed refresh leaves the old rows shown, but pageIndex was reset to 1. It
					// is rebuilt from the row count as ceil(size / pageSize) + 1: with 45 rows
					// that is (45 + 19) / 20 + 1 = 4. Clearing refreshing keeps the next success
					// from wiping the kept rows.
					if (pageIndex == 1) {
						pageIndex = (adapter.getItems().size() + pageSize - 1) / pageSize + 1;
						refreshing = false;
					}
					ToastUtils.showMessage(getActivity(), msg);
				}
			}
		}
		reloadAll();
	}
	
    private void checkChorusStatus(final ChorusOpusInfo info) {
        if (statusChecking) {
            return;
        }
        showProgressDialog();
        statusChecking = true;
        new OpusStatusProtocol(roomListEntity).requestOpusStatus(info.getOpusParentId(),
            new OpusStatusProtocol.OpusStatusCallback() {

                @Override
                public void onSuccess(SOpusStatus status) {
                    // The dialog and flag are reset before the isAlive check, so they do not stay
                    // set after the fragment is gone.
                    dismissProgressDialog();
                    statusChecking = false;
                    if (!ChorusRecommendListFragment.this.isAlive()) {
                        return;
                    }
                    // The checks run in order: deleted work, chorus not allowed, no vocal track
                    // hash. Each shows its own toast and stops there.
                    if (status.isDel()) {
                        ToastUtils.showToast(roomListEntity, getResources().getString(R.string.uz));
                    } else if (!status.isAllowChorus()) {
                        ToastUtils.showToast(roomListEntity, getString(R.string.uq));
                    } else if (TextUtils.isEmpty(status.getVocalOpusHash())) {
                        ToastUtils.showToast(roomListEntity, getResources().getString(R.string.ur));
                    } else {
                        // The fresh status values are copied into info before it is handed to
                        // the chorus prepare page. A non-numeric sound effect value becomes 0.
                        info.setChorusPlayer(status.getChorusPlayer());
                        info.setSentenceScore(status.getSentenceScore());
                        info.setVocalOpusHash(status.getVocalOpusHash());
                        info.setVocalOpusSize(status.getVocalOpusSize());
                        info.setPitch(status.getPitch());
                        info.setSoundEffects(FileSizeFormat.parseInt(status.getSoundEffects(), 0));
                        startRecord(info);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError type) {
                    dismissProgressDialog();
                    statusChecking = false;
                    ToastUtils.showToast(roomListEntity, errorMessage);
                }
            });
    }
    
    private void startRecord(final ChorusOpusInfo info) {
        // The chorus player's id is needed for the relation lookup, so nothing happens without it.
        if (info == null || info.getChorusPlayer() == null) {
            return;
        }
        new MessageLoader(info.getChorusPlayer().getPlayerId(),
            new MessageLoader.Listener() {

                @Override
                public void onResult(UserRelation bean) {
                    if (ChorusRecommendListFragment.this.isAlive()) {
                        // A missing relation result is treated like a refused chorus and shows the
                        // same notice.
                        if (bean != null) {
                            int relationType = bean.relationType;
                            // a blocked relation or relation types 4 and 6 do not allow chorus
                            if (bean.blockState > 0 || relationType == 4 || relationType == 6) {
                                ToastUtils.showNotice(roomListEntity, getString(R.string.uq));
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS, info);
                            AccompanyNavigator.openPrepareDefault(bundle);
                        } else {
                            ToastUtils.showNotice(roomListEntity, getString(R.string.uq));
                        }
                    }
                }
            }).execute();
    }

}
