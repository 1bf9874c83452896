/*
 * Shows a paged list of nearby dynamic entries for one group, and lets the adapter's top and
 * essence actions feed back into that list. loadData or a pull-up calls loadDynamics, which
 * fetches one page. collectIds then picks out the top entry and the entries that carry gifts; if
 * any carry gifts, loadGiftInfo fetches their senders before showDynamics merges them in and
 * renders the page. The pageIndex, loading and loadToken fields are shared across these steps: a
 * newer load makes older callbacks drop their results, and pageIndex advances only after a page
 * has been rendered.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.DynamicNearbyEventInfo;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.nearby.GetNearbyDynamicList;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.GiftInfoRequest;
import com.zaltatro.ktv.android.protocol.nearby.DynamicListRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class LBSNearbyGroupDynamicFragment extends LBSNearbyGroupTabBaseFragment {

    /**
     * Next page to request, starting at 1. Page 1 replaces the adapter's list, later pages append
     * to it, and it goes back to 1 whenever the list must be rebuilt.
     */
    private int pageIndex = 1;
    private long groupId;
    private double latitude;
    private double longitude;
    /**
     * True while a page request or its follow-up gift request is running, so a pull-up does not
     * start a second load.
     */
    private boolean loading = false;
    /**
     * Incremented by each started load, and callbacks compare their captured copy with it. For
     * example, once load 3 has started, replies carrying token 2 are ignored.
     */
    private int loadToken = 0;
    /**
     * Gift senders from the last successful gift request, matched to entries by feed id in
     * showDynamics.
     */
    private List<EventSendGiftInfo> giftInfoList = new ArrayList<EventSendGiftInfo>();
    private DynamicAdapter adapter;
    /**
     * Scratch list that showDynamics rebuilds for each rendered page.
     */
    private List<NearbyDynamicEntity> dynamicList = new ArrayList<NearbyDynamicEntity>();
    /**
     * Feed ids of the current page's gifted entries, refilled by collectIds before each gift
     * request.
     */
    private List<Long> feedIds = new ArrayList<Long>();
    private List<Long> opusIds = new ArrayList<Long>();

    /**
     * Set once the first entry with isTop == 1 has been handed to the adapter as its top event, so
     * later pages cannot replace it. It is cleared together with that top event in loadData and
     * after a successful top change.
     */
    private boolean topFound = false;

    @Override
    public void initViews(View inflate) {
        // The adapter is created here, and bindListeners and the load callbacks use it without a
        // null check, so they rely on initViews having run first.
        adapter = new DynamicAdapter(this, pullListView);
        pullListView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        // Only pull-up does anything here, so the list restarts from page 1 only through loadData
        // or a top change.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the footer spinner is hidden at once; otherwise a page is
                // requested unless one is already loading.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showFailToast(context, "似乎没有网络哦");
                    pullListView.hiddenFootLoading();
                } else if (!loading)
                    loadDynamics(groupId);
            }
        });
        adapter.setActionListener(new DynamicAdapter.ActionListener() {
            // opOper : 1置顶 2 取消置顶
            @Override
            public void onTopStatusChanged(int opOper, TangOpusTopStatusResponse response) {
                if (response != null && isAlive()) {
                    int status = response.getStatus();
                    if (status == 1) {
                        // 1：成功
                        if (response.getEff() == 1 && opOper == 1) {
                            // 置顶已生效的dynamic 替换
                            ToastUtil.showToast(context, "置顶内容已更换");
                        } else{
                        ToastUtil.showToast(context, opOper == 1 ? "置顶成功" : "已取消置顶");}
                        if (opOper == 1) {
                            // The statistics label is "1" for setting top and "2" for cancelling,
                            // following opOper.
                            StatisticsHelper.onEvent(context, "ktv_click_lbs_group_top", "1");
                        } else {
                            StatisticsHelper.onEvent(context, "ktv_click_lbs_group_top", "2");
                        }
                        // pageIndex and topFound are reset before loadDynamics so the reply
                        // replaces the list and collectIds may pick a new top entry.
                        // setSelection(0) runs right away, before that reply arrives.
                        pageIndex = 1;
                        topFound = false;
                        if (adapter != null) adapter.setTopEvent((DynamicNearbyEventInfo) null);
                        loadDynamics(groupId);
                        pullListView.setSelection(0);
                    } else if (status == 2) {
                        // 2：失败
                        ToastUtil.showToast(context, opOper == 1 ? "置顶失败，请重试" : "取消置顶失败，请重试");
                    } else if (status == 4) {
                        // Status 4 shows a fixed string resource; any other status shows nothing.
                        ToastUtil.showToast(context, getString(R.string.l2));
                    }
                }
            }

            @Override
            public void onEssenceStatusChanged(int sex, int opOper, GroupStatusResponse data) {
                // Both essence and top results are checked against isAlive.
                if (data != null && isAlive()) {
                    // Essence results only show toasts; unlike a top change, they trigger no
                    // reload.
                    int status = data.getStatus();
                    if (status == 1) {
                        ToastUtil.showToast(context, opOper == 1 ? "加精华成功" : "取消精华成功");
                    } else if (status == 2) {
                        // 2：失败
                        ToastUtil.showToast(context, opOper == 1 ? "加精华失败，请重试" :
                                "取消精华失败，请重试");
                    } else if (status == 3) {
                        // 3：精华作品不能超过5首
                        ToastUtil.showToast(context, "精华作品不能超过5首");
                    } else if (status == 4) {
                        ToastUtil.showToast(context, getString(R.string.l2));
                    }
                }
            }
        });
    }

    @Override
    public void loadData(long groupId, double latitude, double longitude) {
        // Each call restarts from page 1. Old rows are cleared at once only when the adapter holds
        // rows and the group id differs, so reloading the same group keeps its rows visible until
        // the reply replaces them.
        pageIndex = 1;
        if (adapter != null) {
            if (!adapter.isEmpty() && this.groupId != groupId) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            topFound = false;
            adapter.setTopEvent((DynamicNearbyEventInfo) null);

            // Group info is taken from the parent only when it is LBSNearbyGroupMainFragment;
            // otherwise the adapter keeps what it had.
            Fragment parent = getParentFragment();
            if (parent instanceof LBSNearbyGroupMainFragment) {
                GroupTangInfo response = ((LBSNearbyGroupMainFragment) parent).getGroupInfo();
                adapter.setGroupInfo(response);
            }
        }

        // These fields must be stored before loadDynamics, because the request reads latitude and
        // longitude from the fields, not from the parameters.
        this.groupId = groupId;
        this.latitude = latitude;
        this.longitude = longitude;
        loadDynamics(groupId);
    }

    private void loadDynamics(final long groupId) {
        // A non-positive id sends no request and leaves loading untouched; the empty view appears
        // only if the adapter has no rows.
        if (groupId <= 0) {
            if (adapter == null || CollectionUtils.isEmpty(adapter.mList)) statusView.showEmpty();
            pullListView.onRefreshComplete();
            return;
        }
        loading = true;
        // The token is checked in both callbacks, and loadGiftInfo reuses it for the follow-up
        // request.
        final int token = ++loadToken;

        new DynamicListRequest(context).request(UserManager.getPlayerId(), pageIndex,
                groupId, latitude, longitude, new DynamicListRequest.Callback() {
                    @Override
                    public void onSuccess(GetNearbyDynamicList getNearbyDynamicList) {
                        if (token != loadToken) return;
                        // A null reply ends the load without changing pageIndex, so the next
                        // pull-up asks for the same page again.
                        if (getNearbyDynamicList == null) {
                            statusView.hideAllView();
                            pullListView.onRefreshComplete();
                            loading = false;
                            return;
                        }
                        List<NearbyDynamicEntity> tangFeedList =
                                getNearbyDynamicList.getTangFeedList();
                        if (CollectionUtils.isNotEmpty(tangFeedList)) {
                            int total = getNearbyDynamicList.getTotal();
                            int size = tangFeedList.size();
                            // size becomes the larger of the page length and total. For example,
                            // 20 entries with total 35 give 35 and loadFinish(false), while 12
                            // entries with total 12 give loadFinish(true).
                            if (size < total) {
                                size = total;
                            }
                            pullListView.loadFinish(size < 20);

                            // collectIds must run before the feedIds check, since it refills
                            // feedIds for this page only.
                            collectIds(tangFeedList);
                            if (feedIds.size() > 0) {
                                loadGiftInfo(feedIds, opusIds, tangFeedList);
                            } else {
                                // With no gifted entries the page is rendered here directly, using
                                // the same rule as showDynamics: page 1 replaces the list, later
                                // pages append.
                                statusView.hideAllView();
                                pullListView.onRefreshComplete();
                                if (pageIndex == 1) {
                                    adapter.setList(adapter.convertData(tangFeedList));
                                    adapter.refreshState();
                                } else {
                                    adapter.addData(adapter.convertData(tangFeedList));
                                }
                                pageIndex++;
                                loading = false;
                            }
                        } else {
                            // An empty page ends paging. On page 1 the old rows are dropped so a
                            // reload does not keep stale entries, and the empty view appears if no
                            // rows remain.
                            statusView.hideAllView();
                            pullListView.onRefreshComplete();
                            pullListView.loadFinish(true);
                            if (!adapter.isEmpty() && pageIndex == 1) {
                                adapter.clear();
                            }
                            if (adapter.isEmpty()) {
                                statusView.showEmpty();
                            }
                            loading = false;
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError
                            errorInfo) {
                        if (token != loadToken) return;
                        // Clearing loading lets a later pull-up retry the same page. The error
                        // view appears only when no rows are shown, and the toast prefers the
                        // no-network message over the server's text.
                        loading = false;
                        statusView.hideAllView();
                        pullListView.onRefreshComplete();
                        if (adapter.isEmpty()) {
                            statusView.showError();
                        }
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastUtil.showFailToast(context, "似乎没有网络哦");
                        } else {
                            ToastUtil.showFailToast(context, errorMessage);
                        }
                    }});
    }

    public void collectIds(List<NearbyDynamicEntity> data) {
        // Both id lists are cleared for each page. An entry is collected only when it has gifts
        // and a positive feed id, and its opus id is added only when opus info exists, so opusIds
        // can be shorter than feedIds.
        opusIds.clear();
        feedIds.clear();
        for (int i = 0; i < data.size(); i++) {
            NearbyDynamicEntity item = data.get(i);
            // The first top entry seen since the last reset becomes the adapter's top event, even
            // when it appears on a later page.
            if (item.getIsTop() == 1 && !topFound) {
                topFound = true;
                if (adapter != null) adapter.setTopEvent(adapter.toTopEvent(item));
            }
            if (item.getSendGiftNum() > 0 && item.getFeedId() > 0) {
                if (item.getOpusBaseInfo() != null)
                opusIds.add((item.getOpusBaseInfo().getOpusId()));
                feedIds.add(item.getFeedId());
            }
        }
    }

    public void loadGiftInfo(List<Long> feedIds, final List<Long> opusIds, final List<NearbyDynamicEntity> data) {
        GiftInfoRequest giftInfoRequest = new GiftInfoRequest(context);
        // The token is read, not incremented, so this request belongs to the load that started it
        // and is dropped if a newer load has begun.
        final int token = loadToken;
        GiftInfoRequest.Callback callback = new GiftInfoRequest.Callback() {
            @Override
            public void onSuccess(List<EventSendGiftInfo> list) {
                if (isAlive() && token == loadToken) {
                    giftInfoList = list;
                    showDynamics(data);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorInfo) {
                // A failed gift request still renders the page, using whatever giftInfoList
                // already holds.
                if (isAlive() && token == loadToken) {
                    showDynamics(data);
                }
            }
        };
        giftInfoRequest.request(UserManager.getUserId(), feedIds, opusIds, 5, callback);
    }

    private void showDynamics(List<NearbyDynamicEntity> dynamics) {
        statusView.hideAllView();
        pullListView.onRefreshComplete();
        dynamicList.clear();
        for (int i = 0; i < dynamics.size(); i++) {
            NearbyDynamicEntity item = dynamics.get(i);
            // Each entry takes the sender data of every gift with its feed id, so among duplicates
            // the last one wins; the entries are changed in place.
            if (CollectionUtils.isNotEmpty(giftInfoList)) {
                for (EventSendGiftInfo gift : giftInfoList) {
                    if (gift.getFeedId() == item.getFeedId()) {
                        item.setSendGiftPlayer(gift.getSendGiftPlayer());
                    }
                }
            }
            dynamicList.add(item);
        }
        if (pageIndex == 1) {
            adapter.setList(adapter.convertData(dynamicList));
            adapter.refreshState();
        } else {
            adapter.addData(adapter.convertData(dynamicList));
        }
        // pageIndex advances and loading clears only after rendering, so a page whose gift reply
        // was dropped is never counted.
        pageIndex++;
        loading = false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshes the adapter's state when the fragment resumes, without fetching data again.
        if (adapter != null) adapter.refreshState();
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before super.onDestroyView runs.
        if (adapter != null) adapter.release();
        super.onDestroyView();
    }

}
