/*
 * Shows a paged feed of singing events from followed users, loaded 20 at a time through
 * FollowingEventProtocol into a pull-to-refresh RecyclerView, with a login bar while the user is
 * signed out. Pull-down, reloadList, the empty view's retry and becoming visible before the first
 * load all reset page to 1 and call requestEvents; pull-up calls it with the current page. The
 * loading flag blocks overlapping requests, and initialLoad picks requestFirst over requestNext
 * until the first round ends. Resume and the login bar drive a login attempt, after which the list
 * reloads if it is empty or the follow count changed.
 */
package com.zaltatro.ktv.android.dynamic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.FllowingSingEventInfo;
import com.zaltatro.dto.sing.event.FollowingSingEventList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.recycler.RecyclerBaseAdapter.OnItemClickListener;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.account.AccountManager.LoginCallback;
import com.zaltatro.ktv.android.common.util.ErrorViewHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshRecyclerView;
import com.zaltatro.ktv.android.dynamic.adapter.FollowingSingAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.FollowingEventProtocol;
import com.zaltatro.ktv.android.eventbus.dynamic.FollowingCountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态+关注 列表
 */
public class FriendAttentionListFragment extends KtvSwipeBaseFragment implements View.OnClickListener {

    private FollowingSingAdapter adapter;
    private KtvEmptyView emptyView;
    private KtvPullToRefreshRecyclerView refreshList;
    /**
     * Next page to request, counted from 1; reset to 1 for a fresh load and advanced after each
     * successful page.
     */
    private int page = 1;
    /**
     * Follow count read at the last request; refreshListIfNeeded reloads when the account's
     * current count differs from it.
     */
    private int followCount = 0;
    /**
     * True while a request is in flight; requestEvents returns at once while it is set.
     */
    private boolean loading = false;
    /**
     * True until the first load round ends; it selects requestFirst and the APM report, and is
     * cleared by startRefreshing, by onFail, or when there are no follows.
     */
    private boolean initialLoad = true;

    private List<FllowingSingEventInfo> events = new ArrayList<FllowingSingEventInfo>();

    private RelativeLayout loginBar;
    private Button loginButton;
    /**
     * Set while AccountManager.login runs, so taps on the login bar are ignored meanwhile.
     */
    private boolean loggingIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        bindListeners();

    }

    private void initViews(View view) {

        initLoginViews(view);

        refreshList = (KtvPullToRefreshRecyclerView) view.findViewById(R.id.t2);

        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setLoadMoreEnable(true);

        adapter = new FollowingSingAdapter(roomListEntity, R.layout.db, events);
        LinearLayoutManager layoutManager = new LinearLayoutManager(roomListEntity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        refreshList.getRefreshableView().setLayoutManager(layoutManager);
        refreshList.setAdapter(adapter);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        // A retry from the error view restarts at page 1 and shows the loading state until the
        // callback hides it.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                page = 1;
                requestEvents();
            }
        });
        emptyView.hideAllView();


    }

    private void initLoginViews(View view) {
        loginBar = (RelativeLayout) view.findViewById(R.id.sb);
        loginButton = (Button) view.findViewById(R.id.agv);
        // The bar is shown only while signed out; reloadList and onVisibilityChanged hide it again
        // later.
        if (AccountManager.isLoggedIn()) {
            loginBar.setVisibility(View.GONE);

        } else {
            loginBar.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {

        refreshList.setOnRefreshListener(new KtvPullToRefreshRecyclerView.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                requestEvents();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up keeps page as it is, because onSuccess already advanced it past the last
                // loaded page.
                requestEvents();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int realPosition) {
                FllowingSingEventInfo data = adapter.getItem(realPosition);
                // Null items are skipped, so a tap on a position with no data does nothing.
                if (data != null) {
                    ZoneNavigator.openZone(data.getEventPlayer().getPlayerId());
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int realPosition) {
                return false;
            }
        });

        loginBar.setOnClickListener(this);
        loginButton.setOnClickListener(this);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Login is checked only once setup is done (isInit false) and while the tab is shown.
        if (!isInit && !hidden) {
            refreshLoginState();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestEvents() {
        // Drops the call while one is running, so a pull during a load does not fetch the same
        // page twice.
        if (loading) {
            return;
        }
        followCount = AccountManager.getFollowCount();
        // With no follows there is nothing to fetch. The spinner is stopped and the empty message
        // is shown.
        if (followCount <= 0) {
            refreshList.onRefreshComplete();
            emptyView.hideAllView();
            emptyView.showEmpty();
            initialLoad = false;
            return;
        }
        // The APM metric is reported only for the first load round.
        if (initialLoad) {
            ApmReporter2.getInstance().report(ApmDataEnum.APM_ATTENTION_ALL_LIST, -2L);
        }
        loading = true;
        final FollowingEventProtocol followingEventProtocol = new FollowingEventProtocol(roomListEntity);
        FollowingEventProtocol.Callback callback = new FollowingEventProtocol.Callback() {
            @Override
            public void onSuccess(FollowingSingEventList modeltracks) {
                refreshList.onRefreshComplete();
                emptyView.hideAllView();
                loading = false;
                List<FllowingSingEventInfo> singEventInfos = modeltracks != null ? modeltracks.getFllowingSingEventInfo() : null;
                // A null response, a null list or a zero total all count as empty; on the first
                // round this still moves on to startRefreshing, later it marks the list as fully
                // loaded.
                if (modeltracks == null || singEventInfos == null || modeltracks.getNum() == 0) {
                    emptyView.showEmpty();
                    if (initialLoad) {
                        startRefreshing();
                    } else {
                        refreshList.loadFinish(true);
                    }
                } else {
                    int totalNum = modeltracks.getNum();
                    // With totalNum 45, totalNum / 20 + 1 is 3, so the response for page 3 ends
                    // loading; any response with fewer than 20 items ends it as well.
                    if (page == (totalNum / 20 + 1) || singEventInfos.size() < 20) {
                        // 超过总页数，或者返回的列表长度不够一页，都认为已经到底部
                        refreshList.loadFinish(true);
                    } else {
                        refreshList.loadFinish(false);
                    }


                    // The field is replaced by this page's list; page 1 replaces the adapter's
                    // content, later pages are appended.
                    events = modeltracks.getFllowingSingEventInfo();

                    if (page > 1) {
                        adapter.addData(events);
                    } else {
                        adapter.setData(events);

                    }

                    // Advanced here after a success; onFail advances it only when page 1 failed
                    // and the adapter holds nothing.
                    page++;

                    // Posts the server's total on the EventBus for any subscriber.
                    EventBus.getDefault().post(new FollowingCountEvent(totalNum));

                    if (initialLoad) {
                        startRefreshing();
                    }

                }
            }

            @Override
            public void onFail(int errCode, String failMsg, ProtocolError protocolError) {
                ErrorViewHelper.showErrorOrToast(roomListEntity, adapter, emptyView, initialLoad, failMsg);
                if (adapter != null && !adapter.hasData() && page == 1) {
                    page++;
                }

                loading = false;
                refreshList.onRefreshComplete();
                // A failure in the first round is retried once: initialLoad is cleared first, so
                // the retry goes through requestNext from page 1, and a second failure takes the
                // else branch instead.
                if (initialLoad) {
                    initialLoad = false;
                    page = 1;
                    requestEvents();
                } else {
                    // 其他页请求失败提示重新加载
                    refreshList.loadFinish(false);
                    refreshList.hiddenFootLoading();
                }

            }

        };

        // The same callback serves both calls; only the protocol method differs, chosen by
        // initialLoad.
        if (initialLoad) {
            followingEventProtocol.requestFirst(page, 20, followCount, callback);
        } else {
            followingEventProtocol.requestNext(page, 20, followCount, callback);
        }
    }

    /**
     * Clears initialLoad before putting the list into its refreshing state, so requests from then
     * on are treated as non-initial.
     */
    private void startRefreshing() {
        initialLoad = false;
        refreshList.onRefreshing();
    }

    @Override
    public void scrollToTop() {
        if (refreshList != null && refreshList.getChildCount() > 0) {
            ((RecyclerView) refreshList.getRefreshableView()).scrollToPosition(0);
        }
    }

    @Override
    public void reloadList() {
        super.reloadList();
        // 对于还没显示的fragment可以不用请求
        if (hidden) {
            return;
        }
        page = 1;
        emptyView.showLoading();
        requestEvents();
        loginBar.setVisibility(View.GONE);
    }

    @Override
    public void onSkinChanged() {
        onSkinAllChanged();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // hidden mirrors visibility so reloadList and onFragmentResume skip work while the tab is
        // not seen.
        hidden = !isVisible;
        // Only the first load is started here, and only when signed in; the request runs 400 ms
        // later through handler.
        if (isVisible && initialLoad && AccountManager.isLoggedIn()) {
            page = 1;
            emptyView.showLoading();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestEvents();
                }
            }, 400);

            loginBar.setVisibility(View.GONE);
        }
    }

    private void refreshLoginState() {
        // Signed in: reload if needed; signed out but loginable: try to log in; otherwise nothing
        // happens.
        if (AccountManager.isLoggedIn()) {
            refreshListIfNeeded();
        } else if (AccountManager.isLoginable() && !AccountManager.isLoggedIn()) {
            tryLogin();
        }
    }

    private void tryLogin() {
        // Without a network nothing happens and loggingIn stays false.
        if (NetworkUtils.isNetworkAvailable(roomListEntity)) {
            showLoggingInText();
            loggingIn = true;
            AccountManager.login(roomListEntity, new LoginCallback() {
                public void onLoginSuccess() {
                    refreshListIfNeeded();
                    loggingIn = false;
                }

                public void onLoginFail(String msg) {
                    loggingIn = false;
                    showLoginText();
                }
            });
        }

    }


    private void showLoginText() {
        loginButton.setText("登录");
    }

    private void showLoggingInText() {
        loginButton.setText("登录中...");
    }

    private void refreshListIfNeeded() {
        if (AccountManager.isLoggedIn()) {
            int currentCount = AccountManager.getFollowCount();
            // Parsed as (adapter != null && empty) || count changed: an empty list, or one whose
            // follow count changed since the last request, is reloaded.
            if (adapter != null && adapter.getItemCount() == 0 || currentCount != followCount) {
                reloadList();
            }
        } else {
            // Signed out: the empty view is cleared and the list is left as it is.
            emptyView.hideAllView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sb
                || id == R.id.agv) {
            // Ignored while a login runs; offline taps only show a toast, otherwise
            // refreshLoginState starts a login if one is possible, else the login screen is shown.
            if (!loggingIn) {
                if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
                    ToastUtils.showToast(roomListEntity, 2131820752);
                    return;
                }
                if (AccountManager.isLoginable()) {
                    refreshLoginState();
                } else {
                    LoginHelper.showLogin(roomListEntity, null);
                }
            }

        }
    }


}
