/*
 * Shows the users who praised an opus as a tab of the opus play page, loaded from the server in
 * pages of up to 100, with the last row's praise time sent as the cursor for the next page. The
 * host sets the opus with setOpusId and setOpusInfo. The first page is requested when the tab
 * becomes visible in onHiddenChanged, and further pages are requested when the user pulls up at
 * the end of the list. Only one request runs at a time, guarded by loading, and loadMode tells the
 * callback whether to replace rows (1 or 2) or append them (3). A reply for an opus other than the
 * current one is dropped, and the current opus's first page is requested instead. Praise clicks
 * posted as ClickEvent add the current user at the top while this tab is selected.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.adapter.PraiseListAdapter;
import com.zaltatro.ktv.android.playopus.event.ClickEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusPraiseProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 作品播放页的点赞列表fragment
 * */
public class PlayOpusPraisedFragment extends KtvBaseCanScrollFragment
        implements ScrollableHelper.ScrollableContainer {

    /**
     * Modes 1 and 2 make an arriving page replace the adapter's rows, and mode 3 appends it.
     * setOpusId and every first-page load set the mode back to 1.
     */
    private int loadMode = 1;// 加载类型，3为加载更多
    private KtvPullToRefreshListView pullToRefreshListView;
    private PraiseListAdapter adapter;
    /**
     * True while a praise request is in flight. loadPraisedList drops new calls until a callback
     * clears it.
     */
    private boolean loading = false;
    /**
     * Also used as the end-of-list test: a page with fewer rows than this marks the list finished,
     * and a pull-up only loads more once at least this many rows are shown.
     */
    private final int pageSize = 100;// 单页显示条数
    private long opusId = 0;
    /**
     * The opus whose first page was last requested. onHiddenChanged reloads when this differs from
     * opusId.
     */
    private long lastOpusId = 0;
    /**
     * Set to 1 once setOpusInfo sees an inviter with a positive player id. The tab statistics send
     * it as "2", and otherwise as "1".
     */
    private int hasInviter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.km, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setupListeners and the next line use the list view it
        // looks up.
        initView(view);
        setupListeners();
        ListViewUtil.applyDefaults((ListView) pullToRefreshListView.getRefreshableView());
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Skipped until initView has found the list view.
        if (pullToRefreshListView != null) {
            updateListView((AbsListView) pullToRefreshListView
                    .getRefreshableView());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Redraws the rows after the skin changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onEventMainThread(ClickEvent event) {
        // While another tab is shown the click is not added. nextItem is kept by setPageSelected.
        if (nextItem) {
            return;
        }
        if (pullToRefreshListView == null || adapter == null) {
            return;
        }
        // Builds a row for the current user from the account info, stamped with the current time,
        // so the praise shows at once without a reload from the server.
        PraiseInfo info = new PraiseInfo();
        PlayerBase base = new PlayerBase();
        base.setHeadImg(AccountManager.getUserInfo().headImg);
        base.setNickname(AccountManager.getUserInfo().nickname);
        base.setIsFx(AccountManager.getUserInfo().isFx);
        base.setIsStar(AccountManager.getUserInfo().isStar);
        base.setPlayerId(AccountManager.getUserInfo().playerId);
        base.setSex(AccountManager.getUserInfo().sex);
        base.setShowFxIcon(AccountManager.getUserInfo().showFxIcon);
        base.setHonorAuthInfolist(AccountManager.getUserInfo().honorAuthInfoList);
        info.setPlayerBase(base);
        info.setPraiseTime(System.currentTimeMillis());
        // Index 0 puts the new praise at the top of the list.
        adapter.getPraiseList().add(0, info);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        pullToRefreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.ayq);
        // Pull-down refresh is not offered. Only load-more at the bottom of the list is used.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setLoadMoreEnable(true);
        adapter = new PraiseListAdapter(this);
        adapter.reset();
        pullToRefreshListView.setAdapter(adapter);

    }

    private void setupListeners() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (DebugLog.isDebug) {
                    DebugLog.logWithTag("PlayOpusPraisedFragment", "onPullUpToRefresh");
                }
                // For example, with exactly 100 rows, loadMode becomes 3 and the 100th row's
                // praise time is sent as lastTime. With 99 rows nothing is requested.
                int count = adapter.getPraiseList().size();
                if (count >= pageSize) {
                    loadMode = 3;
                    loadPraisedList(opusId, adapter.getPraiseList().get(count - 1).getPraiseTime());
                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose player id is below 1 open nothing, because openUserZone ignores such
                // ids.
                PraiseInfo info = (PraiseInfo) parent.getItemAtPosition(position);
                if (info != null) {
                    openUserZone(info.getPlayerBase().getPlayerId());
                }
            }
        });

    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
        // Only marks the next load as a first page. The request itself is sent by onHiddenChanged,
        // which sees opusId differ from lastOpusId, or by reloadIfOpusChanged when an older
        // request returns.
        loadMode = 1;
    }

    public void setOpusInfo(SGetOpusInfo_V3 opusInfo) {
        OpusBaseInfo baseInfo = opusInfo.getBaseInfo();
        if (baseInfo.getInviterPlayer() != null && baseInfo.getInviterPlayer().getPlayerId() > 0) {
            hasInviter = 1;
        }
    }


    /**
     * 请求点赞列表数据
     */
    private void loadPraisedList(long opusId, long lastTime) {
        if (DebugLog.isDebug) {
            DebugLog.logWithTag("PlayOpusPraisedFragment", "getPraisedList");
        }
        // A call made while a request is in flight is dropped, including a pull-up during a
        // first-page load.
        if (loading) {
            return;
        }
        loading = true;
        OpusPraiseProtocol protocol = new OpusPraiseProtocol(roomListEntity);
        // The callbacks compare the opusId they were requested for (this parameter, not the field)
        // with the current one.
        protocol.requestOpusPraise(opusId, lastTime, pageSize, new OpusPraiseProtocol.PraiseListCallback() {
            @Override
            public void onSuccess(List<PraiseInfo> praiseList) {
                // This check must come first so that a list for an earlier opus never reaches the
                // adapter.
                if (reloadIfOpusChanged(opusId)) {
                    return;
                }
                pullToRefreshListView.onRefreshComplete();
                adapter.setLoaded(true);
                adapter.setError(false);
                if (CollectionUtils.isNotEmpty(praiseList)) {
                    // A page with fewer than 100 rows ends load-more.
                    pullToRefreshListView.loadFinish(praiseList
                            .size() < pageSize);
                    if (loadMode == 1 || loadMode == 2) {
                        adapter.setPraiseList(praiseList);
                    } else {
                        adapter.appendPraiseList(praiseList);
                    }
                    ((ListView) pullToRefreshListView.getRefreshableView()).setSelector(2130841562);
                } else {
                    ((ListView) pullToRefreshListView.getRefreshableView()).setSelector(2130841706);
                    // An empty page also ends load-more, whatever loadMode was.
                    pullToRefreshListView.loadFinish(true);
                    adapter.notifyDataSetChanged();
                }
                loading = false;

            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.log("getPraisedList fail:" + msg);
                }
                if (reloadIfOpusChanged(opusId)) {
                    return;
                }
                // The error flag set below makes onHiddenChanged request the first page again the
                // next time the tab is shown.
                loading = false;
                pullToRefreshListView.onRefreshComplete();
                adapter.setLoaded(true);
                adapter.setError(true);
                adapter.notifyDataSetChanged();
                // The toast is shown only when adapter.getCount() is above zero.
                if (adapter.getCount() > 0) {
                    ToastUtils.showToast(roomListEntity, msg);
                }
                if (adapter.getPraiseList().size() == 0) {
                    ((ListView) pullToRefreshListView
                            .getRefreshableView())
                            .setSelector(2130841706);
                }
            }
        });
    }

    /**
     * A list that comes back for an opus shown before is dropped, and the current opus's first
     * page is asked for in its place.
     */
    private boolean reloadIfOpusChanged(long requestedOpusId) {
        if (requestedOpusId == opusId) {
            return false;
        }
        // loading is cleared first, because loadPraisedList returns at once while it is still
        // true.
        loading = false;
        loadMode = 1;
        // Recording the opus here stops onHiddenChanged from sending a second first-page request
        // for it. For example, a request for opus 5 is in flight when setOpusId(8) is called. Its
        // reply finds that 5 differs from 8, so the reply is dropped and opus 8 is loaded from
        // lastTime 0.
        lastOpusId = opusId;
        loadPraisedList(opusId, 0);
        return true;
    }

    @Override
    public void scrollToTop() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setSelection(0);
        }
    }

    /**
     * 跳转个人主页
     */
    private void openUserZone(int playerId) {
        // Ids below 1 open nothing.
        if (playerId < 1) {
            return;
        }
        ZoneNavigator.openZone(playerId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing happens while the tab is hidden or before an opus id is set.
        if (!hidden && opusId > 0) {
            // Reloads the first page when nothing has loaded yet, when the last load failed, or
            // when the opus has changed since lastOpusId. A request already in flight is left
            // alone, and reloadIfOpusChanged handles an opus change when that request returns.
            if ((!adapter.getLoaded() || adapter.getError() || lastOpusId != opusId) && !loading) {
                ApmReporter2.getInstance().record(ApmDataEnum.PRAISE_LIST_LOAD, -2L);
                loadMode = 1;
                loadPraisedList(opusId, 0);
                lastOpusId = opusId;
            }
            if (adapter != null) {
                adapter.stopLoading();
            }
            // The footer spinner shows only while a load-more is still in flight.
            if (loadMode == 3 && loading) {
                pullToRefreshListView.showFootLoading();
            } else {
                pullToRefreshListView.hiddenFootLoading();
            }
            KtvStatistics.onEvent(roomListEntity, "ktv_click_trylisten_praise_tab", hasInviter == 0 ? "1" : "2");
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Becoming visible runs the same reload and statistics as being unhidden.
        onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the list view exists.
        return pullToRefreshListView != null && ViewCompat.canScrollVertically(pullToRefreshListView.getRefreshableView(), direction);
    }

    public void setGender(int gender) {
        adapter.setGender(gender);
    }

    @Override
    public View getScrollableView() {
        // Returns null until initView has run.
        return pullToRefreshListView != null ? pullToRefreshListView
                .getRefreshableView() : null;
    }

    /** The owner's sex (1 male, 0 female, else unknown): the empty list names the owner by it. */
    private int ownerSex = -1;

    public void setSex(int sex) {
        ownerSex = sex;
        // The adapter receives the same value through setGender.
        setGender(sex);
    }

    public int getScrollPosition() {
        return ownerSex;
    }

    /** True while this tab is not the one shown: clicks of the page's praise button are not added. */
    private boolean nextItem;

    @Override
    public void setPageSelected(boolean selected) {
        super.setPageSelected(selected);
        nextItem = !selected;
    }
}
