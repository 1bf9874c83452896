/*
 * Shows one paged grid of live rooms, either hot or newest, chosen by the DATA_TYPE argument. On
 * first open, getLiveRoomList reads only the local cache. That result travels as a
 * MSG_SET_DATA_INFO message to handleMessage, which displays it, clears isFirstRequest and puts
 * the grid into its refreshing state. From then on, requests go to the network. Pull-down reloads
 * page 1, and pull-up asks for the next page. The isLoading flag keeps at most one request in
 * flight. On a network failure, the page counter is rolled back, or an error view is shown.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.live.adapter.LiveRoomListAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;
import com.zaltatro.ktv.android.live.enitity.LiveInfoList;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.GetLiveRoomListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 直播间列表：热门、最新作品列表
 */
public class LiveRoomRecommendNewestFragment extends KtvSwipeBaseFragment {

    /**
     * Posted by every list callback; handleMessage treats it as cache data while isFirstRequest is
     * still true, otherwise as network data for currentPage.
     */
    public static final int MSG_SET_DATA_INFO = 1;

    /**
     * In handleMessage, a non-empty cached list replaces the adapter contents, but unlike
     * getCachedOpusSuccess this path starts no refresh afterwards.
     */
    public static final int MSG_SET_CACHE_DATA_INFO = 2;

    /**
     * Page number of the next or latest request. Page 1 replaces the list and higher pages append
     * to it.
     */
    private int currentPage = 1;
    /**
     * Used both as the requested page size and as the threshold for deciding that no more pages
     * remain.
     */
    private final int PAGE_SIZE = 50;

    private LiveRoomListAdapter mAdapter;
    private KtvPTRGridListView mGridView;
    private KtvEmptyView emptyLayout;
    /**
     * Set while a request is outstanding. Both callbacks clear it, and handleMessage clears it
     * again.
     */
    private boolean isLoading = false;
    /**
     * Stays true until the first cache result is handled or the first request fails; while true,
     * getLiveRoomList reads the cache instead of the network.
     */
    private boolean isFirstRequest = true;
    private int dataType;//1为热门；2为最新

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, dataType stays 0, which is reported to APM as "2" and passed as
            // source 4 when an item is opened.
            dataType = bundle.getInt(LiveRoomListFragment.DATA_TYPE);
        }
        // The timer is closed by endTime in the success callback under the same LIVE_ROOM_LIST
        // key.
        ApmReporter2.getInstance().startTime(ApmDataEnum.LIVE_ROOM_LIST, -2L);
        ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_ROOM_LIST, "para",dataType == 1 ? "1" : "2");
        initView(view);
        addListeners();
        getLiveRoomList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hf, null);
    }

    private void initView(View view) {
        mGridView = (KtvPTRGridListView) view.findViewById(R.id.aa2);
        mAdapter = new LiveRoomListAdapter(mContext);
        mGridView.setLoadMoreEnable(true);
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView.setAdapterByDisPlayMode(mAdapter, 1);
        mGridView.getRefreshableView().setSelection(0);
        mGridView.setScrollingWhileRefreshingEnabled(true);

        emptyLayout = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyLayout.showLoading();
        // A retry from the error view restarts at page 1, so the next success replaces the whole
        // list.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                } else {
                    currentPage = 1;
                    getLiveRoomList();
                }
            }
        });
    }


    private void addListeners() {
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                    // Without network, the pull gesture is ended at once so the refresh indicator
                    // does not keep spinning.
                    mGridView.onRefreshComplete();
                } else {
                    currentPage = 1;
                    getLiveRoomList();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                    mGridView.hiddenFootLoading();
                } else {
                    // The page is advanced only when no request is running, because
                    // getLiveRoomList would otherwise return early and that page would be skipped.
                    if (!isLoading) {
                        currentPage++;
                        getLiveRoomList();
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new LiveRoomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LiveInfo info = mAdapter.getItemT(position);
                // An item opens only with a positive player id, passing 3 as the source for the
                // hot list and 4 for the newest list.
                if (info != null && info.getPlayerId() > 0) {
                    GotoLiveRoomHelper.startLiveRoomFragment(mContext, info.getRoomId(),
                            info.getPlayerId(), dataType == 1 ? 3 : 4);
                } else {
                    ToastUtils.showToast(mContext, "直播间信息错误");
                }
            }
        });
    }

    /**
     * 请求直播间列表
     */
    private void getLiveRoomList() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        GetLiveRoomListProtocol protocol = new GetLiveRoomListProtocol(mContext);
        GetLiveRoomListProtocol.Callback callback = new GetLiveRoomListProtocol.Callback() {
            @Override
            public void onSuccess(LiveInfoList liveInfoList) {
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_ROOM_LIST,true);
                ApmReporter2.getInstance().endTime(ApmDataEnum.LIVE_ROOM_LIST,-2);
                isLoading = false;
                // The result is routed through the message handler rather than applied here;
                // handleMessage decides whether it is cache or network data.
                Message msg = new Message();
                msg.what = MSG_SET_DATA_INFO;
                msg.obj = liveInfoList;
                sendMessageExcuteAfterFirstStart(getMessageHandler(), msg);
            }

            @Override
            public void onFail(int errorCode, String errMsg, ProtocolError error) {
                isLoading = false;
                getListFail();
            }
        };

        if (isFirstRequest) {
            //首次打开，只加载本地缓存
            protocol.getCache(dataType, currentPage, PAGE_SIZE, callback);
        } else {
            // Network requests take page, size and type, in a different argument order from
            // getCache.
            protocol.request(currentPage, PAGE_SIZE, dataType, callback);
        }
    }

    private void getListSuccess(LiveInfoList liveInfoList, int pageNum) {
        List<LiveInfo> list = liveInfoList.getLiveInfo();
        mGridView.onRefreshComplete();
        if (CollectionUtils.isNotEmpty(list)) {
            // Page 1 replaces the adapter contents, and later pages are appended to the existing
            // items.
            if (pageNum == 1) {
                mAdapter.setList(list);
            } else {
                mAdapter.addData(list);
            }

            // A full page of 50 leaves load-more enabled, while a short page of, say, 37 marks the
            // list as finished.
            mGridView.loadFinish(list.size() >= PAGE_SIZE ? false : true);
            emptyLayout.hideAllView();
        } else {
            // An empty page 1 clears the adapter, but an empty later page keeps the rows already
            // shown. The empty view appears only when the adapter holds nothing.
            if (pageNum == 1) {
                mAdapter.setList(list);
            }
            mGridView.loadFinish(true);
            if (mAdapter != null && mAdapter.isEmpty())
                emptyLayout.showEmpty();
        }
    }

    /**
     * 获取失败相关处理方式
     */
    private void getListFail() {
        mGridView.loadFinish(false);
        mGridView.onRefreshComplete();
        mGridView.hiddenFootLoading();
        // After a network failure, an empty list shows the error view. Otherwise a toast is shown,
        // and a failed later page is stepped back so the next load more fetches it again.
        if (!isFirstRequest) {
            if (mAdapter != null && mAdapter.isEmpty()) {
                showErrorView();
            } else {
                // For example, if page 3 fails, the counter drops back to 2, so the next pull-up
                // asks for page 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
                showLoadMoreFail();
            }
        } else {
            // This branch handles a failed cache read. If there is no network, the error view is
            // shown; otherwise the list is requested again from page 1, and this time it goes to
            // the network because isFirstRequest is now false.
            isFirstRequest = false;
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, "似乎没有网络哦");

                mGridView.onRefreshComplete();
                showErrorView();
            } else {
                currentPage = 1;
                getLiveRoomList();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message with a null obj applies no data; a null network result still ends the
        // pull-down refresh, as in LiveRoomHotFragment.
        if (msg != null && msg.obj != null) {
            if (msg.what == MSG_SET_DATA_INFO) {
                isLoading = false;
                // While isFirstRequest is set, the data is treated as the cache result; afterwards
                // it is treated as the network page given by currentPage.
                if (isFirstRequest) {
                    getCachedOpusSuccess((LiveInfoList) msg.obj);
                } else {
                    getListSuccess((LiveInfoList) msg.obj, currentPage);
                }
            } else if (msg.what == MSG_SET_CACHE_DATA_INFO) {
                // An empty cached list leaves the adapter untouched, but isFirstRequest is cleared
                // either way, so later requests go to the network.
                List<LiveInfo> list = ((LiveInfoList) msg.obj).getLiveInfo();

                if (CollectionUtils.isNotEmpty(list)) {
                    mAdapter.setList(list);
                    mGridView.loadFinish(list.size() < PAGE_SIZE ? true : false);
                    emptyLayout.hideAllView();
                }
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                }
                isFirstRequest = false;
            }
        } else if (msg != null && msg.what == MSG_SET_DATA_INFO) {
            mGridView.onRefreshComplete();
        }
    }


    /**
     * The toast text depends on connectivity, so a dropped connection gets its own message.
     */
    private void showLoadMoreFail() {
        String noDataString = "数据加载失败，请刷新重试！";
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            noDataString = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showToast(mContext, noDataString);
    }


    /**
     * 数据库请求成功之后的回调，接口数据在次之后加载
     */
    private void getCachedOpusSuccess(LiveInfoList liveInfoList) {
        List<LiveInfo> list = liveInfoList.getLiveInfo();
        // The cached list is applied even when empty, and in that case the empty view is shown
        // before the network load begins.
        mAdapter.setList(list);
        if (CollectionUtils.isNotEmpty(list)) {
            mGridView.loadFinish(list.size() < PAGE_SIZE ? true : false);
            emptyLayout.hideAllView();
        } else{
            emptyLayout.showEmpty();
        }

        getDataAfterCache();
    }

    private void getDataAfterCache() {
        // The flag is cleared before the refreshing state starts, so any request made from then on
        // goes to the network instead of the cache.
        isFirstRequest = false;
        mGridView.onRefreshing();
    }

    private void showErrorView() {
        // The string resource is the default error text; it is replaced only when there is no
        // connection.
        String noDataString = getString(R.string.zk);
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            noDataString = "似乎没有网络哦，请刷新重试！";
        }
        emptyLayout.setErrorMessage(noDataString);
        emptyLayout.showError();
    }

    @Override
    public void scrollToTop() {
        if (mGridView != null) {
            mGridView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onFragmentSelected(boolean firstSelect) {
        // A request is made only before the first response has been handled, and the isLoading
        // guard drops it if the request from onViewCreated is still pending.
        if (isFirstRequest) {
            getLiveRoomList();
        }
    }
}
