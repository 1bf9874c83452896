/*
 * Lists the current user's own works in a paged list, and when one is tapped posts a
 * ShareOpusEvent carrying that work to the chat given by the "ChatFragmentID" argument, then
 * closes. Four sibling views (list, loading, error and noNetworkView) share the screen, and each
 * show*View method makes one of them visible and hides the other three. Every resume resets page
 * to 1 and requests the list. If only the outer account is signed in, it first runs the KTV login
 * instead. loadOpusList clears canLoadMore while a request runs; success replaces or appends rows
 * depending on page, and failure rolls page back.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.statistics.trace.TraceEvents;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.LifecycleInitiation;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.account.AccountManager.LoginCallback;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.ShareOpusEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;
import com.zaltatro.ktv.android.song.adapter.OpusAdapter;
import com.zaltatro.ktv.android.song.entity.SharedOpus;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.statistics.StatisticsSession;

import de.greenrobot.event.EventBus;

/**
 * 我的K歌作品列表界面
 */
public class MyOpusListFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    private OpusAdapter adapter;

    private View noNetworkView;
    private ImageView placeholderImage;
    private Button loginButton;

    /**
     * 加载中区域
     */
    private View loadingView;

    /**
     * 加载错误
     */
    private LinearLayout errorView;
    private Button reloadButton;
    private TextView messageText;

    /**
     * Read once from the arguments and passed unchanged in every ShareOpusEvent.
     */
    private int chatFragmentId = 0;

    /**
     * A page that returns exactly this many rows is taken to mean more may follow.
     */
    private final int pageSize = 10;
    /**
     * 1-based page of the next request; pull-up advances it before sending, and a failure moves it
     * back.
     */
    private int page = 1;
    /**
     * False while a request is in flight, so pull-up cannot stack a second request.
     */
    private boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Account, lifecycle and statistics setup run before super.onViewCreated and before any
        // view code reads AccountManager.
        AccountManager.setEnabled(true);
        LifecycleInitiation.onKtvCreate();
        StatisticsSession.init(mActivity);
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be present; a missing key yields 0.
        chatFragmentId = getArguments().getInt("ChatFragmentID");
        initViews(view);
        // bindListeners needs the list view and adapter that initViews creates, so it must come
        // after it.
        bindListeners();
        KtvStatistics.onEvent(mActivity, "ktv_share_private_click");
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads on every resume, so returning to the screen refetches from the first page.
        refreshIfLoggedIn();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View parent) {
        initDelegates();
        getTitleDelegate().setTitle("我的K歌作品");
        getTitleDelegate().enableBack();

        listView = (KtvPullToRefreshListView) parent.findViewById(R.id.ng);
        // Pull-to-refresh gestures are off; further pages come only through load-more.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);

        emptyLayout = new EmptyLayout(mActivity, listView);
        adapter = new OpusAdapter(mActivity);
        listView.setAdapter(adapter);
        ListViewUtil.setupListView((ListView) listView.getRefreshableView());

        noNetworkView = parent.findViewById(R.id.ass);

        placeholderImage = (ImageView) parent.findViewById(R.id.ast);
        loginButton = (Button) parent.findViewById(R.id.asv);

        loadingView = parent.findViewById(R.id.arw);

        errorView = (LinearLayout) parent.findViewById(R.id.asw);
        messageText = (TextView) parent.findViewById(R.id.ajv);
        reloadButton = (Button) parent.findViewById(R.id.ab);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the error text and a toast are shown and the current view is kept;
                // otherwise the list reloads from page 1 behind the loading view.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    messageText.setText("无法连接网络");
                    ToastUtils.showFailureRes(mActivity, 2131820752);
                    return;
                }
                showLoadingView();
                page = 1;
                loadOpusList();
            }
        });
        loginButton.setOnClickListener(new ClickDebounceListener() {
            @Override
            protected void onThrottledClick(View v) {
                LoginHelper.startLoginPage(mActivity);
            }
        });
        // With neither login state noNetworkView is shown; otherwise the loading view stays up
        // until the request from onFragmentResume answers.
        if (!AccountManager.isKtvLoggedIn() && !AccountManager.isLoggedIn()) {
            showNoNetworkView();
        } else {
            showLoadingView();
        }
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!canLoadMore) {
                    return;
                }
                // Advanced before the request, so onFail must step it back if the request fails.
                page++;
                loadOpusList();
            }
        });
        adapter.setOnOpusClickListener(new OpusAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(PBOpusInfo opusInfo) {
                onSharePlayOpus(opusInfo);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示请求出错的消息信息。
     *
     * @param msg String - 待显示的消息
     */
    private void showErrorMessage(String msg) {
        // When not connected, the server message is replaced with a fixed resource string.
        if (!NetworkUtils2.isNetworkConnected(mActivity)) {
            msg = getResources().getString(2131822666);
        }

        // The full error view appears only when nothing is listed; with rows on screen a toast is
        // used so the rows stay visible.
        if (adapter.isEmpty()) {
            messageText.setText(msg);
            showErrorView();
        } else {
            ToastUtils.showFailure(mActivity, msg);
        }
    }

    private void showEmptyState() {
        showListView();
        // Only an empty first page shows the empty layout with its record button; an empty later
        // page just keeps the list visible.
        if (page == 1) {
            emptyLayout.setEmptyMessage("你还没有上传过作品");
            Button btn = emptyLayout.getEmptyButton();
            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
                btn.setText("去录歌");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(SongMainFragment.class, null);
                    }
                });
            }
            emptyLayout.showEmpty();
        }
    }

    /**
     * 加载作品列表
     */
    private void loadOpusList() {
        // Cleared before sending and set again in both callbacks, so pull-up is blocked for the
        // whole request.
        canLoadMore = false;
        new OpusListProtocol(mActivity).loadOpusList(FileSizeFormat.getPlayerId(), 0,
                page,
                pageSize,
                true,
                new OpusListProtocol.Callback() {
                    @Override
                    public void onSuccess(SGetOpusList sGetOpusList) {
                        canLoadMore = true;
                        if (CollectionUtils.isEmpty(sGetOpusList.getOpusInfo())) {
                            listView.loadFinish(true);
                            showEmptyState();
                        } else {
                            showListView();
                            // Example: 10 rows with pageSize 10 leaves loading open; 7 rows marks
                            // loading as finished.
                            listView.loadFinish(sGetOpusList.getOpusInfo().size() == pageSize ? false : true);
                            // Page 1 replaces the adapter's rows; any later page is appended.
                            if (page == 1) {
                                adapter.setList(sGetOpusList.getOpusInfo());
                            } else {
                                adapter.addData(sGetOpusList.getOpusInfo());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        canLoadMore = true;
                        // Steps back the pull-up increment so the next pull-up asks for the same
                        // page again; page 1 is never taken below 1.
                        if (page > 1) {
                            page--;
                        }
                        showErrorMessage(errMsg);
                        if (DebugLog.isDebug) {
                            DebugLog.log("MyOpusListFragment", errMsg);
                        }
                    }
                });
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        showLoadingView();
        // page is not reset here, so the load uses whatever page is current.
        loadOpusList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLoadingView();
        refreshIfLoggedIn();
    }

    private void refreshIfLoggedIn() {
        // Reset before branching; only the KTV-session branch requests here, and with neither
        // login state no request is made and the current view stays as it is.
        page = 1;
        if (AccountManager.isKtvLoggedIn()) {
            loadOpusList();
        } else if (AccountManager.isLoggedIn() && !AccountManager.isKtvLoggedIn()) {
            // 如果已经登录上通行证，但这里还没有同步，则在调用方法逻辑内重新请求登录
            loginAndRefresh();
        }
    }

    /**
     * 登录并刷新数据
     */
    private void loginAndRefresh() {
        // Offline: shows the error view and a toast and skips the login.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            messageText.setText("无法连接网络");
            showErrorView();
            ToastUtils.showFailureRes(mActivity, 2131820752);
            return;
        }
        showLoadingView();
        LoginCallback loginCallback = new LoginCallback() {
            // The success callback does nothing, so the loading view shown above stays until some
            // later load replaces it; on failure the noNetworkView state is shown.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showFailure(mActivity, errMsg);
                showNoNetworkView();
            }
        };
        AccountManager.login(mActivity, loginCallback);
    }

    private void showListView() {
        errorView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        errorView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showNoNetworkView() {
        errorView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void onSharePlayOpus(PBOpusInfo opusInfo) {
        // Works without base info are ignored, and nothing is shared when checkNetworkUnavailable
        // blocks it.
        if (opusInfo == null || opusInfo.getBaseInfo() == null) {
            return;
        }
        if (checkNetworkUnavailable()) {
            return;
        }
        ServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.SHARE_OPUS_TO_CHAT));
        KtvStatistics.onEvent(mActivity, "ktv_share_ting_chat");
        OpusBaseInfo baseInfo = opusInfo.getBaseInfo();
        // The event carries chatFragmentId plus the work's id and name and the current user's
        // nickname and avatar.
        EventBus.getDefault().post(
                new ShareOpusEvent(chatFragmentId, new SharedOpus(
                        baseInfo.getOpusId(),
                        baseInfo.getOpusName(),
                        AccountManager.getNickName(),
                        AccountManager.getUserInfo().avatar)));
        if (DebugLog.isDebug) {
            DebugLog.log("MyOpusListFragment", opusInfo.getBaseInfo().getOpusId() + " " +
                    opusInfo.getBaseInfo().getOpusName() + " " +
                    AccountManager.getNickName() + " " +
                    AccountManager.getUserInfo().avatar);
        }
        // The screen closes right after posting the event.
        finish();
    }

    /**
     * @return true 已经没有网络
     */
    private boolean checkNetworkUnavailable() {
        // Starts as blocked: it returns false only when connected and either in online mode or not
        // on the main thread. When offline it toasts; when connected and on the main thread
        // outside online mode, it shows the offline dialog and stays true.
        boolean flag = true;
        // 判断网络是否可用
        if (!NetworkUtils2.isNetworkConnected(mActivity)) {
            ToastUtils.showFailure(mActivity, "未找到可用的网络");
        } else if (CommonEnvironment.isOnlineMode()
                || Looper.getMainLooper() != Looper.myLooper()) {
            flag = false;
        } else {
            DisplayUtils.showOfflineDialog(mActivity);
        }
        return flag;
    }


}
