/*
 * Keeps the "currently singing" text of live-room list rows up to date while the list is on
 * screen. RefreshSingTask is a polling tick: each run checks that the fragment is alive, visible
 * and not paused and that refresh is allowed, performs one refresh if isTimeToRefresh is set, and
 * reposts message 2451 on the fragment's UI handler 15 seconds later. A refresh reads the visible
 * range from the grid and widens it. It sends the player ids of those rows in one request and
 * writes the returned singing values back into the adapter. setAdapter and setGridView must be
 * called before a refresh can build its id list, and clear stops the cycle and drops every
 * reference.
 */
package com.zaltatro.ktv.android.live.helper;

import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.live.adapter.LiveRoomListAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;
import com.zaltatro.ktv.android.live.enitity.LiveSinging;
import com.zaltatro.ktv.android.live.enitity.LiveSingingList;
import com.zaltatro.ktv.android.live.protocol.GetLiveRoomSingingProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新直播列表的当前在唱内容
 */

public class RefreshSingingHelper {

    /**
     * Player ids of the rows in the current refresh range, in row order; the same list is cleared
     * and refilled on each refresh.
     */
    private List<Integer> refreshIdList;
    private LiveRoomListAdapter mAdapter;
    private KtvBaseFragment ktvBaseFragment;
    //刷新在唱逻辑用，每次计算刷新范围
    public int firstPos;
    /**
     * Last adapter index of the refresh range, inclusive, never above count - 1.
     */
    private int endPos;

    //标志是否是时候拉取数据
    public boolean isTimeToRefresh = false;
    //标志数据是否正在刷新
    public boolean isRefreshing = false;
    //标志当前刷新是否为可用状态
    public boolean canRefresh = true;

    /**
     * Created eagerly; clear() sets it to null and getRefreshSingTask builds a new one on demand.
     */
    private RefreshSingTask refreshSingTask = new RefreshSingTask();

    public class RefreshSingTask implements Runnable {
        @Override
        public void run() {
            // Any failed check returns before the repost, so no new message 2451 is queued;
            // startRefreshSinging queues one again.
            if (ktvBaseFragment != null) {
                if (!ktvBaseFragment.isAlive() || !ktvBaseFragment.getUserVisibleHint() || ktvBaseFragment.isPaused
                        || !canRefresh) {
                    return;
                }
                // The flag is consumed here, so at most one request goes out per tick and only
                // when the flag was set since the last refresh.
                if (isTimeToRefresh) {
                    refreshLiveRoomSinging();
                    isTimeToRefresh = false;
                }
                // Removing first keeps a single pending 2451 message, so repeated runs cannot
                // stack up parallel timers.
                ktvBaseFragment.getUiHandler().removeMessages(2451);
                ktvBaseFragment.getUiHandler().sendEmptyMessageDelayed(2451,
                        15000L);
            }
        }
    }

    private KtvPTRGridListView mGridView;

    public RefreshSingTask getRefreshSingTask() {
        if (refreshSingTask == null) {
            refreshSingTask = new RefreshSingTask();
        }
        return refreshSingTask;
    }

    public RefreshSingingHelper(KtvBaseFragment ktvBaseFragment) {
        this.ktvBaseFragment = ktvBaseFragment;
    }

    /**
     * Turns refreshing back on after canRefresh was set false, runs a pending refresh at once, and
     * queues the first tick only if none is already waiting.
     */
    public void startRefreshSinging() {
        if (ktvBaseFragment != null) {
            canRefresh = true;
            if (isTimeToRefresh) {
                refreshLiveRoomSinging();
                isTimeToRefresh = false;
            }
            if (!ktvBaseFragment.getUiHandler().hasMessages(2451)) {
                ktvBaseFragment.getUiHandler().sendEmptyMessageDelayed(2451,
                        15000L);
            }
        }
    }

    /**
     * 刷新当前在唱内容
     */
    private void refreshLiveRoomSinging() {
        // A request already in flight blocks a new one: isRefreshing stays true until one of the
        // callbacks clears it.
        if (ktvBaseFragment == null || mAdapter == null || isRefreshing || !ktvBaseFragment.isAlive() || !ktvBaseFragment
                .getUserVisibleHint() || ktvBaseFragment.isPaused || !canRefresh) {
            return;
        }
        if (this.mAdapter != null && this.mGridView != null) {
            // Visible positions are doubled and used as adapter indices, then widened by 30 on
            // each side; e.g. visible 20..25 gives 40..50, widened to 10..80, and with 60 items
            // endPos is clamped to 59.
            firstPos = ((KtvGridListView) mGridView.getRefreshableView()).getFirstVisiblePosition() * 2;
            endPos = ((KtvGridListView) mGridView.getRefreshableView()).getLastVisiblePosition() * 2;
            //防止firstPos -= 30后取负
            if (firstPos - 30 <= 0) {
                firstPos = 0;
            } else {
                //向前扩展刷新范围
                firstPos -= 30;
            }
            // With an empty adapter this sets endPos to -1, so the loop below adds nothing and the
            // method returns before sending.
            if (endPos + 30 >= this.mAdapter.getCount()) {
                endPos = this.mAdapter.getCount() - 1;
            } else {
                endPos += 30;
            }
            if (refreshIdList == null) {
                refreshIdList = new ArrayList<>();
            }
            refreshIdList.clear();
            for (int i = firstPos; i <= endPos; i++) {
                // Null items are skipped rather than added as ids.
                LiveInfo liveRoomInfo = mAdapter.getItemT(i);
                if (liveRoomInfo != null) {
                    refreshIdList.add(liveRoomInfo.getPlayerId());
                }
            }
            if (CollectionUtils.isEmpty(refreshIdList)) {
                return;
            }
        }
        // Captured because firstPos is a public field that the next refresh overwrites, while the
        // callback must map replies onto the range it asked for.
        int startPos = firstPos;
        isRefreshing = true;
        GetLiveRoomSingingProtocol protocol = new GetLiveRoomSingingProtocol(ktvBaseFragment.getActivity());
        protocol.request(refreshIdList, new GetLiveRoomSingingProtocol.Callback() {
            @Override
            public void onSuccess(LiveSingingList data) {
                isRefreshing = false;
                if (data != null) {
                    List<LiveSinging> singingList = data.getRoomList();
                    if (CollectionUtils.isNotEmpty(singingList) && mAdapter != null) {
                        for (int j = 0; j < singingList.size(); j++) {
                            // Replies are matched by position from startPos. The player-id check
                            // leaves a row unchanged when the row at that index no longer holds
                            // the same room, e.g. after the list was reloaded.
                            LiveInfo liveRoomInfo = mAdapter.getItemT(j + startPos);
                            if (liveRoomInfo != null && liveRoomInfo.getPlayerId() == singingList.get(j).getPlayerId()) {
                                liveRoomInfo.setSinging(singingList.get(j).getSinging());
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                // Only the flag is reset; a later tick may try again.
                isRefreshing = false;
            }
        });
        CacheUtils.logInfo("liveroomlist:sendrequest!" + isTimeToRefresh);
    }

    public void setGridView(KtvPTRGridListView gridView) {
        this.mGridView = gridView;
    }

    public void setAdapter(LiveRoomListAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Sets canRefresh to false and nulls the fragment, adapter, grid and task, so a late
     * RefreshSingTask.run stops at its null check and a late success callback finds no adapter to
     * update.
     */
    public void clear(){
        if (ktvBaseFragment.getUiHandler() != null) {
            ktvBaseFragment.getUiHandler().removeMessages(2451);
        }
        ktvBaseFragment = null;
        refreshSingTask = null;
        mAdapter = null;
        mGridView = null;
        this.isRefreshing = false;
        this.isTimeToRefresh = false;
        this.canRefresh = false;
        if (refreshIdList != null) {
            refreshIdList.clear();
        }
        refreshIdList = null;
    }
}
