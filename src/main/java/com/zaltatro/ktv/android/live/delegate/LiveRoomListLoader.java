/*
 * Keeps the singing state of rooms in a live grid list current. Callers arm a refresh with
 * pendingRefresh; schedule and RefreshTask each send at most one request when it is set, then
 * clear it, and both keep UI-handler message 2451 on a 15-second cycle. A request gathers player
 * IDs from a window around the visible rows, and the response updates matching adapter items in
 * place. The loading flag keeps to one request in flight.
 */
package com.zaltatro.ktv.android.live.delegate;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.live.adapter.LiveAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;
import com.zaltatro.ktv.android.live.enitity.LiveSinging;
import com.zaltatro.ktv.android.live.enitity.LiveSingingList;
import com.zaltatro.ktv.android.live.protocol.LiveSingingProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomListLoader {
    
    private KtvBaseFragment fragment;
    private KtvPTRGridListView listView;
    private LiveAdapter adapter;
    /**
     * Asks for a request on the next schedule or RefreshTask run; that run clears it even when the
     * request's guards skip sending.
     */
    public boolean pendingRefresh = false;
    public boolean loading = false;
    public boolean active = true;
    /**
     * 直播列表定时刷新任务
     */
    private RefreshTask refreshTask = new RefreshTask();
    public int loadStart;
    private int lastIndex;
    private List<Integer> playerIds;

    public LiveRoomListLoader(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    public RefreshTask getRefreshTask() {
        if(refreshTask==null) {
            refreshTask=new RefreshTask();
        }
        return refreshTask;
    }

    /**
     * Arms message 2451 only if none is queued, so repeated calls do not stack timers.
     */
    public void schedule() {
        if(fragment==null) return;
        active = true;
        if (pendingRefresh) {
            sendRoomListRequest();
            pendingRefresh = false;
        }
        if (!fragment.getUiHandler().hasMessages(
                2451)) {
            fragment.getUiHandler().sendEmptyMessageDelayed(
                    2451,
                    15000L);
        }
    }

    /**
     * 发送直播列表请求
     */
    private void sendRoomListRequest() {
        // No request while one is in flight, while the fragment is gone, hidden or paused, or
        // after release.
        if (fragment == null || adapter == null || loading
                || !fragment.isAlive() || !fragment.getUserVisibleHint()
                || fragment.paused || !active) {
            return;
        }
        // 计算playerIds
        if (adapter != null && listView != null) {
            // Visible positions are doubled to adapter indexes and widened by 30 each side,
            // clamped to 0 and count - 1. Positions 20 to 24 with 100 items give indexes 10 to 78;
            // with 50 items the end clamps to 49.
            loadStart = ((KtvGridListView) listView.getRefreshableView())
                    .getFirstVisiblePosition() * 2;
            lastIndex = ((KtvGridListView) listView.getRefreshableView())
                    .getLastVisiblePosition() * 2;
            if (loadStart - 30 <= 0) {
                loadStart = 0;
            } else {
                loadStart -= 30;
            }
            if (lastIndex + 30 >= adapter.getCount()) {
                lastIndex = adapter.getCount() - 1;
            } else {
                lastIndex += 30;
            }
            if (playerIds == null) {
                playerIds = new ArrayList<Integer>();
            }
            playerIds.clear();
            for (int i = loadStart; i <= lastIndex; i++) {
                LiveInfo liveInfo = adapter.getItemT(i);
                if (liveInfo != null) {
                    playerIds.add(liveInfo.getPlayerId());
                }
            }
            // An empty window sends nothing, and loading stays false.
            if (CollectionUtils.isEmpty(playerIds)) {
                return;
            }
        }
        // Copied so the response is matched against this request's start index even if loadStart
        // changes before it arrives.
        final int startIndex = loadStart;
        loading = true;
        new LiveSingingProtocol(fragment .getActivity())
                .request(playerIds, new LiveSingingProtocol.Callback() {

                    @Override
                    public void success(Object obj) {
                        handleSingingList((LiveSingingList) obj);
                    }
                    
                    public void handleSingingList(LiveSingingList list) {
                        loading = false;
                        if (list != null) {
                            List<LiveSinging> cache = list.getRoomList();
                            if (CollectionUtils.isNotEmpty(cache) && adapter != null) {
                                // Response item i goes to adapter index startIndex + i only when
                                // the player IDs match, so a position shift from items skipped as
                                // null, or a list changed meanwhile, never gives a room another
                                // room's state.
                                for (int i = 0; i < cache.size(); i++) {
                                    LiveInfo info = adapter
                                            .getItemT(startIndex + i);
                                    if (info != null
                                            && info.getPlayerId() == cache.get(i)
                                                    .getPlayerId()) {
                                        info.setSinging(cache.get(i).getSinging());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void fail(int what, String msg,
                            ProtocolError error) {
                        // Failure only clears loading; a later pending refresh tries again.
                        loading = false;
                    }
                });
        DebugLog.log("liveroomlist:sendrequest!"+pendingRefresh);
    }
    
    
    /**
     * When the fragment is dead, hidden or paused, or the loader inactive, it returns without
     * re-arming, so the cycle stops until schedule posts 2451 again.
     */
    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            if (fragment == null || !fragment.isAlive()
                    || !fragment.getUserVisibleHint() || fragment.paused
                    || !active) {
                return;
            }
            if (pendingRefresh) {
                sendRoomListRequest();
                pendingRefresh = false;
            }
            // The queued 2451 is removed before posting, so a single one stays pending.
            fragment.getUiHandler().removeMessages(
                    2451);
            fragment.getUiHandler().sendEmptyMessageDelayed(
                    2451,
                    15000L);
        }
        
    }

    public void setListView(KtvPTRGridListView listView) {
        this.listView = listView;
    }

    public void setAdapter(LiveAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * After release, schedule and sendRoomListRequest return early because fragment is null, and
     * getRefreshTask builds a new task.
     */
    public void release() {
       if(fragment.getUiHandler()!=null)
        fragment.getUiHandler()
            .removeMessages(2451);
        fragment=null;
        refreshTask=null;
        adapter=null;
        listView=null;
        loading=false;
        pendingRefresh = false;
        active=false;
        if(playerIds!=null)playerIds.clear();
        playerIds=null;
    }
    

}
