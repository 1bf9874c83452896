/*
 * Shows the fans who gave gifts to one opus as a ranked list, fetched from FansDevoteRequest in
 * pages of 100. onViewCreated reads the opus id from the arguments and shows the loading view, and
 * onFragmentFirstStart starts the first load at page 1. More pages load from the pull-up callback,
 * and the error view reloads from page 1. The canLoadMore flag stays false while a request runs,
 * so only one load is in flight at a time. Each response gets the current user's own row inserted
 * at the top, then replaces the adapter data on page 1 or is appended on later pages.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkStateUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.dto.sing.gift.SelfDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.adapter.RankGiftAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FansDevoteRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

public class PlayOpusGiftRankFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private RankGiftAdapter adapter;
    /**
     * Sent as the page size on every request, so each page holds up to 100 ranked fans.
     */
    private final int pageSize = 100;
    /**
     * One-based page number; page 1 both replaces the adapter list and asks the server to refresh.
     */
    private int page = 1;
    private long opusId = 0;
    private EmptyLayout emptyLayout;
    /**
     * Cleared when a request starts and set again in both callbacks, so a pull-up during a load is
     * ignored.
     */
    private boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kl, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getLong yields 0 when the key is missing, so a missing or non-positive id closes the
        // fragment before any view is set up.
        if (bundle == null || bundle.getLong("opusId", 0) < 1) {
            finish();
            return;
        }
        opusId = bundle.getLong("opusId");
        initViews(view);
        setListeners();
        // The loading state stays until the first callback replaces it; the request itself is sent
        // from onFragmentFirstStart.
        emptyLayout.showLoading();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Resetting to 1 makes the first result replace the list rather than append to it.
        page = 1;
        loadGifts();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The inner list view is registered again on each resume; getListView returns the same
        // view.
        registerListView((AbsListView) listView.getRefreshableView());
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Rows are redrawn so that they pick up the new skin.
        adapter.notifyDataSetChanged();
    }

    @Override
    public AbsListView getListView() {
        return (AbsListView) listView.getRefreshableView();
    }

    private void initViews(View view) {
        initDelegates();
        getTitleDelegate().setup();
        getTitleDelegate().setTitle("粉丝贡献榜");
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
        // Load-more and the pull modes are switched off here, and loadFinish(true) marks the list
        // as having nothing more to load.
        listView.setLoadMoreEnable(false);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.loadFinish(true);
        // The empty layout wraps the list and switches between the loading, empty and error states
        // used below.
        emptyLayout = new EmptyLayout(context, listView);
        adapter = new RankGiftAdapter(this);
        listView.setAdapter(adapter);
        ListViewUtil.configure((ListView)listView.getRefreshableView());
    }

    private void setListeners() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances only when no request is pending, so page 2 is asked for with
                // needRefresh 0 and its rows are appended.
                if (canLoadMore) {
                    page++;
                    loadGifts();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is bounds-checked before lookup, and a null item from the adapter
                // is skipped.
                if (position >= 0 && position <= adapter.getCount()) {
                    FansDevote fansDevote = adapter.getItemT(position);
                    if (fansDevote != null) {
                        // Opens the per-person gift list for this opus, passing the tapped fan's
                        // player id and nickname.
                        Bundle bundle = PersonSendGiftListFragment.newArguments(opusId, fansDevote.getPlayer().getPlayerId(), fansDevote.getPlayer().getNickname());
                        startFragment(PersonSendGiftListFragment.class, bundle);
                    }
                }
            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when a network is available; otherwise the error view stays
                // as it is.
                if (NetworkUtils.isNetworkAvailable(context)) {//有网络
                    page = 1;
                    emptyLayout.showLoading();
                    loadGifts();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showError(String message) {
        String errorMessage = message;
        // Offline, the error view shows the network-failure string, while the toast below still
        // shows the original message.
        if (!NetworkStateUtils.isConnected(context)) {
            errorMessage = getResources().getString(R.string.app_network_connection_failed);
        }
        emptyLayout.setErrorMessage(errorMessage);
        // When rows are already shown, a failure only toasts so the list stays; with no rows, the
        // full error view replaces the list.
        if (adapter.getCount() > 0) {
            ToastUtils.show(context, message);
        } else {
            emptyLayout.showError();
        }
    }

    private void showEmptyView() {
        emptyLayout.setEmptyMessage("还没有人送礼");
        emptyLayout.showEmpty();
    }

    private void loadGifts() {
        canLoadMore = false;
        // 1 on the first page and 0 on later ones; e.g. page 3 sends needRefresh 0.
        int needRefresh = page == 1 ? 1 : 0;
        FansDevoteRequest request = new FansDevoteRequest(context);
        // The first argument is true for a guest who is not logged in.
        request.requestFansDevote(!AccountManager.isLoggedIn(), opusId, page, pageSize, needRefresh, new FansDevoteRequest.FansDevoteListener() {
            @Override
            public void onSuccess(FansDevotePage result) {
                // The refresh indicator stops and the load gate reopens before the result is
                // checked, so later loads can run whatever the outcome.
                listView.onRefreshComplete();
                canLoadMore = true;
                if (result == null) {
                    // A null result shows the empty view only on page 1; on later pages the list
                    // is left as it is.
                    if (page == 1) {
                        showEmptyView();
                    }
                } else {
                    // An empty or null list is replaced with a new one, so the self row can still
                    // be inserted at index 0.
                    if (CollectionUtils.isEmpty(result.getList())) {
                        result.setList(new ArrayList<FansDevote>());
                    }

                    // Put the current user's own entry at the top of the list
                    SelfDevote selfDevote = result.getSelfInfo();
                    // The server's self entry is copied into a row flagged as the user's own, with
                    // fixed top-gift fields: id 0, no image, count 1.
                    if (selfDevote != null && selfDevote.getPlayer() != null) {
                        FansDevote mySendGift = new FansDevote();
                        mySendGift.setPlayer(selfDevote.getPlayer());
                        mySendGift.setTotalPriceStr(selfDevote.getTotalPriceStr());
                        mySendGift.setRank(selfDevote.getRank());
                        mySendGift.setIsMySendGift(true);
                        mySendGift.setTopGiftId(0);
                        mySendGift.setTopGiftImg("");
                        mySendGift.setTopGiftNum(1);
                        result.getList().add(0, mySendGift);
                    } else if (selfDevote == null && AccountManager.isLoggedIn()) {//已登陆
                        FansDevote mySendGift = new FansDevote();
                        PlayerBase player = new PlayerBase();
                        player.setPlayerId(AccountManager.getPlayerId());
                        player.setSex(AccountManager.getUserInfo().sex);
                        player.setHeadImg(AccountManager.getUserInfo().headImg);
                        player.setNickname(AccountManager.getUserInfo().nickname);
                        mySendGift.setPlayer(player);
                        mySendGift.setTotalPriceStr("消费了0唱币，100名之外");
                        mySendGift.setRank(101);
                        mySendGift.setIsMySendGift(true);
                        mySendGift.setTopGiftId(0);
                        mySendGift.setTopGiftImg("");
                        mySendGift.setTopGiftNum(1);
                        result.getList().add(0, mySendGift);
                    }

                    // Page 1 replaces the whole adapter list; any later page adds its rows to the
                    // end.
                    if (page == 1) {
                        adapter.setList(result.getList());
                    } else {
                        adapter.addData(result.getList());
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError error) {
                // The failure message is logged only in debug builds.
                if (DebugLog.isDebug) {
                    DebugLog.logWithTag("FansSendGiftRankFragment", msg);
                }
                listView.onRefreshComplete();
                canLoadMore = true;
                showError(msg);
            }
        });

    }
}
