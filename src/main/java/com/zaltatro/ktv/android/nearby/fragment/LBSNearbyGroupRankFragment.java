/*
 * Shows a paged ranking list for one location id, with an optional header row for the current
 * user's own rank. A location change resets paging and bumps a sequence number, then requests page
 * one if the tab is not hidden; pull-up requests the next page. Each request captures the sequence
 * number so that replies for an older location are dropped. The loaded callback then fills or
 * appends the adapter, or shows the empty state, and advances the page.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangSignRankList;
import com.zaltatro.dto.sing.nearby.TangSignRankEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.nearby.adapter.NearbyGroupRankAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangSignRankListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class LBSNearbyGroupRankFragment extends LBSNearbyGroupTabBaseFragment {

    private TextView myRankText, myCycText;
    private View myRankView;

    private NearbyGroupRankAdapter adapter;
    //当前页码
    private int page = 1;
    // 已经获取过一次 首页，我的排名不再请求
    private boolean needMyRankUpdate = true;

    /**
     * True while a request is outstanding, so pull-up does not start a second one; cleared on
     * failure or when a current reply is handled.
     */
    private boolean loading = false;

    /**
     * Location whose list is shown; pull-up and visibility loads reuse it.
     */
    private long locationId;

    //定位失败
    private boolean locationFailed = false;

    //每次定位变化递增，用于丢弃旧定位的返回
    private int requestSeq = 0;

    @Override
    public void initViews(View view) {
        // The header goes in before the adapter is set, which older ListView versions require.
        initHeaderView();
        adapter = new NearbyGroupRankAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initHeaderView() {
        View head = LayoutInflater.from(context).inflate(R.layout.dp,null);
        myRankView = head.findViewById(R.id.gug);
        // Hidden until updateMyRank has a ranked, logged-in entry to show.
        myRankView.setVisibility(View.GONE);
        myRankText = head.findViewById(R.id.guh);
        myCycText = head.findViewById(R.id.gui);
        listView.addHeaderView(head);
    }

    @Override
    public void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network, the footer spinner is dismissed at once so it does not hang.
                if(!NetworkUtil.isNetworkConnected(context)){
                    ToastUtil.showToast(context, "似乎没有网络哦");
                    listView.hiddenFootLoading();
                    return;
                }
                // Skipped while a page is loading, which keeps the same page from being requested
                // twice.
                if(!loading) {
                    requestRankList(locationId);
                }
            }
        });

    }

    @Override
    public void onLocationChanged(long locationId,double latitude, double longitude) {
        // Old rows are dropped only when the location really changes; otherwise resetting page to
        // 1 makes the next reply replace them through setList.
        if(adapter != null && !adapter.isEmpty() && this.locationId != locationId){
            adapter.clear();
        }
        myRankView.setVisibility(View.GONE);
        needMyRankUpdate = true;
        page = 1;
        // Invalidates every request in flight: their callbacks compare a captured seq with this
        // value and return early.
        requestSeq++;
        locationFailed = false;
        this.locationId = locationId;
        // A hidden tab only records the new location; loadDataIfVisible fetches later because
        // needMyRankUpdate is now true.
        if(!hidden){
            requestRankList(locationId);
        }
    }

    @Override
    public void showLocationError(){
        super.showLocationError();
        locationFailed = true;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        try {
            com.zaltatro.common.datacollect.DataCollectManager.getInstance().collect(this);
        } catch (Throwable e) {
        }
        loadDataIfVisible(visibility);
    }

    public void loadDataIfVisible(boolean visibility) {
        // needMyRankUpdate stays true until a non-empty reply arrives, so showing the tab again
        // after a load does not refetch.
        if (visibility && !locationFailed && needMyRankUpdate) {
            emptyView.showLoading();
            requestRankList(locationId);
        }
    }

    public void requestRankList(long  locationId) {
        loading = true;
        TangSignRankListProtocol request = new TangSignRankListProtocol(context);
        // Snapshot of the sequence: if a request is sent at 3 and the location then changes to 4,
        // its reply is ignored.
        final int seq = requestSeq;
        // Page size is fixed at 50, matching the end-of-list check in onRankListLoaded.
        request.request(UserManager.getUserId(),locationId,page,50,new TangSignRankListProtocol.Callback() {
            @Override
            public void onRankListLoaded(GetTangSignRankList getTangSignRankList) {
                if (seq != requestSeq) {
                    return;
                }
                LBSNearbyGroupRankFragment.this.onRankListLoaded(getTangSignRankList);
            }

            @Override
            public void onFail(int what, String errormsg, ProtocolError response) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                listView.onRefreshComplete();
                if(adapter.isEmpty()){
                    emptyView.showError();
                }
            }
        });
    }
    private void onRankListLoaded(GetTangSignRankList getTangSignRankList) {
        listView.onRefreshComplete();
        // On a null or empty reply the page is not advanced, so the next pull-up asks for the same
        // page; the empty view appears only if no rows exist yet.
        if(getTangSignRankList == null || CollectionUtils.isEmpty(getTangSignRankList.getTangRegisterTotalList())){
            if(adapter.isEmpty()){
                showEmptyView();
            }
            loading = false;
            return;
        }
        emptyView.hideAllView();
        // The user's own rank is read only from the first non-empty reply after a location change.
        if(needMyRankUpdate){
            updateMyRank(getTangSignRankList.getMyRegister());
            needMyRankUpdate = false;
        }
        List<TangSignRankEntity> tangRegisterTotalList =  getTangSignRankList.getTangRegisterTotalList();
        // A short page marks the end: 50 rows leaves load-more on, 30 rows finishes it.
        listView.loadFinish(tangRegisterTotalList.size() < 50);
        // Page 1 replaces the rows; later pages append.
        if(page == 1){
            adapter.setList(tangRegisterTotalList);
        }else {
            adapter.addData(tangRegisterTotalList);
        }
        page ++;
        loading = false;
    }

    private void updateMyRank(TangSignRankEntity entity) {
        // The header shows only for a logged-in user with an entry whose player id is positive;
        // anything else hides it.
        if(UserManager.isLogin()&& entity != null && entity.getPlayerId() > 0 ){
            myRankText.setText(context.getString(R.string.k_,String.valueOf(entity.getRank())));
            myCycText.setText(context.getString(R.string.l0,entity.getCycCount()));
            myRankView.setVisibility(View.VISIBLE);
            return;
        }
        myRankView.setVisibility(View.GONE);
    }
    private void showEmptyView() {
        myRankView.setVisibility(View.GONE);
        emptyView.setEmptyMessage(getString(R.string.kx));
        emptyView.showEmpty();
    }
}
