/*
 * Lists the signed-in player's favorite works in a pull-to-refresh list with paging and a swipe
 * menu whose one action removes a favorite. The first start loads page 1. Pulling down resets
 * pageNo to 1; pulling up moves to the next page when no load is running. pageNo is shared state:
 * load callbacks drop replies for any other page, and onFavoritesLoaded uses it to replace or
 * append rows. Tapping a row opens the player screen; removal looks the row up again by opus id
 * when the reply arrives.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenu;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.dto.sing.opus.AddOrDelBookmarkResult;
import com.zaltatro.dto.sing.player.OpusFavoriteList;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshSwipeMenuListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.BookmarkProtocol;
import com.zaltatro.ktv.android.protocol.player.OpusFavoritesProtocol;
import com.zaltatro.ktv.android.zone.adapter.LbsOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class FavoritesOpusFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshSwipeMenuListView pullToRefreshList;
    private SwipeMenuListView listView;
    private LbsOpusAdapter adapter;
    private SwipeMenuCreator menuCreator;
    private EmptyLayout emptyLayout;
    /**
     * A page with fewer rows than this marks the end of the list. For example, 37 rows ends
     * paging, while 100 rows lets pull-up ask for more.
     */
    private int pageSize = 100;
    /**
     * Set while a page request is running and cleared when it completes. Only the pull-up path
     * checks it.
     */
    private boolean loading = false;
    private boolean deleting = false;
    /**
     * One-based page now being shown or requested. Only the refresh listeners change it.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadFavorites(1);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void scrollToTop() {
        super.scrollToTop();
    }

    @Override
    public AbsListView getListView() {
        return pullToRefreshList.getRefreshableView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        pullToRefreshList = (KtvPullToRefreshSwipeMenuListView) view.findViewById(R.id.qh);
        listView = (SwipeMenuListView) pullToRefreshList.getRefreshableView();
        pullToRefreshList.setLoadMoreEnable(true);
        adapter = new LbsOpusAdapter(getActivity());
        emptyLayout = new EmptyLayout(mContext, pullToRefreshList.getRefreshableView());
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("还没有收藏作品哦");
        setupSwipeMenu();
        bindListeners();
        listView.setAdapter(adapter);
        ListViewUtil.configure(pullToRefreshList.getRefreshableView());
        initTitleDelegate();
        getTitleBar().applyDefaultStyle();
        getTitleBar().setTitle("我的收藏");
    }

    /**
     * Page 1 clears the list and shows the loading view before the request. A reply is ignored
     * when pageNo has moved on meanwhile. For example: pull-up asks for page 2, then pull-down
     * resets pageNo to 1, so the page 2 reply is dropped and cannot append to the fresh list.
     */
    private void loadFavorites(final int pageNum){
        if(pageNum == 1) {
            adapter.clear();
            emptyLayout.showLoading();
        }
        loading = true;
        new OpusFavoritesProtocol(mContext).requestOpusFavorites(AccountManager.getPlayerId(), pageSize,
                pageNum, new OpusFavoritesProtocol.OpusFavoritesCallback() {
                    @Override
                    public void onSuccess(OpusFavoriteList opusFavoriteList) {
                        if (pageNum != pageNo) {
                            return;
                        }
                        onFavoritesLoaded(opusFavoriteList);
                        loading = false;
                    }

                    @Override
                    public void onFailure(int errCode, String errMessage, ProtocolError cause) {
                        // On failure, stops the refresh indicator and shows the error view, whose
                        // retry click calls loadFavorites again.
                        pullToRefreshList.onRefreshComplete();
                        emptyLayout.showError();
                        loading = false;
                    }
                });
    }

    /**
     * A non-empty page replaces the rows on page 1 and is appended on later pages.
     * loadFinish(true) ends paging when the page is shorter than pageSize. An empty page shows the
     * empty view only on page 1; on any later page it just ends paging.
     */
    private void onFavoritesLoaded(OpusFavoriteList opusFavoriteList) {
        if (opusFavoriteList != null) {
            List<LBSOpus> favOpusList = opusFavoriteList.getOpusFavList();
            pullToRefreshList.onRefreshComplete();
            emptyLayout.hideAllView();
            if (CollectionUtils.isNotEmpty(favOpusList)) {
                if (pageNo == 1) {
                    adapter.setList(favOpusList);
                } else {
                    adapter.addData(favOpusList);
                }
                emptyLayout.hideAllView();
                pullToRefreshList.loadFinish(!(favOpusList.size() == pageSize));
            } else {
                if ((favOpusList == null || favOpusList.size() == 0) && pageNo == 1) {
                    adapter.setList(favOpusList);
                    emptyLayout.showEmpty();
                }
                pullToRefreshList.loadFinish(true);
            }
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemT may return null for a position with no item, and the tap is then
                // ignored. The owner id is 0 when the opus has no player base.
                LBSOpus opus = adapter.getItemT(position);
                if (opus != null) {
                    int ownerId = opus.getPlayerBase() != null ? opus.getPlayerBase().getPlayerId() : 0;
                    openPlayer(opus.getOpusId(), opus.getOpusName(), opus.getOpusHash(), ownerId);
                }
            }
        });

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                pageNo = 1;
                loadFavorites(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                if (!loading) {
                    // The pre-increment moves pageNo forward before the request, so the reply
                    // matches the page check in loadFavorites.
                    loadFavorites(++pageNo);
                }
            }
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    emptyLayout.showLoading();
                    // Retry loads the current pageNo, which is not always page 1.
                    loadFavorites(pageNo);
                }
            }
        });
    }

    /**
     * The menu has exactly one item, so index 0 is the only case handled below. Each row gets the
     * same item, sized to fit its title.
     */
    private void setupSwipeMenu() {
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                addCancelItem(menu);
            }

            private void addCancelItem(SwipeMenu menu) {
                SwipeMenuItem moreItem = new SwipeMenuItem(mContext);
                moreItem.setBackground(2131558456);
                moreItem.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                moreItem.setTitle("取消收藏");
                moreItem.setTitleSize(16);
                moreItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(moreItem);
            }
        };
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        LBSOpus deleteOpus = adapter.getItemT(position);
                        // A swipe is ignored while a removal is in flight or when the row has no
                        // item.
                        if (deleteOpus != null && !deleting) {
                            cancelFavorite(position, deleteOpus.getOpusId());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Passes the opus id, name, hash and owner to PlayOpusFragment under the keys it reads.
     */
    private void openPlayer(long opusId, String opusName, String opusHash, int playerId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        bundle.putInt("PLAY_OWNER_ID_KEY", playerId);
        startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * deleting is set before the request and cleared in both callbacks, so only one removal runs
     * at a time. Result 1 removes the row and shows the empty view if it was the last one. Results
     * 0 and 2 show a toast, and any other result does nothing.
     */
    private void cancelFavorite(final int position, final long opusId) {
        deleting = true;
        new BookmarkProtocol(mContext).toggleBookmark(((AccountManager) null).getPlayerId(), opusId,
                new BookmarkProtocol.Callback() {
            @Override
            public void onSuccess(AddOrDelBookmarkResult response) {
                deleting = false;
                if (response != null) {
                    int result = response.getResult();
                    if (result == 1) {
                        // The row is looked up again by opus id, since the list may have changed
                        // before the reply arrived.
                        int current = -1;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            LBSOpus item = adapter.getItemT(i);
                            if (item != null && item.getOpusId() == opusId) {
                                current = i;
                                break;
                            }
                        }
                        if (current >= 0) {
                            adapter.removeItem(current);
                        }
                        if(adapter.getCount() == 0){
                            emptyLayout.showEmpty();
                        }
                    } else if (result == 0) {
                        ToastUtils.showToast(mContext, "取消收藏失败，请重试。");
                    } else if (result == 2) {
                        ToastUtils.showToast(mContext, "操作太频繁了哦");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage, ProtocolError cause) {
                deleting = false;
                ToastUtils.showToast(mContext, "取消收藏失败，请重试。");
            }
        });
    }
}
