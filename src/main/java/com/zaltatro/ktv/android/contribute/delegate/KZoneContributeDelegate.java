/*
 * Loads and pages the user's K-zone contributions into a pull-to-refresh grid. initView sets up
 * the adapter and listeners and starts the first load; loadData requests PAGE_SIZE items after
 * lastOpusId, with the loading flag allowing one request at a time. A response replaces the grid
 * when the cursor is 0 and appends otherwise, then moves the cursor to the last item's ads opus
 * id. Pull-down resets the cursor; pull-up continues from it.
 */
package com.zaltatro.ktv.android.contribute.delegate;

import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.util.KtvJumpUtil;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.contribute.adapter.HotContributeAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contribute.ContributeRecommendOpusProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's opuses contributed to the K-zone feed (type 1 of the contribution list), in a grid
 * paged by the last item's ads opus id; a tap plays the grid from that opus and opens it.
 */
public class KZoneContributeDelegate extends BaseDelegate {

    /**
     * A page shorter than this tells the grid that no more pages follow.
     */
    private static final int PAGE_SIZE = 21;
    private static final int TYPE_KZONE = 1;

    private final KtvPTRGridListView gridView;
    private HotContributeAdapter adapter;
    private ContributeRecommendOpusProtocol opusRequest;
    /**
     * True while a request is in flight; further loadData calls are dropped until it ends.
     */
    private boolean loading;
    /** Zero: the next page is the first and replaces the grid. */
    private long lastOpusId;

    public KZoneContributeDelegate(KtvBaseFragment fragment, KtvPTRGridListView gridView) {
        super(fragment);
        this.gridView = gridView;
    }

    public void initView(View root) {
        adapter = new HotContributeAdapter(mContext);
        gridView.setLoadMoreEnable(true);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setAdapterByDisPlayMode(adapter, 1);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Restarting from cursor 0 makes the next response replace the grid instead of
                // appending.
                lastOpusId = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                loadData();
            }
        });
        ((KtvGridListView) (Object) gridView.getRefreshableView())
                .setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {

            public void onItemClick(View view, int position) {
                ContributeRecommendOpus item = adapter.getItemT(position);
                if (item != null && item.getOpusBaseInfo() != null) {
                    // Plays the whole loaded list starting from the tapped opus, then opens that
                    // opus.
                    OpusPlayUtil.playOpusList(activity, adapter.getItems(), position);
                    KtvJumpUtil.jumpToOpus(item.getOpusBaseInfo());
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // A refresh during a request is not lost: its cursor change is noticed when the running
        // request returns.
        if (loading) {
            return;
        }
        if (opusRequest == null) {
            opusRequest = new ContributeRecommendOpusProtocol(mContext);
        }
        loading = true;
        // The cursor sent is kept so the response can tell whether a refresh reset the cursor
        // meanwhile.
        final long requestOpusId = lastOpusId;
        opusRequest.request(KtvUserState.getUserId(), lastOpusId, PAGE_SIZE, TYPE_KZONE, new ContributeRecommendOpusProtocol.Callback() {

            @Override
            public void onSuccess(ContributeRecommendOpusList result) {
                loading = false;
                // The response belongs to an older cursor and is dropped; for example, page 2 was
                // requested after id 500, the user pulled down so the cursor became 0, and a fresh
                // first page is requested.
                if (requestOpusId != lastOpusId) {
                    loadData();
                    return;
                }
                // Ends the pull animation for the refresh or load that started this request.
                gridView.onRefreshComplete();
                List<ContributeRecommendOpus> list = result == null ? null : result.getOpusList();
                if (CollectionUtils.isEmpty(list)) {
                    // An empty first page clears the grid; an empty later page leaves it as is.
                    if (lastOpusId == 0) {
                        adapter.setList(new ArrayList<ContributeRecommendOpus>());
                        adapter.notifyDataSetChanged();
                    }
                    gridView.loadFinish(true);
                    return;
                }
                if (lastOpusId == 0) {
                    adapter.setList(list);
                } else {
                    adapter.addData(list);
                }
                adapter.notifyDataSetChanged();
                // With PAGE_SIZE 21, a page of 21 keeps load-more on and a page of 15 ends it.
                gridView.loadFinish(list.size() < PAGE_SIZE);
                // The next page starts after the last item's ads opus id.
                lastOpusId = list.get(list.size() - 1).getAdsOpusId();
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError error) {
                loading = false;
                // As on success, a response for an outdated cursor triggers a fresh request.
                if (requestOpusId != lastOpusId) {
                    loadData();
                    return;
                }
                // The cursor stays unchanged on failure, so the next pull asks for the same page
                // again.
                gridView.onRefreshComplete();
            }
        });
    }
}
