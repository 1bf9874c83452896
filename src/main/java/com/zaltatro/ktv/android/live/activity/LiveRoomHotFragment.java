/*
 * Shows the hot live rooms in a pull-to-refresh grid with a loading, empty and error overlay.
 * onViewCreated builds the views, wires the listeners and sends the first request. The protocol
 * callbacks post message 17 (success) or 34 (failure) to the UI handler, and handleMessage then
 * fills the adapter or shows the empty or error state. The isLoading flag keeps requests from
 * overlapping. A RefreshSingingHelper that shares the adapter and grid is stopped while the list
 * scrolls and started again when scrolling goes idle, on resume, or on message 2451.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.skinpro.attrs.SkinDrawableType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.live.adapter.LiveRoomListAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;
import com.zaltatro.ktv.android.live.enitity.LiveInfoList;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.helper.RefreshSingingHelper;
import com.zaltatro.ktv.android.live.protocol.GetHotLiveRoomListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 直播页面-热门
 */
public class LiveRoomHotFragment extends KtvBaseTitleFragment {

    private KtvPTRGridListView mGridView;
    private LiveRoomListAdapter mAdapter;
    private KtvEmptyView emptyLayout;
    /**
     * Set in getHotList and cleared both in the protocol callbacks and in handleMessage, so a new
     * pull or retry is refused while a request is in flight.
     */
    private boolean isLoading;
    private RefreshSingingHelper refreshSingingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.ktv_fragment_live_room_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstance) {
        super.onViewCreated(view, saveInstance);
        KtvStatistics.onEvent(mContext, "ktv_live_chosenlist");
        // The helper must exist before initView, because initView hands it the adapter and the
        // grid.
        refreshSingingHelper = new RefreshSingingHelper(this);
        initView(view);
        // Listeners are wired after initView, because they use mGridView, mAdapter and
        // emptyLayout, which initView creates.
        addListener();
        getHotList();
    }

    private void addListener() {
        // Shared by the empty view and the error view: tapping either one retries the request, or
        // shows a toast when there is no network.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "似乎没有网络哦");
                } else {
                    getHotList();
                }
            }
        };
        emptyLayout.setEmptyViewClickListener(clickListener);
        emptyLayout.setErrorViewClickListener(clickListener);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "似乎没有网络哦");
                    // No request is made on this branch, so the refresh header is closed here,
                    // otherwise it would keep spinning.
                    mGridView.onRefreshComplete();
                } else {
                    getHotList();
                }
            }

            // Left empty because the grid only ever uses PULL_FROM_START or DISABLED.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
            }
        });
        mAdapter.setOnItemClickListener(new LiveRoomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LiveInfo liveInfo = mAdapter.getItemT(position);
                // A null item or a player id of 0 or less shows an error toast instead of opening
                // the room.
                if (liveInfo != null && liveInfo.getPlayerId() > 0) {
                    GotoLiveRoomHelper.startLiveRoomFragment(mContext, liveInfo.getRoomId(),
                            liveInfo.getPlayerId(), 11, 0, 3);

                } else {
                    ToastUtils.show(mContext, "直播间信息错误");
                }
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    AbsListView absListView, int state) {
                CacheUtils.log("liveroomlist:onScrollStateChanged!" + state);
                // Idle restarts the singing refresh, while touch scrolling and flinging clear
                // canRefresh so nothing refreshes mid-scroll.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    refreshSingingHelper.startRefreshSinging();
                } else if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    refreshSingingHelper.canRefresh = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message != null) {
            // 17 is posted by onSuccess. A null list only shows the empty view when nothing is
            // already displayed, so older rows stay on screen.
            if (message.what == 17) {
                // Cleared here as well as in the callback, so the flag is false before the result
                // is applied.
                isLoading = false;
                if (message.obj != null) {
                    LiveInfoList liveInfoList = (LiveInfoList) message.obj;
                    // The grid's title comes from the list name sent by the server.
                    getTitleDelegate().setTitle(liveInfoList.getListName());
                    getListSuccess(liveInfoList);
                } else {
                    mGridView.onRefreshComplete();
                    if (mAdapter == null || mAdapter.isEmpty()) {
                        emptyLayout.showEmpty();
                    }
                }
            } else if (message.what == 34) {
                isLoading = false;
                getListFail();
            } else if (message.what == 2451) {
                // 2451 marks the helper as due and runs its refresh task directly on this
                // handler's thread.
                refreshSingingHelper.isTimeToRefresh = true;
                refreshSingingHelper.getRefreshSingTask().run();
            }
        }
    }

    private void getListSuccess(LiveInfoList liveInfoList) {
        List<LiveInfo> list = liveInfoList.getLiveInfo();
        mGridView.onRefreshComplete();
        // A non-empty result turns pull-down refresh on (the grid starts DISABLED) and hides every
        // overlay.
        if (CollectionUtils.isNotEmpty(list)) {
            mAdapter.setList(list);
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            emptyLayout.hideAllView();
        } else {
            // An empty or null list is still passed to the adapter. If the adapter then reports
            // empty, pulling is turned off and only the empty view's tap can retry.
            mAdapter.setList(list);
            if (mAdapter != null && mAdapter.isEmpty()) {
                mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                emptyLayout.showEmpty();
            }
        }
    }

    private void getListFail() {
        mGridView.onRefreshComplete();
        // After a failure the rows already shown are kept, and the error view appears only when
        // there is nothing to show.
        if (mAdapter != null && mAdapter.isEmpty()) {
            showErrorView();
        }
    }

    private void showErrorView() {
        String errorMsg = getString(R.string.ktv_list_error_msg);
        // When there is no connection, the network message replaces the resource text.
        if (!NetworkUtils.isConnected(mContext)) {
            errorMsg = "似乎没有网络哦，请刷新重试！";
        }
        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout.setErrorMessage(errorMsg);
        emptyLayout.showError();
    }

    private void initView(View rootView) {
        initDelegates();
        rootView.findViewById(R.id.ktv_title_bar_bottom_line).setVisibility(View.VISIBLE);
        rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(SkinDrawableType.BACKGROUND));

        mGridView = (KtvPTRGridListView) rootView.findViewById(R.id.ktv_live_room_home_grid_view);
        mAdapter = new LiveRoomListAdapter(this);
        mGridView.setLoadMoreEnable(false);
        // Pulling stays off until the first non-empty result, so a pull cannot start while the
        // loading view is up.
        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mGridView.setAdapterByDisPlayMode(mAdapter, 1);
        mGridView.getRefreshableView().setSelection(0);
        mGridView.setScrollingWhileRefreshingEnabled(true);

        emptyLayout = (KtvEmptyView) rootView.findViewById(R.id.ktv_empty_fragment_container);
        // The loading state stays until the first success or failure message replaces it.
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("主播正在赶来的路上");

        refreshSingingHelper.setAdapter(mAdapter);
        refreshSingingHelper.setGridView(mGridView);

    }

    private void getHotList() {
        // Only one request at a time: pulls or retries made while loading are ignored.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new GetHotLiveRoomListProtocol(mContext).request(new GetHotLiveRoomListProtocol.Callback() {
            @Override
            public void onSuccess(LiveInfoList liveInfoList) {
                isLoading = false;
                Message message = new Message();
                message.what = 17;
                message.obj = liveInfoList;
                // The result goes through sendMessageExcuteAfterFirstStart with the UI handler, so
                // the views are updated in handleMessage and not in this callback.
                sendMessageExcuteAfterFirstStart(getUiHandler(), message);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                isLoading = false;
                Message message = new Message();
                message.what = 34;
                sendMessageExcuteAfterFirstStart(getUiHandler(), message);
            }

        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Restarts the singing refresh each time the page becomes visible again.
        refreshSingingHelper.startRefreshSinging();
    }

    @Override
    public void onDestroyView() {
        // The helper is cleared before the views it holds are destroyed.
        refreshSingingHelper.clear();
        super.onDestroyView();
    }

}
