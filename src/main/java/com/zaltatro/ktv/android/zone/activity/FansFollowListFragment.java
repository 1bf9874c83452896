/*
 * Shows a paged list of players, either the fans of a player or the players that player follows,
 * chosen by two arguments read in onCreateView. The inner FansFollowPager drives paging: its
 * loadPage hook forwards each page request to loadFansList, which asks GetFriendListProtocol for
 * that page. On success, showFansList converts the PlayerBase DTOs into PlayerBaseEntity rows,
 * replaces or appends the adapter data, and reports the row count back to the pager; on failure,
 * handleLoadError shows a toast and reports the failure. Pull-down refreshes, pull-up loads more
 * only while the pager has more, and tapping a row opens that player's zone. The arguments must be
 * read before initViews, because the title and the empty message depend on them.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.friend.SFansList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvUser;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.friend.GetFriendListProtocol;
import com.zaltatro.ktv.android.zone.adapter.FansFollowAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * “粉丝”“关注”页面
 */
public class FansFollowListFragment extends KtvBaseTitleFragment {
    // 0 = fans list, 1 = follow list
    private int fansListType = 0;
    /**
     * Whose list is shown; it is compared with the signed-in player's id to choose between the
     * "own" and "other" empty messages.
     */
    private int playerId = 0;

    private KtvPullToRefreshListView listView;
    private FansFollowPager pager;
    private FansFollowAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.o_, null);
        // The fragment must be created with an arguments Bundle; a missing key makes getInt return
        // 0, which means a fans list for player id 0.
        fansListType = getArguments().getInt("fans_follow_list_type");
        playerId = getArguments().getInt("fans_follow_list_player_id");
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // initViews must run before bindListeners, because the listeners use listView and pager,
        // which are created there.
        initViews(root);
        bindListeners(root);

    }

    private void initViews(View root) {
        initTitleDelegate();
        // Only a type of 1 picks the follow-list title; 0 or any other value gets the fans title.
        getTitleBar().setTitle(getResources().getString(fansListType == 1
                ? R.string.a11
                : R.string.a0y));
        listView = (KtvPullToRefreshListView) root.findViewById(R.id.fe);
        adapter = new FansFollowAdapter(this);
        listView.setAdapter(adapter);
        ListViewUtil.initListView((ListView) listView.getRefreshableView());

        // The pager is built after the adapter because its isDataEmpty reads the adapter.
        pager = new FansFollowPager(this);
        pager.setListViewId(R.id.fe);
        pager.attachView(root);
        // This call needs the pager's empty view, so it must come after attachView.
        updateEmptyMessage();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first page is requested on the first start rather than during view creation.
        pager.refresh(true);
    }

    @Override
    public AbsListView getScrollableListView() {
        return (AbsListView) listView.getRefreshableView();
    }

    private void bindListeners(View root) {
        listView.setOnScrollListener(new i(Glide.with(this)));
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pager.refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the pager reports no more data, a pull-up sends no request.
                if (pager.hasMore())
                    pager.loadMore(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is released in onDestroy, not onDestroyView, so it outlives a view teardown.
        pager.release();
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug("FansFollowListFragment", "mOnItemClickListener position:" + position);
            // Positions outside the adapter's range are ignored, so getPlayer is never called with
            // an out-of-range index.
            if (position >= 0 && position < adapter.getCount()) {
                PlayerBaseEntity playerBaseEntity = adapter.getPlayer(position);
                syncPageIndex(playerBaseEntity.playerId);
            }
        }
    };

    public class FansFollowPager extends com.zaltatro.ktv.android.common.activity.PagedListLoader {

        public FansFollowPager(KtvBaseFragment me) {
            // 30 is handed to the loader as the page size, and loadFansList reads it back through
            // getPageSize.
            super(me, 30);
        }

        @Override
        protected void loadPage(com.zaltatro.ktv.android.common.activity.PagedListLoader.PageRequest requestPage) {
            loadFansList(playerId, requestPage);
        }

        @Override
        protected boolean isDataEmpty() {
            // A null adapter counts as empty, in case the loader asks before initViews has created
            // it.
            return adapter == null || adapter.isEmpty();
        }

    }

    /**
     * Picks one of four messages from list type and ownership: for example, type 0 with your own
     * id gives a0x, and type 1 with another player's id gives a2g. Any type other than 0 is
     * treated as the follow list.
     */
    private void updateEmptyMessage() {
        int textResId = 0;
        if (fansListType == 0) {
            if (playerId == KtvUser.getPlayerId()) {
                textResId = R.string.a0x;
            } else {
                textResId = R.string.a2f;
            }
        } else {
            if (playerId == KtvUser.getPlayerId()) {
                textResId = R.string.a10;
            } else {
                textResId = R.string.a2g;
            }
        }
        pager.getEmptyView().setEmptyMessage(getResources().getString(textResId));
    }

    /**
     * 粉丝列表或关注列表
     */
    private void loadFansList(int playerId, final com.zaltatro.ktv.android.common.activity.PagedListLoader.PageRequest callback) {
        GetFriendListProtocol getFriendList = new GetFriendListProtocol(context);
        // The list type selects fans or follows on the server side; page and size come from the
        // loader's request.
        getFriendList.request(fansListType, playerId, callback.getPage(), callback.getPageSize(),
                new GetFriendListProtocol.Callback() {

                    @Override
                    public void onSuccess(SFansList fansList) {
                        LogUtil.info("FansFollowListFragment", "GetFriendListProtocol success!");
                        // The request object is passed on so that showFansList can tell a refresh
                        // from a load-more.
                        showFansList(fansList.getPlayer(), callback);
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError errorInfo) {
                        handleLoadError(code, msg);
                        LogUtil.info("FansFollowListFragment", "getFansList fail msg:" + msg
                                + " type:" + errorInfo);
                    }
                });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeListView(getScrollableListView());
    }

    /** 回到页面时重绘列表可见的行（关注状态可能在别处变了） */
    private void resumeListView(AbsListView listView) {
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    protected void handleLoadError(int code, String msg) {
        // A null or empty message becomes "" before it is shown and handed to the pager.
        if (TextUtils.isEmpty(msg))
            msg = "";
        ToastUtil.show(context, msg);
        pager.onLoadFail(false, code, msg);
    }

    /**
     * 展示粉丝列表或关注列表
     *
     * @param players
     * @param callback
     */
    protected void showFansList(List<PlayerBase> players, com.zaltatro.ktv.android.common.activity.PagedListLoader.PageRequest callback) {
        List<PlayerBaseEntity> playerBaseEntities = convertToEntities(players);
        // A refresh replaces all rows, while a load-more appends. For example, pulling down after
        // two pages of 30 leaves only the new first page.
        if (callback.isRefresh()) {
            adapter.setData(playerBaseEntities);
        } else {
            adapter.addData(playerBaseEntities);
        }
        // Only this page's row count is reported, not the adapter's total.
        pager.onLoadSuccess(playerBaseEntities.size(), false, 0);

    }

    /**
     * Never returns null: null or empty input gives a new empty list, and the order of players is
     * kept.
     */
    public List<PlayerBaseEntity> convertToEntities(List<PlayerBase> players) {
        List<PlayerBaseEntity> entities = new ArrayList<PlayerBaseEntity>();
        if (!CollectionUtils.isEmpty(players)) {
            int size = players.size();
            for (int i = 0; i < size; i++) {
                entities.add(convertToEntity(players.get(i)));
            }
        }
        return entities;
    }

    /**
     * Copies seven display fields one to one; the argument must not be null.
     */
    public PlayerBaseEntity convertToEntity(PlayerBase playerBase) {
        PlayerBaseEntity entity = new PlayerBaseEntity();
        entity.headImg = playerBase.getHeadImg();
        entity.nickname = playerBase.getNickname();
        entity.sex = playerBase.getSex();
        entity.playerId = playerBase.getPlayerId();
        entity.isFx = playerBase.getIsFx();
        entity.isStar = playerBase.getIsStar();
        entity.showFxIcon = playerBase.getShowFxIcon();
        return entity;
    }

    /**
     * Opens the zone page of the given player through ZoneNavigator.
     */
    private void syncPageIndex(int playerId) {
        com.zaltatro.ktv.android.common.util.ZoneNavigator.openZone(playerId);
    }

}
