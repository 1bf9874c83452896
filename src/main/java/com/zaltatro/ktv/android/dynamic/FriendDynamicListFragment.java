/*
 * Shows the feed of events from followed users, paged and merged with their gifts and comments. A
 * cached page is pushed first and then replaced from the network. loadOpusDynamic fetches a page
 * of events and filters it, chaining further page requests while too few items survive the filter.
 * fetchExtras then runs parallel gift and comment requests, joined by the giftLoaded and
 * commentLoaded flags. buildEventList merges the results, which go through dataSubject to
 * refreshView. Login state, playback callbacks from the event bus and pause/resume decide when
 * loads restart: the isRequesting guard and the lastFeedId/lastCreateTime cursor are shared by
 * every load path.
 */
package com.zaltatro.ktv.android.dynamic;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.dialog.DialogHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.contact.MsgContactManager;
import com.zaltatro.common.msgcenter.entity.PhoneContact;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.network.NetworkAvailability;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventCommentInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.account.AccountManager.LoginCallback;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicCommentHelper;
import com.zaltatro.ktv.android.dynamic.data.DynamicPageResult;
import com.zaltatro.ktv.android.dynamic.data.OpusFilter;
import com.zaltatro.ktv.android.playopus.event.CancelEvent;
import com.zaltatro.ktv.android.playopus.event.CountPairEvent;
import com.zaltatro.ktv.android.playopus.event.ItemPositionEvent;
import com.zaltatro.ktv.android.playopus.event.OpusIdEvent;
import com.zaltatro.ktv.android.playopus.event.ScrollPositionEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.CommentListProtocol;
import com.zaltatro.ktv.android.protocol.event.GiftListProtocol;
import com.zaltatro.ktv.android.protocol.event.OpusDynamicProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的人动态
 */
public class FriendDynamicListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Created in initListView with the argument "1". It owns the list adapter returned by
	 * getAdapter() and receives the playback callbacks forwarded further down.
	 */
	private DynamicCommentHelper adapter;
	private KtvPullToRefreshListView pullToRefreshListView;


	private RelativeLayout loginLayout;
	private Button loginButton;
	private EmptyLayout emptyLayout;
	/**
	 * 专门处理数据的对象, 主要是把各种分页数据(缓存数据,刷新,翻页等)做一些简单的切换和处理,最终提交
	 * 到ui层
	 */
	private rx.subjects.ReplaySubject<DynamicPageResult> dataSubject;
	/**
	 * Filled in onPlayStop from EventRecordServiceTwo's current position and passed to
	 * adapter.onPageChanged.
	 */
	private long playPosition = 0;
	/**
	 * Paging cursor taken from the last unfiltered item of the latest page (see
	 * updatePagingCursor). Set back to 0 together with lastCreateTime before any load that starts
	 * from the top.
	 */
	private long lastFeedId = 0;
	private long lastCreateTime = 0;
	/**
	 * Lets only one feed request run at a time. Each callback branch clears it, and some must
	 * clear it before emitting, because a cached result can start a new load synchronously.
	 */
	private boolean isRequesting = false;
	/**
	 * True only when this fragment itself paused EventRecordServiceTwo, so status 0 resumes just
	 * what it paused.
	 */
	private boolean playing;
	/**
	 * Makes onClick ignore the login views while AccountManager.login is still pending.
	 */
	private boolean isLoggingIn;
	private View rootView;
	/**
	 * Set by userLoginSuccess while the fragment is paused; onResume runs refreshData once and
	 * clears it.
	 */
	private boolean needRefreshOnResume;
	/**
	 * Written at the start of every loadOpusDynamic call; refreshData reloads when the logged-in
	 * id differs from it.
	 */
	private int lastUserId;  //上次加载数据的用户id

	/**
	 * Join flags for the gift and comment requests started by fetchExtras. The page is emitted
	 * only when both are true.
	 */
	private boolean giftLoaded = false;
	private boolean commentLoaded = false;
	private List<EventOpusInfo> opusList = new ArrayList<EventOpusInfo>();
	/**
	 * Hold the last successful gift and comment results. An error callback builds with whatever
	 * these fields still hold from an earlier page.
	 */
	private List<EventSendGiftInfo> giftList = new ArrayList<EventSendGiftInfo>();
	private List<EventCommentInfo> commentList = new ArrayList<EventCommentInfo>();
	/**
	 * Loaded lazily by fillContactNickname. A null from MsgContactManager leaves it null, so the
	 * next call tries again.
	 */
	private ArrayList<PhoneContact> contactList;
	/**
	 * Collects filtered items across chained network pages until at least 5 exist or the server
	 * runs out. refreshView clears it on every emitted result.
	 */
	private List<EventOpusInfo> cachedOpusList = new ArrayList<EventOpusInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.d6, container, false);

		return rootView;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean hasKtvMiniBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the last two results so a subscriber added later, in onFragmentFirstStart, still
		// receives pages emitted before it subscribed.
		dataSubject = rx.subjects.ReplaySubject.createWithSize(2);

		//打开关注动态页就上报一次
		if (AccountManager.isKtvLogin()) {
			ApmReporter2.getInstance().report(ApmDataEnum.APM_KTV_FRIEND_DYNAMIC, -2L);
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		DebugLog.debug("FriendDynamicListFragment", "onFragmentFirstStart 1");
		if (dataSubject != null) {
			DebugLog.debug("FriendDynamicListFragment", "onFragmentFirstStart 2");
			// Subscribing without a scheduler means refreshView runs synchronously inside each
			// onNext call, on the thread that emits.
			dataSubject.subscribe(new rx.functions.Action1<DynamicPageResult>() {
				@Override
				public void call(DynamicPageResult dynamicPageResult) {
					DebugLog.debug("FriendDynamicListFragment", "onFragmentFirstStart 3");
					refreshView(dynamicPageResult);
				}
			}, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					ToastUtils.showToast(activity, "获取动态数据失败!");
				}
			});
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Every resume re-checks login and user id through refreshData, which reloads only when
		// needed.
		adapter.resume();
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefreshOnResume) {
			refreshData();
			needRefreshOnResume = false;
		}
	}

	/**
	 * refresh data
	 */
	private void refreshData() {
		if (AccountManager.isKtvLogin()) {
			int userId = AccountManager.getUserId();
			// Evaluated as (adapter exists and has no rows) or (user id changed since the last
			// load). So a user switch reloads even when rows are showing.
			if (adapter.getAdapter() != null
					&& adapter.getAdapter().getCount() == 0 || userId != lastUserId) {
				userLoginSuccess();
			}
		} else if (AccountManager.isKugouLogin() && !AccountManager.isKtvLogin()) {
			// Signed in to the account service but not to KTV: fetch a KTV login first.
			login();
		}
	}

	private void login() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// Skipped entirely without network, leaving the button text and isLoggingIn untouched.
			showLoggingIn();
			isLoggingIn = true;
			AccountManager.login(activity, new LoginCallback() {
				@Override
				public void onSuccess() {
					// Success only switches to the loading view and clears the pending flag; the
					// button text is reset only on failure.
					updateLoadingView();
					isLoggingIn = false;
				}

				@Override
				public void onFailure(String msg) {
					ToastUtils.showErrorToast(activity, msg);
					isLoggingIn = false;
					resetLoginButton();
				}
			});
		}
	}

	private void resetLoginButton() {
		loginButton.setText("登录");
	}

	private void showLoggingIn() {
		loginButton.setText("登录中...");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!NetworkAvailability.isAvailable()) {
			finish();
		}
		initView(view);
		initListeners();
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		KtvStatistics.onEvent(activity, "ktv_friend_dynamic");

		// First load asks for cached data; refreshView then shows it and starts the network load
		// itself.
		loadOpusDynamic(1, 1, true);

	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Any received broadcast goes through the same login and user check as a resume.
		refreshData();
	}

	/**
	 * While paused, the reload is deferred to onResume. Otherwise it resets the paging cursor,
	 * shows the loading view and reloads from the top starting with cache, then hides the login
	 * prompt.
	 */
	@Override
	public void userLoginSuccess() {
		super.userLoginSuccess();
		DebugLog.debug("FriendDynamicListFragment", "userLoginSuccess 1");
		if(isPaused){
			needRefreshOnResume=true;
			DebugLog.debug("FriendDynamicListFragment", "userLoginSuccess 2");
			return;
		}
		ApmReporter2.getInstance().report(ApmDataEnum.APM_KTV_FRIEND_DYNAMIC, -2L);
        // Cursor back to 0 so the load starts at the newest events instead of after the previous
        // user's last item.
        lastFeedId = 0;
        lastCreateTime = 0;
        updateLoadingView();
        loadOpusDynamic(1, 1, true);
        ServiceManager.get(activity).setRefreshFlag(false);
		loginLayout.setVisibility(View.GONE);
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
	}

	private void initView(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle("动态");
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setRightIcon(2130838700);
		getTitleDelegate().showRightIcon();
		getTitleDelegate().enableRightClick();

		initListView(view);
		initLoginLayout(view);
		// The empty, error and loading states are drawn over the inner ListView, not the
		// pull-to-refresh wrapper.
		emptyLayout = new EmptyLayout(activity, (AdapterView) pullToRefreshListView.getRefreshableView());
		emptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
		// Retry from the error view: offline shows a toast only; online shows loading and reloads
		// only if the list is still empty.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.showErrorToast(activity, 2131822666);
				} else {
					emptyLayout.showLoading();
					retryIfEmpty();
				}
			}
		});
		updateLoadingView();
	}

	private void updateLoadingView() {
		// Loading is shown only when loadOpusDynamic would actually send a request (KTV login plus
		// a non-empty token); otherwise every state view is hidden.
		if (AccountManager.isKtvLogin() && !TextUtils.isEmpty(EnvironmentHelper.getToken())) {
			emptyLayout.showLoading();
		} else {
			emptyLayout.hideAllView();
		}
	}

	private void initListeners() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the cursor and reloads page one from the network only, skipping
				// the cache.
				lastFeedId = 0;
				lastCreateTime = 0;
				loadOpusDynamic(1, 1, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for direction 2 as pageType 2 from the network, continuing after
				// the current cursor, so refreshView appends.
				loadOpusDynamic(2, 2, false);
			}
		});

		// Both play hooks are empty; playback state reaches the adapter through the player
		// callbacks further down.
		adapter.setPlayListener(new DynamicCommentHelper.PlayListener() {

			@Override
			public void onPlay(int position, OpusBaseInfo opus) {
			}

			@Override
			public void onStop() {
			}
		});
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loads are paused only while flinging and resumed for any other scroll
				// state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Glide.with(FriendDynamicListFragment.this).pauseRequests();
				} else {
					Glide.with(FriendDynamicListFragment.this).resumeRequests();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
		pullToRefreshListView.setOnScrollListener(onScrollListener);
		loginLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Stops adapter playback whenever the fragment is paused.
		pausePlayback();
	}

	private void pausePlayback() {
		if (adapter != null) {
			adapter.pausePlayback();
		}
	}

	@Override
	protected void onPlayStateChanged(int status, String extra) {
		super.onPlayStateChanged(status, extra);
		// Status 1 pauses EventRecordServiceTwo when its play state is 5 and remembers that.
		// Status 0 resumes it only if it was paused that way, then forgets it.
		switch (status) {
			case 0:
				if (playing) {
					EventRecordServiceTwo.getInstance().resume();
					playing = false;
				}
				break;
			case 1:
				boolean isPlaying = EventRecordServiceTwo.getInstance().getPlayState() == 5;
				if (isPlaying) {
					EventRecordServiceTwo.getInstance().pause();
					playing = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending handler work so nothing posted earlier runs against released views.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (adapter != null) {
			adapter.release();
		}
		if (pullToRefreshListView != null) {
			pullToRefreshListView.setOnScrollListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the login layout (sb) and its button (agv) lead here. Offline shows a tip; an
		// account login retries the KTV login via refreshData; otherwise the full login flow
		// opens.
		if (id == R.id.sb || id == R.id.agv) {
			if (isLoggingIn) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.showTip(activity, 2131820752);
			} else if (AccountManager.isKugouLogin()) {
				refreshData();
			} else {
				LoginHelper.login(activity, null);
			}
		}
	}

	private void initListView(View view) {
		// Must run before initListeners and emptyLayout creation, which use adapter and
		// pullToRefreshListView.
		adapter = new DynamicCommentHelper(
				FriendDynamicListFragment.this, "1");
		pullToRefreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.sa);
		// Load-more stays enabled here. refreshView later turns it off with loadFinish or disables
		// pulling when page one is empty.
		pullToRefreshListView.setLoadMoreEnable(true);
		pullToRefreshListView.setAdapter(adapter.getAdapter());
		ListViewUtil.applyDefaults((ListView) pullToRefreshListView.getRefreshableView());
		adapter.setListView(pullToRefreshListView);
	}

	private void initLoginLayout(View view) {
		loginLayout = (RelativeLayout) view.findViewById(R.id.sb);
		loginButton = (Button) view.findViewById(R.id.agv);
		if (AccountManager.isKtvLogin()) {
			loginLayout.setVisibility(View.GONE);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads from the top only when no rows are shown; with rows, the retry does nothing.
	 */
	private void retryIfEmpty() {
		if (adapter.getAdapter().isEmpty()) {
			lastFeedId = 0;
			lastCreateTime = 0;
			loadOpusDynamic(1, 1, false);
		}
	}

	/**
	 * Precondition: a non-empty list, since both the last and the first element are read. The
	 * cursor comes from the last item: feedId, plus a time chosen by event type (1 live, 0 opus, 2
	 * and 3 their nested infos). Other types, or a missing nested info, keep the previous
	 * lastCreateTime.
	 */
	private void updatePagingCursor(List<EventOpusInfo> eventOpusInfos) {
		lastFeedId = eventOpusInfos.get(eventOpusInfos.size() - 1).getFeedId();
		EventOpusInfo eventOpusInfo = eventOpusInfos.get(eventOpusInfos.size() - 1);
		int eventType = eventOpusInfo.getEventType();
		if (eventType == 1) {
			lastCreateTime = eventOpusInfo.getLiveCreateTime();
		} else if (eventType == 0 && eventOpusInfo.getOpusBaseInfo() != null) {
			lastCreateTime = eventOpusInfo.getOpusBaseInfo().getCreateTime();
		} else if (eventType == 2 && eventOpusInfo.getFxEventInfo() != null) {
			lastCreateTime = eventOpusInfo.getFxEventInfo().getFxLiveTime();
		} else if (eventType == 3 && eventOpusInfo.getKuGroupEventInfo() != null) {
			lastCreateTime = eventOpusInfo.getKuGroupEventInfo().getKgLiveTime();
		}
		// The first, newest item's time is stored as the last message time, for event types 1 and
		// 0 only.
		int position = 0;

		EventOpusInfo info = eventOpusInfos.get(position);

		if (info != null && info.getEventType() == 1) {
			ServiceManager.get(activity).setLastMsgTime(info.getLiveCreateTime());
		} else if (info != null && info.getEventType() == 0 && info.getOpusBaseInfo() != null) {
			ServiceManager.get(activity).setLastMsgTime(info.getOpusBaseInfo().getCreateTime());
		}
	}

	/**
	 * direction and pageType are 1 for a load from the top and 2 for the next page, while useCache
	 * chooses requestCached or requestNetwork. Each request asks for 20 items after lastCreateTime
	 * and lastFeedId. Calls are dropped while isRequesting is set, and nothing is sent without a
	 * positive user id and a token.
	 */
	private void loadOpusDynamic(final int direction, final int pageType, final boolean useCache) {
		if (isRequesting) {
			DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 1");
			return;
		}

        OpusDynamicProtocol dynamicProtocol = new OpusDynamicProtocol(getActivity());
		// Recorded before the check so refreshData can notice a later account switch.
		lastUserId = AccountManager.getUserId();
		if (lastUserId > 0 && !TextUtils.isEmpty(EnvironmentHelper.getToken())) {
			isRequesting = true;
			final OpusDynamicProtocol.Listener opusDynamicListener = new OpusDynamicProtocol.Listener() {
				@Override
				public void onSuccess(List<EventOpusInfo> eventOpusInfos) {
					// Results that arrive after the fragment is gone are dropped, and isRequesting
					// stays set.
					if (!isAlive()) {
						return;
					}

					// An empty page ends a chain of top-up loads. Items gathered so far go out as
					// final, or else an empty result marked finished.
					if (CollectionUtils.isEmpty(eventOpusInfos)) {
						DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 3");


						if (cachedOpusList.size() > 0) {
							DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 9");
							fetchExtras(cachedOpusList, useCache, pageType, true);

							isRequesting = false;
						} else {
							isRequesting = false;
							dataSubject.onNext(new DynamicPageResult(null, useCache, pageType, true, ""));

						}
					} else {
						opusList = eventOpusInfos;
						// Cached data is filtered and emitted as a whole, marked finished, without
						// touching the paging cursor.
						if (useCache) {
							opusList = OpusFilter.filter(opusList);
							if (opusList.size() == 0) {
								// Cleared before onNext because refreshView, running
								// synchronously, starts a network load that this guard would
								// otherwise block.
								isRequesting = false;
								DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 4");
								dataSubject.onNext(new DynamicPageResult(null, useCache, pageType, true, ""));
							} else {
								// Cleared before fetchExtras because, with no gifts or comments to
								// fetch, it emits at once and refreshView starts a network load.
								isRequesting = false;
								fetchExtras(opusList, useCache, pageType, true);
							}
						} else {
							DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 5");
							boolean loadFinish;

							// A full page of 20 means more may follow. Any shorter page, e.g. 12,
							// marks the end.
							loadFinish = opusList.size() == 20 ? false : true;
							// The cursor advances from the raw page before filtering, so the next
							// request continues after items the filter removed.
							updatePagingCursor(opusList); //这里要更新分页的锚点
							opusList = OpusFilter.filter(opusList);
							// Example: a full page of 20 filtered down to 3 gives 3 < 5, so the
							// next page is requested with the same pageType. A following page of
							// 12 raw items filtered to 4 ends the chain with 7 items and
							// loadFinish true.
							cachedOpusList.addAll(opusList);

							//过滤后数据太少且还有下一页时,继续加载下一页
							if (cachedOpusList.size() < 5 && !loadFinish) {
								DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 6");

								// Cleared first so the recursive call is not rejected by its own
								// guard.
								isRequesting = false;
								loadOpusDynamic(2, pageType, false);
                            } else {
								DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 7");
								fetchExtras(cachedOpusList, false, pageType, loadFinish);
								isRequesting = false;
							}

						}
					}

				}

				// A failed cached read counts as an empty, finished cache result, so refreshView
				// still moves on to the network. A failed network read carries the message to
				// refreshView's error handling.
				@Override
				public void onError(int code, String message, ProtocolError error) {
					if (!isAlive()) {
						return;
					}
					isRequesting = false;
					DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 8");
					if (useCache) {
						dataSubject.onNext(new DynamicPageResult(null, useCache, pageType, true, ""));
					} else {
						dataSubject.onNext(new DynamicPageResult(null, useCache, pageType, false, message));
					}
				}
			};
			// Cursor values are 0 on loads from the top.
			if (useCache) {
                dynamicProtocol.requestCached(direction, 20, lastCreateTime, lastUserId, lastFeedId, opusDynamicListener);
            } else {
                dynamicProtocol.requestNetwork(direction, 20, lastCreateTime, lastUserId, lastFeedId, opusDynamicListener);
            }
		} else {
			// No user or token: only the pull-to-refresh spinner is stopped and no result is
			// emitted.
			DebugLog.debug("FriendDynamicListFragment", "getOpusDynamic 2");
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Fills contact nicknames and collects the feed and opus ids of opus events (type 0) that have
	 * comments or gifts, then starts one request per kind. A kind with no ids has its flag set at
	 * once. When neither is needed, the page is emitted here with no extras.
	 */
	private void fetchExtras(final List<EventOpusInfo> eventOpusInfos, final boolean useCache, final int pageType, final boolean loadFinish) {
		final List<Long> fids = new ArrayList<Long>();
		final List<Long> opusIds = new ArrayList<Long>();
		final List<Long> giftFids = new ArrayList<Long>();
		final List<Long> giftOpusIds = new ArrayList<Long>();
		opusIds.clear();
		fids.clear();
		giftOpusIds.clear();
		giftFids.clear();
		for (int i = 0; i < eventOpusInfos.size(); i++) {
			EventOpusInfo eventOpusInfo = eventOpusInfos.get(i);

			// Only items whose contact source is 6 get a nickname lookup.
			if (eventOpusInfo.getPhoneContactSource() == 6) {
				fillContactNickname(eventOpusInfo);
			}

			//查有评论的作品
			if (eventOpusInfo.getCommentNum() > 0
					&& eventOpusInfo.getEventType() == 0) {
				// Type-0 events are assumed to carry an OpusBaseInfo, since it is read without a
				// null check.
				opusIds.add(eventOpusInfo.getOpusBaseInfo().getOpusId());
				fids.add(eventOpusInfo.getFeedId());
			}
			//查有礼物的作品
			if (eventOpusInfo.getSendGiftNum() > 0
					&& eventOpusInfo.getEventType() == 0) {
				giftOpusIds.add(eventOpusInfo.getOpusBaseInfo().getOpusId());
				giftFids.add(eventOpusInfo.getFeedId());
			}
		}

		// loadGifts resets giftLoaded to false before its request, and loadComments does the same
		// for commentLoaded.
		if (giftFids.size() > 0) {
			loadGifts(pageType, giftFids, giftOpusIds, eventOpusInfos, useCache, loadFinish);
		} else {
			giftLoaded = true;
		}
		if (fids.size() > 0) {
			loadComments(pageType, fids, opusIds, eventOpusInfos, useCache, loadFinish);
		} else {
			commentLoaded = true;
		}
		// Both flags are true here only when nothing needed fetching, or when the callbacks
		// already ran.
		if (giftLoaded && commentLoaded) {
			List<EventInfo> eventList = buildEventList(eventOpusInfos, null, null);
			dataSubject.onNext(new DynamicPageResult(eventList, useCache, pageType, loadFinish, ""));
		}
	}

    /**
     * Copies each event into a new EventInfo in the same order. Comment and gift lists are
     * attached by matching feedId; when several entries share a feedId, the last one wins. Null or
     * empty extra lists are skipped, and an empty or null input gives an empty list.
     */
    public List<EventInfo> buildEventList(List<EventOpusInfo> list,
                                          List<EventCommentInfo> cList, List<EventSendGiftInfo> gList) {
        List<EventInfo> eventList = new ArrayList<EventInfo>();
        //判断数据是否为空
        if (list == null || list.isEmpty()) {
            return eventList;
        }
        boolean hasCommentInfo = cList != null && !cList.isEmpty();
        boolean hasGiftInfo = gList != null && !gList.isEmpty();
        int size = list.size();
        EventOpusInfo eventOpusInfoTmp;
        EventInfo eventInfoTmp;
        long feedId = 0;
        for (int i = 0; i < size; i++) {
            eventOpusInfoTmp = list.get(i);
            eventInfoTmp = new EventInfo();
            eventInfoTmp.setEventPlayer(eventOpusInfoTmp.getEventPlayer());
            eventInfoTmp.setOpusBaseInfo(eventOpusInfoTmp.getOpusBaseInfo());
            eventInfoTmp.setCommentNum(eventOpusInfoTmp.getCommentNum());
            eventInfoTmp.setPraiseNum(eventOpusInfoTmp.getPraiseNum());
            eventInfoTmp.setSendGiftNum(eventOpusInfoTmp.getSendGiftNum());
            eventInfoTmp.setListenNum(eventOpusInfoTmp.getListenNum());
            eventInfoTmp.setFeedId(eventOpusInfoTmp.getFeedId());
            eventInfoTmp.setNeedHide(eventOpusInfoTmp.isNeedHide());
            eventInfoTmp.setHasPraise(eventOpusInfoTmp.isHasPraise());
            eventInfoTmp.setIsPhoneContact(eventOpusInfoTmp.getIsPhoneContact());
            eventInfoTmp.setPhoneContactNickname(eventOpusInfoTmp.getPhoneContactNickname());
            eventInfoTmp.setPhoneContactSource(eventOpusInfoTmp.getPhoneContactSource());
            eventInfoTmp.setAlbumURL(eventOpusInfoTmp.getAlbumURL());

            eventInfoTmp.setEventType(eventOpusInfoTmp.getEventType());
            eventInfoTmp.setRoomId(eventOpusInfoTmp.getRoomId());
            eventInfoTmp.setRoomName(eventOpusInfoTmp.getRoomName());
            eventInfoTmp.setRoomImg(eventOpusInfoTmp.getRoomImg());
            //直播开播的时间
            eventInfoTmp.setLiveCreateTime(eventOpusInfoTmp.getLiveCreateTime());

            eventInfoTmp.setLiveSongName(eventOpusInfoTmp.getLiveSongName());
            eventInfoTmp.setLiveStatus(eventOpusInfoTmp.getLiveStatus());
            eventInfoTmp.setLiveOnlineCount(eventOpusInfoTmp.getLiveOnlineCount());
            eventInfoTmp.setFxEventInfo(eventOpusInfoTmp.getFxEventInfo());
            eventInfoTmp.setKuGroupEventInfo(eventOpusInfoTmp.getKuGroupEventInfo());

            // 评论列表
            if (hasCommentInfo) {
                // Example: an event with feedId 42 takes the comment list of the entry whose
                // getFeedId() is 42; events without a match keep no comment list.
                for (EventCommentInfo comment : cList) {
                    feedId = comment.getFeedId();
                    if (feedId == eventOpusInfoTmp.getFeedId()) {
                        eventInfoTmp.setCommentList(comment.getCommentList());
                    }
                }
            }
            // 礼物列表
            if (hasGiftInfo) {
                for (EventSendGiftInfo gift : gList) {
                    feedId = gift.getFeedId();
                    if (feedId == eventOpusInfoTmp.getFeedId()) {
                        eventInfoTmp.setSendGiftPlayer(gift.getSendGiftPlayer());
                    }
                }
            }
            eventList.add(eventInfoTmp);
        }
        return eventList;
    }

	/**
	 * Applies one emitted page to the list. Cached results seed an empty list and trigger the
	 * network load. Network results replace the list (pageType 1) or append to it (pageType 2), or
	 * show an error or empty state.
	 */
	private void refreshView(DynamicPageResult dynamicPageResult) {

		List<EventInfo> eventList = dynamicPageResult.events;
		boolean isCacheData = dynamicPageResult.isCacheData;
		boolean isLoadFinish = dynamicPageResult.isLoadFinish;
		int pageType = dynamicPageResult.pageType;
		String errorMessage = dynamicPageResult.errorMessage;

		DebugLog.debug("FriendDynamicListFragment", "refreshView 1 isCacheData:" + isCacheData + " isLoadFinish:" + isLoadFinish + " pageType:" + pageType);

		// Any emitted result ends a chain of top-up loads, so the next chain starts from an empty
		// accumulator.
		cachedOpusList.clear();

		// A cached result is ignored once rows exist, so it never overwrites fresher network data.
		if (isCacheData) {
			if (adapter.getAdapter().getCount() > 0) {//已经加载过数据了不需要走缓存的数据
				DebugLog.debug("FriendDynamicListFragment", "refreshView 2");
			} else {

				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.loadFinish(true);
				// The cached rows, if any, are shown while the refresh spinner stays on until the
				// network page arrives.
				loadOpusDynamic(1, 1, false);
				if (CollectionUtils.isEmpty(eventList)) {
					DebugLog.debug("FriendDynamicListFragment", "refreshView 3");

				} else {
					emptyLayout.hideAllView();
					adapter.getAdapter().setList(eventList);
					pullToRefreshListView.onRefreshing();
				}
			}
		} else {
			pullToRefreshListView.onRefreshComplete();
			pullToRefreshListView.loadFinish(isLoadFinish);
			emptyLayout.hideAllView();

			if (!TextUtils.isEmpty(errorMessage)) {
				String showErrorMsg = errorMessage;

				// With rows already shown, the error becomes a toast, using a fixed network
				// message when offline. On a pageType 1 error, load-more is also turned off.
				if (adapter.getAdapter().getCount() > 0) {
					DebugLog.debug("FriendDynamicListFragment", "refreshView 4");

					if (!NetworkUtils.isNetworkAvailable(activity)) {
						showErrorMsg = getResources().getString(2131822666);
					}
					ToastUtils.showErrorToast(activity, showErrorMsg);

					if (pageType == 1) {
						pullToRefreshListView.loadFinish(true);
					}
				} else {
					DebugLog.debug("FriendDynamicListFragment", "refreshView 5");
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						emptyLayout.setErrorMessage(getString(2131822673));
					}
					emptyLayout.showError();
				}
				pullToRefreshListView.hiddenFootLoading();
			} else {
				// An empty first page clears the list, shows the empty view and disables pulling
				// in both directions.
				if (pageType == 1) {
					if (CollectionUtils.isEmpty(eventList)) {
						DebugLog.debug("FriendDynamicListFragment", "refreshView 6");

						adapter.getAdapter().setList(null);
						emptyLayout.showEmpty();
						pullToRefreshListView.loadFinish(true);
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						DebugLog.debug("FriendDynamicListFragment", "refreshView 7");

						// Fewer than 5 rows on page one hides the footer loader.
						if (eventList.size() < 5) {
							pullToRefreshListView.hiddenFootLoading();
						}
						adapter.getAdapter().setList(eventList);
						adapter.clearCache();
					}

				} else {
					DebugLog.debug("FriendDynamicListFragment", "refreshView 8");

					// pageType 2 appends. An empty next page adds nothing, and load-more follows
					// isLoadFinish from above.
					adapter.getAdapter().addData(eventList);
				}
			}
		}
	}

	/**
	 * Fetches sender lists for the given feeds through the cached or network path, matching the
	 * caller. It clears giftLoaded first and sets it in both callbacks; whichever of this and
	 * loadComments finishes second emits the merged page.
	 */
	public void loadGifts(final int pageType, final List<Long> fids,
						  final List<Long> gOpuIds, final List<EventOpusInfo> list,
						  final boolean useCache, final boolean loadFinish) {
		giftLoaded = false;
		GiftListProtocol giftProtocol = new GiftListProtocol(activity);
		final GiftListProtocol.Listener giftListListener = new GiftListProtocol.Listener() {

			@Override
			public void onSuccess(List<EventSendGiftInfo> gifts) {
				if (!isAlive()) {
					return;
				}
				giftLoaded = true;
				// Stored before the join check so a later comment callback merges with these
				// gifts.
				giftList = gifts;
				if (commentLoaded) {
					List<EventInfo> eventList = buildEventList(list, FriendDynamicListFragment.this.commentList, giftList);
					dataSubject.onNext(new DynamicPageResult(eventList, useCache, pageType, loadFinish, ""));
				}
			}

			@Override
			public void onError(int code, String message, ProtocolError error) {
				if (!isAlive()) {
					return;
				}
				// On error the page is still emitted, merged with giftList as it stands.
				giftLoaded = true;
				if (commentLoaded) {
					List<EventInfo> eventList = buildEventList(list, commentList, giftList);
					dataSubject.onNext(new DynamicPageResult(eventList, useCache, pageType, loadFinish, ""));
				}
			}
		};
		if (useCache) {
			giftProtocol.requestCached(AccountManager.getPlayerId(), fids, gOpuIds, 5, giftListListener);
		} else {
			giftProtocol.requestNetwork(AccountManager.getPlayerId(), fids, gOpuIds, 5, giftListListener);
		}
	}

	/**
	 * Mirror of loadGifts for comments: it clears commentLoaded first and emits the merged page
	 * only if the gift side has already finished.
	 */
	public void loadComments(final int pageType, final List<Long> fids, final List<Long> cOpuIds, final List<EventOpusInfo> list, final boolean useCache, final boolean loadFinish) {
		commentLoaded = false;
		CommentListProtocol commentProtocol = new CommentListProtocol(activity);
		final CommentListProtocol.Listener commentListListener = new CommentListProtocol.Listener() {

			@Override
			public void onSuccess(List<EventCommentInfo> comments) {
				if (!isAlive()) {
					return;
				}
				commentLoaded = true;
				commentList = comments;
				if (giftLoaded) {
					List<EventInfo> eventList = buildEventList(list, commentList, FriendDynamicListFragment.this.giftList);
					dataSubject.onNext(new DynamicPageResult(eventList, useCache, pageType, loadFinish, ""));
				}
			}

			@Override
			public void onError(int code, String message, ProtocolError error) {
				if (!isAlive()) {
					return;
				}
				commentLoaded = true;
				if (giftLoaded) {
					List<EventInfo> eventList = buildEventList(list, commentList, giftList);
					dataSubject.onNext(new DynamicPageResult(eventList, useCache, pageType, loadFinish, ""));
				}
			}
		};
		if (useCache) {
			commentProtocol.requestCached(AccountManager.getPlayerId(), fids, cOpuIds, 3, commentListListener);
		} else {
			commentProtocol.requestNetwork(AccountManager.getPlayerId(), fids, cOpuIds, 3, commentListListener);
		}
	}

	/**
	 * Event-bus handlers that forward player events to the callbacks below, only while the
	 * fragment is alive and not paused. ScrollPositionEvent feeds onPlayerError with index and
	 * offset, ItemPositionEvent feeds onPlayStop, and CountPairEvent feeds onPlayerInfo.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(OpusIdEvent event) {
		if (!isPaused && isAlive()) {
			this.onPlayerPrepared();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CancelEvent event) {
		if (!isPaused && isAlive()) {
			this.onPlayerCompletion();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ScrollPositionEvent event) {
		if (!isPaused && isAlive()) {
			this.onPlayerError(event.index, event.offset);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ItemPositionEvent event) {
		if (!isPaused && isAlive()) {
			this.onPlayStop(event.position);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CountPairEvent event) {
		if (!isPaused && isAlive()) {
			this.onPlayerInfo(event.total, event.count);
		}
	}

	public void onPlayerPrepared() {
		if (DebugLog.isDebug) {
			DebugLog.info("onPrepared...");
		}
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Ignored unless KtvServiceUtil reports player owner 3.
				if (KtvServiceUtil.getCurrentPlayerOwner() != 3 || adapter == null) {
					return;
				}
				adapter.onPlayerPrepared();
			}
		});
	}

	public void onPlayerCompletion() {
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DebugLog.isDebug) {
					DebugLog.info("onCompletion...");
				}
				if (adapter == null) {
					return;
				}
				adapter.onPlayerCompletion();
			}
		});
	}

	public void onPlayerError(final int what, final int extra) {
		DebugLog.error("what:" + what + " extra:" + extra);
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adapter == null) {
					return;
				}
				adapter.onPlayerError();
			}
		});
	}

	/**
	 * Buffering updates reach the adapter only when what is 2, extra is at least 5 and the network
	 * is up.
	 */
	public void onPlayerInfo(final int what, final int extra) {
		if (DebugLog.isDebug) {
			DebugLog.info("DynamicFragment onPlayerInfo");
		}
		if (what == 2 && extra >= 5
				&& NetworkUtils.isNetworkAvailable(activity)) {
			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (adapter == null) {
						return;
					}
					adapter.onBufferingUpdate(extra);
				}
			});
		}
	}

	/**
	 * Only codes 109, 116 and 118 reach the adapter, together with the player's current position.
	 * They also need network and an adapter.
	 */
	public void onPlayStop(int status) {
		if (DebugLog.isDebug) {
			DebugLog.info("FriendDynamicFragment onPlayStop errorCode:" + status);
		}
		final int errorCode = status;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (errorCode == 109 || errorCode == 116 || errorCode == 118) {
					playPosition = EventRecordServiceTwo.getInstance().getCurrentPosition();
					if (NetworkUtils.isNetworkAvailable(activity) && adapter != null) {
						adapter.onPageChanged(errorCode, (int) playPosition);
					}
				}
			}
		});
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (adapter != null) {
			adapter.getAdapter().updateSkin();
		}
	}

	/**
	 * Jumps to the first row only when the list has child views.
	 */
	@Override
	public void scrollToTop() {
		if (pullToRefreshListView != null && pullToRefreshListView.getChildCount() > 0)
			((ListView)pullToRefreshListView.getRefreshableView()).setSelection(0);
	}

	/**
	 * Matches the event player's id, as a string, against each contact's phone. The first contact
	 * with a non-empty, equal phone sets the nickname.
	 */
	private void fillContactNickname(EventOpusInfo eventOpusInfo) {
		if (contactList == null) {
			contactList = MsgContactManager.getContacts();
		}

		if (contactList != null) {
			for (PhoneContact phoneContact : contactList) {
				if (eventOpusInfo.getEventPlayer() != null && !TextUtils.isEmpty(phoneContact.getPhone()) && phoneContact.getPhone().equals(String.valueOf(eventOpusInfo.getEventPlayer().getPlayerId()))) {
					eventOpusInfo.setPhoneContactNickname(phoneContact.getNickname());
					break;
				}
			}
		}
	}


	/**
	 * Without an account login this only shows a tip. Otherwise the add-friend screen is loaded by
	 * class name and started with source 2; any failure shows a dialog instead.
	 */
	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		if (!AccountManager.isKugouLogin()) {
			ToastUtils.showTip(activity, "请先登录");
		} else {
			try {
				Class c = Class.forName("com.zaltatro.android.userCenter.invite.addfriend.AddFriendFragment");
				Bundle bundle = new Bundle();
				bundle.putInt("source", 2);
				startFragment(c, bundle);
			} catch (Exception e) {
				DialogHelper
						.get(getActivity())
						.show();
			}
		}
	}
}
