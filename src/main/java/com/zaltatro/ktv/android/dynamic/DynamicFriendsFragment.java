/*
 * Shows a pull-to-refresh list of friends' activity events. It loads pages of EventInfo through
 * OpusDynamicProtocol, adds comment and gift details, and inserts a contacts card and recommended
 * items. A load starts in loadOpusDynamic and may chain more server pages until enough filtered
 * items collect. It then goes through transformRecommendInfo and mergeAndEmit and becomes a
 * DynamicRefreshResult pushed into a ReplaySubject. The subscription made in onFragmentFirstStart
 * feeds each result to refreshView, which updates the adapter, the footer, the pull mode and the
 * empty/error layout. The steps share mutable state (cursors, the opusLoading guard,
 * accumulatedInfos and the gift/comment completion flags), so one load is expected to finish
 * before the next begins.
 */
package com.zaltatro.ktv.android.dynamic;

import com.bumptech.glide.Glide;
import android.content.Intent;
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
import com.zaltatro.common.apm.ApmDataRecorder;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.KugouEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.DynamicContactsEventInfo;
import com.zaltatro.dto.sing.event.EventCommentInfo;
import com.zaltatro.dto.sing.event.EventDynamicInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.framework.database.contact.PhoneContact;
import com.zaltatro.framework.database.contact.PhoneContactDao;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.ServerTime;
import com.zaltatro.ktv.android.common.user.UserLoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.NearbyAdapter;
import com.zaltatro.ktv.android.dynamic.data.DynamicDataHelper;
import com.zaltatro.ktv.android.dynamic.data.DynamicRefreshResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.CommentInfoProtocol;
import com.zaltatro.ktv.android.protocol.event.GiftInfoProtocol;
import com.zaltatro.ktv.android.protocol.event.OpusDynamicProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.ReplaySubject;
import rx.Subscription;

/**
 *好友动态
 */
public class DynamicFriendsFragment extends KtvSwipeBaseFragment implements View.OnClickListener {
    private View rootView;
    private KtvPullToRefreshListView listView;
    private NearbyAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Login prompt row. initLoginBar sets its visibility from isKtvLogin, and userLoginSuccess
     * hides it once a reload starts.
     */
    private RelativeLayout loginBar;
    private Button loginButton;
    /**
     * True while a loginKtv call is in flight. handleClick ignores taps on the login bar and
     * button until the login callback clears it.
     */
    private boolean loggingIn;

    /**
     * Paging cursors sent with every request. Both come from the last unfiltered item of the
     * previous server page, and setting both to 0 asks for the first page again.
     */
    private long feedCursor = 0;
    private long timeCursor = 0;
    /**
     * Guards loadOpusDynamic against overlapping loads. It is cleared on every callback path,
     * including just before a chained follow-up request.
     */
    private boolean opusLoading = false;
    /**
     * Mode the list had at setup, kept so it can be restored after an empty result sets the mode
     * to DISABLED.
     */
    private PullToRefreshBase.Mode pullMode;

    /**
     * Response of the latest first-page (code 1) request. transformRecommendInfo reads it and then
     * sets it to null, so its recommendations are inserted at most once per such response.
     */
    private EventDynamicInfo recommendInfo;

    /**
     * Player id used by the last load. refreshIfNeeded compares it with the current id to detect
     * an account change.
     */
    private int opusCount;

    /**
     * Join flags for the parallel gift and comment requests. Whichever callback sets its flag
     * second emits the merged result.
     */
    private boolean giftsLoaded = false;
    private boolean commentsLoaded = false;

    /**
     * Most recent server page, replaced on each non-empty response and then by its filtered form.
     */
    private List<EventInfo> pageOpusInfo = new ArrayList<>();
    private List<EventSendGiftInfo> sendGiftInfos = new ArrayList<>();
    private List<EventCommentInfo> commentInfos = new ArrayList<>();
    /**
     * Items collected across one or more server pages (plus inserted cards) until a result is
     * emitted. refreshView clears it at its start.
     */
    private List<EventInfo> accumulatedInfos = new ArrayList<>();

    private Subscription loadSubscription;
    /**
     * Buffers the last two results, so results emitted before onFragmentFirstStart subscribes are
     * replayed on subscription.
     */
    private ReplaySubject<DynamicRefreshResult> resultSubject;

    /**
     * Set when login succeeds while the fragment is visible, so onResume performs the reload
     * instead.
     */
    private boolean pendingResume = false;

    /**
     * Contacts loaded on first use. It stays null, and is queried again on the next use, if the
     * query returns null.
     */
    private List<PhoneContact> phoneContacts;

    @Override
    public void scrollToTop() {
        // Only scrolls when rows exist. ListView.setSelection jumps to the first row without
        // animation.
        if (adapter != null && !adapter.isEmpty()) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean resume) {
        // Tracking failures are swallowed so the visibility change still reaches
        // setResumeRefreshEnabled.
        try {
            DataCollector.getInstance().trackFragment(this);
        } catch (Throwable ignored) {
        }
        setResumeRefreshEnabled(resume);
    }

    public void setResumeRefreshEnabled(boolean value) {
        // Stores the inverse flag, which onFragmentResume reads to decide whether to resume the
        // adapter.
        this.resumeRefreshDisabled = !value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not with the view, so it outlives view recreation. Size 2 keeps only the
        // two most recent results for a late subscriber.
        resultSubject = ReplaySubject.createWithSize(2);
        // Recorded here only for a user already logged in. userLoginSuccess records the same
        // marker when login happens later.
        if (ServerTime.isKtvLogin()) {
            ApmDataRecorder.getInstance().record(ApmDataEnum.KTV_DYNAMIC_FRIENDS, -2L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ct, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before loading, because the completion path uses listView, adapter and
        // emptyLayout.
        initViews(view);
        // The first load reads from cache, so cached rows can appear before network data. If
        // initViews already started a load through refreshIfNeeded, the opusLoading guard makes
        // this call return at once.
        loadOpusDynamic(1, 1, true);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (DebugLog.isDebug()) {
            DebugLog.d("FriendsDynamicFragment", "onFragmentFirstStart 1");
        }
        if (resultSubject != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d("FriendsDynamicFragment", "onFragmentFirstStart 2");
            }
            // Subscribing replays up to two buffered results into refreshView, then delivers later
            // ones as loads finish.
            loadSubscription = resultSubject.subscribe(new rx.functions.Action1<DynamicRefreshResult>() {
                @Override
                public void call(DynamicRefreshResult result) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("FriendsDynamicFragment", "onFragmentFirstStart 3");
                    }
                    refreshView(result);
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only an error raised through the subject reaches this toast; protocol
                    // failures arrive as ordinary results.
                    ToastUtils.show(context, "获取动态数据失败!");
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Stops results from reaching refreshView once its views are gone. The subject itself
        // stays alive with the fragment.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (listView != null) {
            listView.setOnScrollListener(null);
        }
        super.onDestroyView();
    }

    public void handleClick(View view) {
        int id = view.getId();
        // The whole login bar and its button share this handler, and taps are ignored while a
        // login is in progress.
        if (((id == R.id.nm) || (id == R.id.np)) && !loggingIn) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showRes(context, 2131820753);
                return;
            }
            // With the outer login present, refreshIfNeeded either reloads or runs the KTV login;
            // otherwise the login screen opens.
            if (ServerTime.isKugouLogin()) {
                refreshIfNeeded();
            } else {
                UserLoginHelper.startLogin(context, null);
            }

        }
    }

    @Override
    public void userLoginSuccess() {
        super.userLoginSuccess();
        DebugLog.d("FriendsDynamicFragment", "userLoginSuccess 1");
        // A visible fragment defers the reload to onResume through pendingResume, so the list is
        // not rebuilt while on screen.
        if (visible) {
            // refresh later in onResume
            this.pendingResume = true;
            DebugLog.d("FriendsDynamicFragment", "userLoginSuccess 2");
        } else {
            ApmDataRecorder.getInstance().record(ApmDataEnum.KTV_DYNAMIC_FRIENDS, -2L);
            // Zero cursors make the next request fetch the first page.
            this.feedCursor = 0;
            this.timeCursor = 0;

            updateLoadingState();

            // Starts a cache-first load, the same as the initial load in onViewCreated.
            loadOpusDynamic(1, 1, true);

            // 隐藏登录提示
            loginBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can mean a changed account or an empty list, and refreshIfNeeded checks
        // both.
        refreshIfNeeded();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The adapter resumes here only while the last visibility change enabled it. onResume
        // resumes it unconditionally.
        if (!resumeRefreshDisabled) {
            if (adapter != null) {
                adapter.resume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The deferred reload runs before the adapter resumes, and the flag is cleared so it fires
        // once.
        if (pendingResume) {
            refreshIfNeeded();
            pendingResume = false;
        }

        if (adapter != null) {
            adapter.resume();
        }
    }

    private void refreshIfNeeded() {
        // Reloads through userLoginSuccess when KTV login exists and the adapter is empty or the
        // player id differs from the one used by the last load. For example, after a switch from
        // id 12 to id 34, opusCount is still 12, so the list reloads. Without KTV login it starts
        // doLogin when the other ServerTime login check passes.
        if (ServerTime.isKtvLogin()) {
            int currentCount = ServerTime.getPlayerId();
            if ((adapter != null && adapter.getCount() == 0) || currentCount != opusCount) {
                // reload list
                userLoginSuccess();
            }
        } else {
            if (ServerTime.isKugouLogin()) {
                if (!ServerTime.isKtvLogin()) doLogin();
            }
        }
    }

    private void doLogin() {
        // Does nothing when offline. Neither loggingIn nor the button text changes.
        if (NetworkUtils.isNetworkAvailable(context)) {
            showLoggingInButton();

            loggingIn = true;
            ServerTime.loginKtv(context, new ServerTime.LoginCallback() {
                @Override
                public void onSuccess() {
                    // 成功
                    updateLoadingState();
                    loggingIn = false;
                }

                @Override
                public void onFailure(String s) {
                    ToastUtils.showMessage(context, s);
                    loggingIn = false;
                    // A failure restores the button label so the user can tap again.
                    resetLoginButton();
                }
            });
        }
    }

    private void resetLoginButton() {
        loginButton.setText("登录");
    }

    private void showLoggingInButton() {
        loginButton.setText("登录中...");
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.qr);
        // Enables pull-up paging, which onPullUpToRefresh serves with code 2.
        listView.setLoadMoreEnable(true);
        // Saved before any result can switch the list to DISABLED, so refreshView can restore the
        // original mode.
        pullMode = listView.getMode();

        adapter = new NearbyAdapter(this, 1, listView);
        listView.setAdapter(adapter);
        ListViewUtils.setupListView((ListView) listView.getRefreshableView());

        // The empty/error views attach to the inner AdapterView returned by getRefreshableView.
        emptyLayout = new EmptyLayout(context, (AdapterView) listView.getRefreshableView());
        emptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            public void retry(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showMessageRes(context, 2131822714);
                    return;
                }
                emptyLayout.showLoading();
                // Retry reloads only when the adapter has no rows. It resets the cursors and
                // fetches from the network.
                reloadIfEmpty();
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                retry(v);
            }
        });

        // Must run before refreshIfNeeded, which may call doLogin or userLoginSuccess, and those
        // touch loginButton and loginBar.
        initLoginBar(view);
        refreshIfNeeded();

        // Needs emptyLayout, which is created above.
        updateLoadingState();

        initListeners();
    }

    private void initLoginBar(View view) {
        loginBar = (RelativeLayout) view.findViewById(R.id.nm);
        loginButton = (Button) view.findViewById(R.id.np);
        if (ServerTime.isKtvLogin()) {
            loginBar.setVisibility(View.GONE);
        } else {
            loginBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateLoadingState() {
        // Shows the spinner only when a load can actually start (KTV login and a non-empty token),
        // matching part of the check in loadOpusDynamic.
        if (ServerTime.isKtvLogin() && !TextUtils.isEmpty(KugouEnvironment.getToken())) {
            emptyLayout.showLoading();
        } else {
            emptyLayout.hideAllView();
        }
    }

    private void initListeners() {
        // Pull-down resets both cursors and reloads page one from the network. Pull-up calls
        // loadOpusDynamic with code 2 and pageType 2, which continues from the stored cursors and
        // appends.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                feedCursor = 0;
                timeCursor = 0;

                loadOpusDynamic(1, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loading more data
                loadOpusDynamic(2, 2, false);
            }
        });
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Glide image requests pause during a fling and resume in any other scroll state,
				// which avoids loading images for rows that scroll past.
				if (scrollState == SCROLL_STATE_FLING) {
					Glide.with(DynamicFriendsFragment.this).pauseRequests();
				} else {
					Glide.with(DynamicFriendsFragment.this).resumeRequests();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
        listView.setOnScrollListener(onScrollListener);

        loginBar.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void reloadIfEmpty() {
        // Reloads only an empty list, so a retry never discards rows already shown.
        if (adapter.isEmpty()) {
            feedCursor = 0;
            timeCursor = 0;
            loadOpusDynamic(1, 1, false);
        }
    }

    private void refreshView(DynamicRefreshResult result) {
        List<EventInfo> list = result.list;
        boolean isCache = result.isCache;
        boolean isLoadFinish = result.isLoadFinish;
        int pageType = result.pageType;
        String message = result.message;

        DebugLog.d("FriendsDynamicFragment","refreshView 1 isCacheData:"+isCache+" isLoadFinish:"+isLoadFinish+" pageType:"+pageType);
        // Clearing here does not empty result.list: every non-null emitted list is a new
        // ArrayList, built by mergeExtraInfo or copied from accumulatedInfos.
        accumulatedInfos.clear();
        if (isCache) {
            // A cached result arriving after rows are already displayed is dropped, so it never
            // overwrites newer data.
            if (adapter.getCount() > 0) {
                // already show data, ignore cache
                DebugLog.d("FriendsDynamicFragment","refreshView 2");
                return;
            }
            listView.onRefreshComplete();
            // For cached data, paging is marked finished until a network page arrives.
            listView.loadFinish(true);

            if (!ListUtils.isEmpty(list)) {
                emptyLayout.hideAllView();
                adapter.setList(list);
                // The list switches to refreshing after cached rows are shown.
                listView.setMode(pullMode);
                listView.onRefreshing();
            } else {
                // cache is empty, get data from network
                DebugLog.d("FriendsDynamicFragment","refreshView 3");
                // An empty cache result also occurs when the cached request fails, since onFail
                // emits a null list for cache requests; both cases fall through to a network load
                // of page one.
                loadOpusDynamic(1, 1, false);
            }
        } else {
            listView.onRefreshComplete();

            // Only network results carry a real isLoadFinish, true when the server page held fewer
            // or more than 20 items.
            listView.loadFinish(isLoadFinish);

            emptyLayout.hideAllView();
            // A non-empty message means the network request failed, because onFail is the only
            // place that passes one.
            if (!TextUtils.isEmpty(message)) {
                if (adapter.getCount() > 0) {
                     // 展示之前刷新的数据
                    DebugLog.d("FriendsDynamicFragment","refreshView 4");
                    String tip;
                    // Offline, a fixed resource string replaces the server message.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        tip = getResources().getString(2131822714);
                    } else {
                        tip = message;
                    }
                    ToastUtils.showMessage(context,tip);
                    // A failed first page stops further paging while old rows stay visible.
                    if (pageType == 1) {
                        listView.loadFinish(true);
                    }
                } else {
                    // 显示错误页
                    DebugLog.d("FriendsDynamicFragment","refreshView 5");
                    // The error view keeps its default message unless the device is offline.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        emptyLayout.setErrorMessage(getString(2131822721));
                    }
                    emptyLayout.showError();

                }
                listView.hiddenFootLoading();
            } else {
                // 正常展示数据
                if (pageType == 1) {
                    if (!ListUtils.isEmpty(list)) {
                        DebugLog.d("FriendsDynamicFragment","refreshView 7");
                        // Fewer than 5 rows hides the footer. 5 is the same threshold
                        // loadOpusDynamic uses before it stops chaining pages.
                        if (list.size() < 5) {
                            listView.hiddenFootLoading();
                        }
                        adapter.setList(list);
                        listView.setMode(pullMode);
                        adapter.resume();
                    } else {
                        DebugLog.d("FriendsDynamicFragment","refreshView 6");
                        // An empty first page clears the adapter, shows the empty view and
                        // disables both pull directions.
                        adapter.setList(null);
                        emptyLayout.showEmpty();
                        listView.loadFinish(true);
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    DebugLog.d("FriendsDynamicFragment","refreshView 8");
                    // Any pageType other than 1 appends the merged rows to the existing ones.
                    adapter.addData(list);
                }
            }
        }
    }

    private void updatePagingCursor(List<EventInfo> pageOpusInfo) {
        // The list must be non-empty, which holds because empty pages return earlier. The cursor
        // uses the page before filtering, so filtered-out items still advance it.
        feedCursor = pageOpusInfo.get(pageOpusInfo.size() - 1).getFeedId();
        EventInfo item = pageOpusInfo.get(pageOpusInfo.size() - 1);
        int eventType = item.getEventType();
        // The time cursor comes from the time field that matches the event type: 1 live, 0 opus, 2
        // and 3 from their sub-infos. Any other type, or a missing sub-info, leaves the previous
        // timeCursor.
        if (eventType == 1) {
            timeCursor = item.getLiveCreateTime();
        } else if (eventType == 0 && item.getOpusBaseInfo() != null) {
            timeCursor = item.getOpusBaseInfo().getCreateTime();
        } else if (eventType == 2 && item.getFxEventInfo() != null) {
            timeCursor = item.getFxEventInfo().getFxLiveTime();
        } else if (eventType == 3 && item.getKuGroupEventInfo() != null) {
            timeCursor = item.getKuGroupEventInfo().getKgLiveTime();
        }
    }

    /**
     * 加载动态数据
     */
    private void loadOpusDynamic(int code, final int pageType, final boolean isCacheData) {
        // While a load is running, any further call returns here.
        if (opusLoading) {
            DebugLog.d("FriendsDynamicFragment","getOpusDynamic 1");
            return;
        }
        OpusDynamicProtocol protocol = new OpusDynamicProtocol(getActivity());
        // The player id is read fresh on every call and kept for refreshIfNeeded. Loading needs a
        // positive id and a non-empty token; otherwise it only ends any pull animation.
        opusCount = ServerTime.getPlayerId();
        if (opusCount <= 0 || TextUtils.isEmpty(KugouEnvironment.getToken())) {
            DebugLog.d("FriendsDynamicFragment","getOpusDynamic 2");
            if (listView != null) {
                listView.onRefreshComplete();
            }
            return;
        }
        // Set only after the preconditions pass, so an early return never leaves the guard stuck.
        opusLoading = true;

        OpusDynamicProtocol.Callback callback = new OpusDynamicProtocol.Callback() {
            @Override
            public void onSuccess(final EventDynamicInfo eventDynamicInfo) {
                // Responses that arrive after the fragment is no longer alive are dropped without
                // clearing opusLoading.
                if (!isAlive()) return;

                // A null response clears opusLoading and is shown as an empty result.
                if (eventDynamicInfo == null) {
                    opusLoading = false;
                    resultSubject.onNext(new DynamicRefreshResult(null, isCacheData, pageType, true, ""));
                    return;
                }
                List<EventInfo> list = eventDynamicInfo.getEventOpusInfo();
                // Only first-page responses replace the recommendation data. Chained and pull-up
                // pages keep the earlier one, if it has not been used yet.
                if (code == 1) {
                    recommendInfo = eventDynamicInfo;
                }
                // No more friend events: recommendations are appended to whatever has already been
                // accumulated. If the result is still empty, an empty final result is emitted.
                if (ListUtils.isEmpty(list)) {
                    // 没有好友动态了，使用推荐数据
                    transformRecommendInfo(recommendInfo);
                    DebugLog.d("FriendsDynamicFragment","getOpusDynamic 3");
                    if (accumulatedInfos.size() > 0) {
                        DebugLog.d("FriendsDynamicFragment","getOpusDynamic 9");
                        mergeAndEmit(accumulatedInfos, isCacheData, pageType, true);
                        opusLoading = false;
                    } else {
                        opusLoading = false;
                        resultSubject.onNext(new DynamicRefreshResult(null, isCacheData, pageType, true, ""));
                    }

                    return;
                }

                pageOpusInfo = list;

                // Cached pages are filtered but never chained, and they are always reported as
                // fully loaded.
                if (isCacheData) {
                    pageOpusInfo = DynamicDataHelper.filter(pageOpusInfo);
                    if(pageOpusInfo.size() == 0){
                        // 如果过滤后没有数据
                        transformRecommendInfo(recommendInfo);
                        //重置动态加载状态
                        opusLoading = false;
                        DebugLog.d("FriendsDynamicFragment","getOpusDynamic 4");
                        // An empty filtered cache page emits a copy of accumulatedInfos (possibly
                        // only recommendation items) without fetching gifts or comments.
                        resultSubject.onNext(new DynamicRefreshResult(new ArrayList<>(accumulatedInfos), isCacheData, pageType, true, ""));

                    }else {
                        accumulatedInfos.addAll(pageOpusInfo);
                        mergeAndEmit(accumulatedInfos, isCacheData, pageType, true);
                        opusLoading = false;

                    }
                } else {
                    DebugLog.d("FriendsDynamicFragment","getOpusDynamic 5");
                    // The page size requested is 20, so any other count means the server has no
                    // more pages.
                    boolean bLoadFinish = pageOpusInfo.size() != 20;
                    updatePagingCursor(pageOpusInfo);

                    pageOpusInfo = DynamicDataHelper.filter(pageOpusInfo);
                    accumulatedInfos.addAll(pageOpusInfo);

                    // Chains network pages until at least 5 items survive filtering. For example,
                    // a full 20-item first page filtered to 3 fetches the next page with the same
                    // pageType. If that page returns 12 items filtered to 2, the total is 5 and it
                    // is emitted with isLoadFinish true.
                    if (accumulatedInfos.size() < 5 && !bLoadFinish) {
                        DebugLog.d("FriendsDynamicFragment","getOpusDynamic 6");
                        // The guard is cleared first so the recursive call is not rejected.
                        opusLoading = false;
                        loadOpusDynamic(2, pageType, false);
                    } else {
                        DebugLog.d("FriendsDynamicFragment","getOpusDynamic 7");
                        transformRecommendInfo(recommendInfo);
                        // Network data is always merged as non-cache, carrying the load-finish
                        // flag of the last chained page.
                        mergeAndEmit(accumulatedInfos, false, pageType, bLoadFinish);
                        opusLoading = false;
                    }

                }
            }

            @Override
            public void onFail(int statusCode, String message, ProtocolError error) {
                if (!isAlive()) return;
                opusLoading = false;
                DebugLog.d("FriendsDynamicFragment","getOpusDynamic 8");
                // A failed cache read emits an empty cached result, and refreshView turns that
                // into a network load. A network failure carries the message that refreshView
                // shows.
                if (isCacheData) {
                    resultSubject.onNext(new DynamicRefreshResult(null, isCacheData, pageType, true, ""));
                } else {
                    resultSubject.onNext(new DynamicRefreshResult(null, isCacheData, pageType, false, message));
                }
            }
        };

        // 请求动态数据
        if (isCacheData) {
            // requestWithCache and request take the same arguments: code, page size 20, time
            // cursor, player id and feed cursor.
            protocol.requestWithCache(
                    code,
                    20,
                    timeCursor,
                    opusCount,
                    feedCursor,
                    callback);
        } else {
            protocol.request(
                    code,
                    20,
                    timeCursor,
                    opusCount,
                    feedCursor,
                    callback);
        }
    }

    private void loadComments(
            final int pageType,
            List<Long> feedIds,
            List<Long> opusIds,
            final List<EventInfo> eventInfos,
            final boolean isCacheData,
            final boolean isLoadFinish) {
        // Reset before the request starts, so the gift callback waits for this one.
        commentsLoaded = false;

        CommentInfoProtocol protocol = new CommentInfoProtocol(context);
        CommentInfoProtocol.Callback callback = new CommentInfoProtocol.Callback() {
            @Override
            public void onSuccess(List<EventCommentInfo> list) {
                if (isAlive()) {
                    commentsLoaded = true;
                    commentInfos = list;
                    // Whichever of the comment and gift callbacks finishes second merges both
                    // lists into the same eventInfos and emits.
                    if (giftsLoaded) {
                        // 都加载完成了
                        List<EventInfo> resultList = mergeExtraInfo(eventInfos, commentInfos, sendGiftInfos);
                        resultSubject.onNext(new DynamicRefreshResult(resultList, isCacheData, pageType, isLoadFinish, ""));
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String message, ProtocolError error) {
                if (isAlive()) {
                    commentsLoaded = true;
                    // A failed request still marks comments as done, so the page is emitted
                    // without comment lists from this request.
                    if (giftsLoaded) {
                        // 都加载完成了
                        List<EventInfo> resultList = mergeExtraInfo(eventInfos, commentInfos, sendGiftInfos);
                        resultSubject.onNext(new DynamicRefreshResult(resultList, isCacheData, pageType, isLoadFinish, ""));
                    }
                }
            }
        };

        if (isCacheData) {
            protocol.requestWithCache(ServerTime.getUserId(), feedIds, opusIds, 3, callback);
        } else {
            protocol.request(ServerTime.getUserId(), feedIds, opusIds, 3, callback);
        }
    }

    private void loadGifts(
            final int pageType,
            List<Long> feedIds,
            List<Long> opusIds,
            final List<EventInfo> eventInfos,
            final boolean isCacheData,
            final boolean isLoadFinish) {
        giftsLoaded = false;

        GiftInfoProtocol protocol = new GiftInfoProtocol(context);
        GiftInfoProtocol.GiftInfoCallback callback = new GiftInfoProtocol.GiftInfoCallback() {
            @Override
            public void onSuccess(List<EventSendGiftInfo> list) {
                if (isAlive()) {
                    giftsLoaded = true;
                    sendGiftInfos = list;
                    if (commentsLoaded) {
                        // 都加载完成了
                        List<EventInfo> resultList = mergeExtraInfo(eventInfos, commentInfos, sendGiftInfos);
                        resultSubject.onNext(new DynamicRefreshResult(resultList, isCacheData, pageType, isLoadFinish, ""));
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String message, ProtocolError error) {
                if (isAlive()) {
                    // A failed request still marks gifts as done, so the page is emitted without
                    // waiting further.
                    giftsLoaded = true;
                    if (commentsLoaded) {
                        // 都加载完成了
                        List<EventInfo> resultList = mergeExtraInfo(eventInfos, commentInfos, sendGiftInfos);
                        resultSubject.onNext(new DynamicRefreshResult(resultList, isCacheData, pageType, isLoadFinish, ""));
                    }
                }
            }
        };

        if (isCacheData) {
            protocol.requestWithCache(ServerTime.getUserId(), feedIds, opusIds, 5, callback);
        } else {
            protocol.request(ServerTime.getUserId(), feedIds, opusIds, 5, callback);
        }
    }

    private void mergeAndEmit(final List<EventInfo> eventInfos,
                              final boolean isCacheData, final int pageType, final boolean isLoadFinish) {
        List<Long> commentFeedIds = new ArrayList<>();
        List<Long> commentOpusIds = new ArrayList<>();
        List<Long> giftFeedIds = new ArrayList<>();
        List<Long> giftOpusIds = new ArrayList<>();

        // 普通动态id列表
        commentOpusIds.clear();
        commentFeedIds.clear();
        giftOpusIds.clear();
        giftFeedIds.clear();

        for (int i = 0; i < eventInfos.size(); ++i) {
            // 区分普通动态和通讯录动态
            EventInfo item = eventInfos.get(i);
            // Items from contact source 6 get the matching contact's name before they are emitted.
            if(item.getPhoneContactSource() == 6){
                //如果是phone source=6
                fillPhoneContactNickname(item);
            }

            if (item.getCommentNum() > 0 && item.getEventType() == 0) {
                // Type 0 items are assumed to carry opus base info, since its opus id is read
                // without a null check.
                commentOpusIds.add(item.getOpusBaseInfo().getOpusId());
                commentFeedIds.add(item.getFeedId());
            }
            if (item.getSendGiftNum() > 0 && item.getEventType() == 0) {
                giftOpusIds.add(item.getOpusBaseInfo().getOpusId());
                giftFeedIds.add(item.getFeedId());
            }
        }

        // Each flag is set to true at once when its request is skipped, so only requested data is
        // waited for.
        if (giftFeedIds.size() > 0) {
            // 有礼物动态，请求礼物
            loadGifts(pageType, giftFeedIds, giftOpusIds, eventInfos, isCacheData, isLoadFinish);
        } else {
            giftsLoaded = true;
        }

        if (commentFeedIds.size() > 0) {
            // 有评论和动态，请求评论
            loadComments(pageType, commentFeedIds, commentOpusIds, eventInfos, isCacheData, isLoadFinish);
        } else {
            commentsLoaded = true;
        }

        // Both flags can be true here only when neither request was started.
        if (giftsLoaded && commentsLoaded) {
            List<EventInfo> resultList = mergeExtraInfo(eventInfos, null, null);
            resultSubject.onNext(new DynamicRefreshResult(resultList, isCacheData, pageType, isLoadFinish, ""));
        }
    }

    private void fillPhoneContactNickname(EventInfo item) {
        //如果查询通讯录为null则查询
        if(phoneContacts == null){
            phoneContacts = PhoneContactDao.queryContacts(ServerTime.getUserId());
        }
        if(phoneContacts != null){
            for (PhoneContact phoneContact : phoneContacts) {
                // Matches on a positive player id equal to the event player's id, and the first
                // match wins.
                if(item.getEventPlayer() != null
                        &&phoneContact.getPlayerId() > 0 && phoneContact.getPlayerId() == item.getEventPlayer().getPlayerId()){
                    item.setPhoneContactNickname(phoneContact.getName());
                    break;
                }
            }
        }
    }

    private List<EventInfo> mergeExtraInfo(
            final List<EventInfo> eventInfos,
            List<EventCommentInfo> commentInfos,
            List<EventSendGiftInfo> sendGiftInfos) {
        List<EventInfo> eventInfoList = new ArrayList<>();
        // Returns a new list holding the same EventInfo objects, which are updated in place. Null
        // or empty input gives an empty list.
        if (eventInfos == null || eventInfos.isEmpty()) {
            return eventInfoList;
        }

        boolean hasComments = false;
        if (commentInfos != null && !commentInfos.isEmpty()) {
            // 有评论信息，直接合并
            hasComments = true;
        }

        boolean hasGifts = false;
        if (sendGiftInfos != null && !sendGiftInfos.isEmpty()) {
            // 有礼物信息，直接合并
            hasGifts = true;
        }

        for (int i = 0; i < eventInfos.size(); ++i) {
            EventInfo item = eventInfos.get(i);
            // Matching is by feed id. If several entries share a feed id, the last one overwrites
            // earlier ones.
            if (hasComments) {
                for (EventCommentInfo commentItem : commentInfos) {
                    if (commentItem.getFeedId() == item.getFeedId()) {
                        item.setCommentList(commentItem.getCommentList());
                    }
                }
            }

            if (hasGifts) {
                for (EventSendGiftInfo giftItem : sendGiftInfos) {
                    if (giftItem.getFeedId() == item.getFeedId()) {
                        item.setSendGiftPlayer(giftItem.getSendGiftPlayer());
                    }
                }
            }

            eventInfoList.add(item);
        }

        return eventInfoList;
    }

    /**
     * 推荐动态数据
     */
    private void transformRecommendInfo(EventDynamicInfo data) {
        // Inserts recommendation content into accumulatedInfos and then sets recommendInfo to
        // null, so null input changes nothing.
        if(DebugLog.isDebug()){
            DebugLog.d("FriendsDynamicFragment","transformRecommendInfo info："+data);
        }
        if (data == null) {
            return;
        }

        // 封装通讯录动态
        DynamicContactsEventInfo addrBookInfo = null;

        // Whether anything was accumulated before insertion decides whether a bare contacts card
        // is still added.
        boolean emptyAccumulatedInfos = false;
        if (ListUtils.isEmpty(accumulatedInfos)) {
            emptyAccumulatedInfos = true;
        }

        // A contacts card (type 100) is added when contact players exist, or as an empty card when
        // nothing else is accumulated.
        if (ListUtils.isNotEmpty(data.getAddrPlayerBaseList())) {
            // 有通讯录信息
            addrBookInfo = new DynamicContactsEventInfo();
            addrBookInfo.setEventType(100);

            addrBookInfo.setAddrContent(data.getAddrContent());
            addrBookInfo.setAddrPlayerNum(data.getAddrPlayerNum());
            addrBookInfo.setAddrPlayerBaseList(data.getAddrPlayerBaseList());
        } else if (emptyAccumulatedInfos) {
            addrBookInfo = new DynamicContactsEventInfo();
            addrBookInfo.setEventType(100);
        }

        if (addrBookInfo != null) {
            // The card goes right after the first item, or becomes the only item when the list is
            // empty.
            if (accumulatedInfos.size() > 0) {
                accumulatedInfos.add(1, addrBookInfo);
            } else {
                accumulatedInfos.add(addrBookInfo);
            }
        }

        List<EventInfo> recommendItems = null;

        // Contact-based recommendations (type 101, with contact names filled in) take priority,
        // and general recommendations (type 102) are used only when there are none.
        if (ListUtils.isNotEmpty(data.getAddrOpusInfo())) {
            // 通讯录推荐
            recommendItems = data.getAddrOpusInfo();
            for (EventInfo item : recommendItems) {
                item.setEventType(101);
                fillPhoneContactNickname(item);
            }
        } else if (ListUtils.isNotEmpty(data.getRecommendOpusInfo())) {
            // 推荐
            recommendItems = data.getRecommendOpusInfo();
            for (EventInfo item : recommendItems) {
                item.setEventType(102);
            }
        }

        // Recommendations go after the card or after the first item. For example, [A,card,B] with
        // R1,R2 becomes [A,card,R1,R2,B]. With only [card], size 1 appends them: [card,R1,R2].
        if (ListUtils.isNotEmpty(recommendItems)) {
            if (accumulatedInfos.size() > 1) {
                if (addrBookInfo != null) {
                    accumulatedInfos.addAll(2, recommendItems);
                } else {
                    accumulatedInfos.addAll(1, recommendItems);
                }
            } else {
                accumulatedInfos.addAll(recommendItems);
            }
        }

        // Cleared so later empty pages do not insert the same recommendations again.
        recommendInfo = null;
    }

    @Override
    public void onClick(View v) {
        // Tracking errors are ignored so the click always reaches handleClick.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignored) {
        }
        handleClick(v);
    }
}
