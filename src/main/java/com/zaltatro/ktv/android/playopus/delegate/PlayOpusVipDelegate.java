/*
 * Shows the fans-gift strip on the opus page, with up to four top fans or an empty prompt in their
 * place. A CommentCountEvent refreshes the gift count and requests up to 100 fans, and a
 * TypedMessageEvent requests 5. Each successful response refills the shared fansDevotes list. That
 * list is forwarded as a FansDevoteListEvent only for requests with a limit above 5, and then its
 * first four entries are shown. bindViews must run before any event or tap, because those paths
 * use the adapter and the views.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.FansGiftAdapter;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.FansDevoteListEvent;
import com.zaltatro.ktv.android.playopus.event.PageIndexEvent;
import com.zaltatro.ktv.android.playopus.event.PermissionStateEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FansDevoteRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayOpusVipDelegate extends BaseDelegate implements View.OnClickListener {

    private final String TAG = "PlayOpusVipDelegate";

    private PlayOpusHost opusHost;
    private View fansMoreView;
    private LinearListView fansListView;
    private FansGiftAdapter fansAdapter;

    /**
     * Gift count taken from the host's opus info; it decides where a tap on the entry view leads.
     */
    private int giftCount;
    private TextView fansTitleView;
    private View emptyView;
    private View fansEntryView;
    private View fansRankView;
    /**
     * Refilled by each successful response, and cleared and nulled on destroy.
     */
    private List<FansDevote> fansDevotes = new ArrayList<FansDevote>();

    public PlayOpusVipDelegate(KtvBaseFragment fragment, PlayOpusHost opusHost) {
        super(fragment);
        this.opusHost = opusHost;
    }

    public void bindViews(View root) {

        fansEntryView = root.findViewById(R.id.b1v);
        fansMoreView = root.findViewById(R.id.b1y);
        fansListView = (LinearListView) root.findViewById(R.id.b21);
        fansTitleView = (TextView) root.findViewById(R.id.b1x);
        emptyView = root.findViewById(R.id.b22);
        fansRankView = root.findViewById(R.id.b23);

        // Lays the list out as one horizontal row with each child weighted 1. The list and title
        // stay hidden, with the empty view showing, until data arrives.
        fansListView.setChildWeight(1);
        fansListView.setHorizontalGravity(Gravity.LEFT);
        fansListView.setOrientation(LinearLayout.HORIZONTAL);
        fansListView.setVisibility(View.GONE);
        fansTitleView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        bindFansList();
    }

    private void bindFansList() {
        fansAdapter = new FansGiftAdapter(getFragment());
        fansListView.setAdapter(fansAdapter);
        // The adapter is given the opus id through setUserId, here and again on every
        // CommentCountEvent.
        fansAdapter.setUserId(opusHost.getOpusId());
        emptyView.setOnClickListener(this);
        fansRankView.setOnClickListener(this);
        // The entry view may be absent from the layout, so it gets a listener only when found.
        if(fansEntryView!=null){
            fansEntryView.setOnClickListener(this);
        }
        fansMoreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick(800))
            return;
        int id = v.getId();
        // The empty view and the rank view both post a PageIndexEvent.
        if(id == R.id.b22 || id == R.id.b23){
            //发送礼物
            KtvStatistics.onEvent(activity,"ktv_click_vip_sendgift");
            EventBus.getDefault().post(new PageIndexEvent());

        } else if(id == R.id.b1v){
            // With at least one gift the rank page opens for this opus; otherwise the tap behaves
            // like the send-gift views.
            if(giftCount>0){
                KtvStatistics.onEvent(activity,"ktv_click_av_fans");
                Bundle bundle = new Bundle();
                bundle.putLong("opusId", opusHost.getOpusId());
                FragmentLauncher.startFragment(PlayOpusGiftRankFragment.class, bundle);
            }else {
                EventBus.getDefault().post(new PageIndexEvent());
            }
        }else if(id == R.id.b1y){
            //更多按钮的点击事件
            Bundle bundle =new Bundle();
            bundle.putLong("opusId",opusHost.getOpusId());
            FragmentLauncher.startFragment(PlayOpusGiftRankFragment.class,bundle);
        }
    }

    public void onEventMainThread(CommentCountEvent event) {
        if (finishing) {
            return;
        }

        // Entry type 1 skips the refresh completely.
        if(opusHost.getEntryType()==1){
            return;
        }
        if(fansAdapter!=null){
            fansAdapter.setUserId(opusHost.getOpusId());
        }
        final SGetOpusInfo_V3 opusInfo = opusHost.getOpusInfo();
        if (opusInfo != null) {
            // If the opus info is null, giftCount keeps its previous value.
            giftCount = opusInfo.getGiftNum();
        }
        // A limit of 100 is above 5, so this response is also published as a FansDevoteListEvent.
        requestFansRank(opusHost.getOpusId(), 100);
    }

    public void onEventMainThread(TypedMessageEvent event) {
        if (finishing) {
            return;
        }
        // A limit of 5 refreshes the strip without publishing the list.
        requestFansRank(opusHost.getOpusId(), 5);
    }

    public void requestFansRank(final long opusId, final int limit) {
        FansDevoteRequest getFansDevote = new FansDevoteRequest(getContext());
        // The first argument is true exactly when no user is logged in.
        getFansDevote.requestFansDevote(!AccountManager.isLoggedIn(), opusId, 1, limit, 0, new FansDevoteRequest.FansDevoteListener() {
            @Override
            public void onSuccess(FansDevotePage result) {
                // PermissionStateEvent(false, true) is posted on both success and failure, before
                // the finishing check, so listeners hear of every response.
                EventBus.getDefault().post(new PermissionStateEvent(false, true));
                if (finishing || attached == false) {
                    return;
                }

                if (DebugLog.enabled) {
                    DebugLog.logDebug(TAG, "getFansTopDevoteList success");
                }

                if (result != null) {
                    // The list is cleared only when a result arrives; a null result leaves the
                    // previous list and views as they were.
                    fansDevotes.clear();
                    if (CollectionUtils.isNotEmpty(result.getList())) {
                        fansDevotes.addAll(result.getList());
                    }

                    // The event carries the same list instance that later responses clear and
                    // refill.
                    if (limit > 5) {
                        EventBus.getDefault().post(new FansDevoteListEvent(fansDevotes));
                    }
                    showFansList(fansDevotes);

                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {

                if (DebugLog.enabled) {
                    DebugLog.log("PlayOpusFragment getFansTopDevoteList fail"
                        + errorMessage);
                }
                EventBus.getDefault().post(new PermissionStateEvent(false, true));
            }
        });
    }

    private void showFansList(List<FansDevote> fansList) {
        // At most four fans are shown. Example: 7 fans show the first four, and 0 fans hide the
        // title and more views and show the empty view.
        int guestCount = Math.min(fansList.size(), 4);
        if (DebugLog.enabled) {
            DebugLog.logDebug(TAG, "guest size:" + guestCount);
        }

        if (guestCount == 0) {
            fansMoreView.setVisibility(View.GONE);
            fansTitleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            fansMoreView.setVisibility(View.VISIBLE);
            fansTitleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Passes a subList view of the shared list to the adapter.
        fansAdapter.setList(fansList.subList(0, guestCount));
    }

    @Override
    public void onFragmentCreate() {
        super.onFragmentCreate();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // Clears the list and sets the field to null on destroy.
        if (fansDevotes != null) {
            fansDevotes.clear();
            fansDevotes = null;
        }

    }


    public void initView(View root) {
        bindViews(root);
    }
}
