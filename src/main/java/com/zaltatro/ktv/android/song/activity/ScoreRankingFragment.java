/*
 * Shows a song's score ranking as a pull-to-refresh list, with the current user's friend ranking
 * in a header section above it. For a logged-in user, loadData first requests the friend ranking,
 * and both its success and failure callbacks then start the full ranking request. Anonymous users
 * get only the full ranking. One shared loading flag lets at most one of the two requests run at a
 * time. A player id delivered by TabChangeEvent is held until the next non-empty full ranking
 * arrives, which scrolls to that player's row. The user's own 1-based position is posted as a
 * MyRankEvent while the fragment is visible.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.bus.event.MyRankEvent;
import com.zaltatro.ktv.android.event.song.TabChangeEvent;
import com.zaltatro.ktv.android.event.song.ScrollToBottomEvent;
import com.zaltatro.ktv.android.common.adapter.KtvListAdapter;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.helper.ContactNameFiller;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.FriendRankProtocol;
import com.zaltatro.ktv.android.protocol.rank.ScoreRankProtocol;
import com.zaltatro.ktv.android.song.adapter.ScoreRankingAdapter;
import com.zaltatro.ktv.android.song.helper.RankDescriptionHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.OpusPlayListHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 总分排行榜
 */
@ModuleVersion(value = 327126863)
public class ScoreRankingFragment extends KtvSwipeBaseFragment
        implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * Read from the "songId" argument and stays 0 when it is absent; it is passed to both ranking
     * requests and to FriendsRankingFragment.
     */
    private int songId;
    /**
     * Only pull-down refresh is enabled, and the view stays GONE until the first full-ranking
     * callback makes it visible.
     */
    private KtvPullToRefreshListView refreshListView;
    /**
     * 好友排名区域
     */
    private LinearListView headerListView;
    /**
     * Holds the friend rows shown inside the list header, at most 10 after trimming in
     * loadFriendsRanking.
     */
    private ScoreRankingAdapter headerAdapter;
    /**
     * Holds the full ranking rows; the helper below fills it and its contents decide the empty
     * state.
     */
    private ScoreRankingAdapter listAdapter;
    private KtvEmptyView emptyView;
    private SkinTextWithDrawable descriptionText;
    /**
     * Drives the empty, failure and data display of the full list with a page size of 10.
     */
    private RankingListHelper listHelper;
    private ContactNameFiller contactNameFiller;
    /**
     * Issues the friend-ranking request in loadFriendsRanking.
     */
    private FriendRankProtocol rankingProtocol;
    /**
     * Issues the full score-ranking request in loadOpusRanking.
     */
    private ScoreRankProtocol friendsRankingProtocol;
    /**
     * Shared guard for both requests: while true, loadFriendsRanking, loadOpusRanking and the
     * refresh handlers skip sending anything.
     */
    private boolean loading;
    private View topDivider;
    private View bottomDivider;
    /**
     * A value above 0 means a logged-in user; it is read here and again in onUserStateReset and
     * selects the loading path in loadData.
     */
    private int currentUserId;
    /**
     * 待定位的用户id，加载完成后会定位到对应的条目
     */
    private long pendingPlayerId;

    /**
     * 我的排名
     */
    private int myRank = 0;

    /**
     * Inflates with no parent, so the root is not attached here; the returned view is attached by
     * the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_score_ranking_fragment, null);
    }

    /**
     * No request starts here; the first load happens in onVisibilityChanged once the fragment is
     * visible and both adapters are still empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle params = getArguments();
        currentUserId = KtvUserState.getUserId();
        // 读取参数
        readArguments(params);

        // 绑定控件
        initViews(view);

        // 绑定事件
        bindListeners();
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * 读取参数
     */
    private void readArguments(Bundle args) {
        // With no arguments, or no "songId" key, songId keeps its default of 0.
        if (args != null) {
            if (args.containsKey("songId")) {
                songId = args.getInt("songId");
            }
        }
    }

    private void initViews(View container) {
        refreshListView = (KtvPullToRefreshListView) container.findViewById(AppResources.id.ktv_refresh_list);
        // 禁用加载更多
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The ranking is loaded in one request, so paging at the bottom stays off.
        refreshListView.setLoadMoreEnable(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // The header holds the full-list divider, the friend divider, the friend list and the
        // "more" text; adding it as a list header makes it position 0 of the list.
        View headerView = LayoutInflater.from(mContext).inflate(AppResources.layout.ktv_score_ranking_header, null);
        topDivider = headerView.findViewById(AppResources.id.ktv_score_rank_header);
        topDivider.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.SECTION_BACKGROUND));
        bottomDivider = headerView.findViewById(AppResources.id.ktv_friend_rank_header);
        bottomDivider.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.SECTION_BACKGROUND));
        refreshListView.addHeaderView(headerView);
        descriptionText = (SkinTextWithDrawable) headerView.findViewById(AppResources.id.ktv_friend_rank_more);
        descriptionText.setSkinColorType(SkinColorKeys.SECONDARY_TEXT);

        headerListView = (LinearListView) headerView.findViewById(AppResources.id.ktv_friend_rank_list);
        headerListView.setOrientation(LinearLayout.VERTICAL);
        headerAdapter = new ScoreRankingAdapter(this);
        headerListView.setAdapter(headerAdapter);

        listAdapter = new ScoreRankingAdapter(this);
        refreshListView.setAdapter(listAdapter);
        emptyView = (KtvEmptyView) container.findViewById(AppResources.id.ktv_empty_view);
        emptyView.hideAllView();
        // Ten is the page size handed to the shared show helper.
        listHelper = new RankingListHelper(mContext, emptyView, listAdapter, refreshListView, 10);
        contactNameFiller = new ContactNameFiller();
        listHelper.setEmptyText(getString(AppResources.string.ktv_score_rank_empty));
        rankingProtocol = new FriendRankProtocol(mContext);
        friendsRankingProtocol = new ScoreRankProtocol(mContext);
        // Hidden until loadOpusRanking's success or failure callback shows it, so nothing
        // half-filled appears before the first response.
        refreshListView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // The two info buttons sit inside the divider views, so their clicks reach onClick by
        // their own ids.
        bottomDivider.findViewById(AppResources.id.ktv_friend_rank_info).setOnClickListener(this);
        topDivider.findViewById(AppResources.id.ktv_score_rank_info).setOnClickListener(this);
        ListScrollHelper.bind(refreshListView, this, false);
        descriptionText.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores a pull while a request is in flight; the pull indicator is closed later
                // by the full-ranking callback.
                if (!loading) {
                    loadData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no request is sent and the helper's failure display is shown
                // again; otherwise the loading view replaces the error view and a fresh load
                // starts.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    listHelper.showLoadMoreFail(false);
                } else {
                    emptyView.showLoading();
                    loadData();
                }
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header view occupies list position 0, so the tapped position is shifted by
                // one; tapping the first ranking row gives position 1 and index 0.
                int listPosition = position - 1;
                if (listAdapter != null && listPosition < listAdapter.getCount()) {
                    // 统计分数页列表点击播放作品
                    KtvStatistics.onEvent(mContext, "ktv_singledetail_open_jump_score", "2");
                    FriendsRanking friendsRanking = listAdapter.getItemT(listPosition);
                    // The whole list and the tapped index are saved, so the player gets the
                    // surrounding works as its play list.
                    OpusPlayListHelper.savePlayList(mContext, listAdapter.mList, listPosition);
                    openOpusPlayer(friendsRanking);
                }
            }
        });

        headerListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // The header list has no extra header row, so its positions index the adapter
                // directly.
                if (headerAdapter != null && position < headerAdapter.getCount()) {
                    // 统计分数页好友排名中点击播放作品
                    KtvStatistics.onEvent(mContext, "ktv_singledetail_open_jump_score", "1");
                    FriendsRanking friendsRanking = headerAdapter.getItemT(position);
                    OpusPlayListHelper.savePlayList(mContext, headerAdapter.mList, position);
                    openOpusPlayer(friendsRanking);
                }
            }
        });
    }

    private void openOpusPlayer(FriendsRanking friendsRanking) {
        if (friendsRanking != null) {
            // Reuses this fragment's own argument bundle when present, so keys such as songId
            // travel along with the opus keys added below.
            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", friendsRanking.getOpusId());
            bundle.putString("PLAY_OPUS_NAME_KEY", friendsRanking.getOpusName());
            bundle.putString("PLAY_OPUS_HASH_KEY", friendsRanking.getOpusHash());
            if (friendsRanking.getPlayerBase() != null) {
                bundle.putInt("PLAY_OWNER_ID_KEY", friendsRanking.getPlayerBase().getPlayerId());
            } else {
                // The bundle may be the shared argument bundle, so an owner id left by an earlier
                // tap is removed when this row has no player.
                bundle.remove("PLAY_OWNER_ID_KEY");
            }
            startFragment(PlayOpusFragment.class, bundle);
        }
    }

    @Override
    public void scrollToTop() {
        if (refreshListView != null) {
            // Selecting position 0 brings the header back into view as well.
            refreshListView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // isHidden is the inherited flag also read by isEmptyState and postRankEvent, so it is
        // updated before either runs.
        isHidden = !visible;
        if (!isHidden) {
            // Loads only when nothing has been shown yet and no request is running; a fragment
            // that already holds rows is not reloaded on becoming visible.
            if (isEmptyState() && !loading) {
                emptyView.showLoading();
                loadData();
            }
        }
        // 可见时推送我的排名
        if (visible) {
            // Re-posts the last found rank, which stays 0 until findMyRank has matched the current
            // user.
            postRankEvent(myRank, "得分");
        }
    }

    /**
     * Logged in: the friend request runs first and chains into the full ranking. Anonymous: the
     * friend section is hidden and only the full ranking is requested.
     */
    private void loadData() {
        if (currentUserId > 0) {
            // 加载好友排名+全部排名两个数据源
            loadFriendsRanking();
        } else {
            // 加载全部排名
            setContentVisibility(View.GONE);
            loadOpusRanking();
        }
    }

    /**
     * 当前是否为空状态
     */
    private boolean isEmptyState() {
        // Empty means visible, with no rows in whichever adapters apply to the current login
        // state.
        return !isHidden && (hasNoRankingWithFriends() || hasNoRankingWithoutFriends()) && emptyView != null;
    }

    private boolean hasNoRankingWithFriends() {
        // A logged-in user counts as empty only when both the friend rows and the full rows are
        // empty.
        return currentUserId > 0 && headerAdapter != null
                && listAdapter != null && headerAdapter.isEmpty() && listAdapter.isEmpty();
    }

    private boolean hasNoRankingWithoutFriends() {
        // An anonymous user has no friend section, so only the full list is checked.
        return currentUserId <= 0 && listAdapter != null && listAdapter.isEmpty();
    }

    @Override
    public View getScrollableView() {
        return refreshListView != null ? refreshListView.getRefreshableView() : null;
    }

    @Override
    public void onClick(View v) {
        // Handles three ids: the "more" text opens the full friend ranking, and each info button
        // shows its section's description text.
        int id = v.getId();
        if (id == AppResources.id.ktv_friend_rank_more) {
            Bundle bundle = new Bundle();
            bundle.putInt("songId", songId);
            FragmentRouter.startFragment(FriendsRankingFragment.class, bundle);
        } else if (id == AppResources.id.ktv_score_rank_info) {
            SongRankDescription description = RankDescriptionHelper.getRankDescription();
            showDescriptionDialog(description != null ? description.getContent_score() : "");
        } else if (id == AppResources.id.ktv_friend_rank_info) {
            SongRankDescription description = RankDescriptionHelper.getRankDescription();
            showDescriptionDialog(description != null ? description.getContent_friend() : "");
        }
    }

    private void showDescriptionDialog(String description) {
        // A missing or empty description, including the "" passed when no description is cached,
        // shows a failure toast instead of a dialog.
        if (TextUtils.isEmpty(description)) {
            ToastUtils.show(mContext, "获取失败，请稍后重试");
        } else {
            // The dialog has only a confirm button; the empty second label and null listener leave
            // it without a second action.
            DialogHelper.showDialog(mContext, mContext.getString(AppResources.string.ktv_rank_description_title),
                    description,
                    mContext.getString(AppResources.string.ktv_dialog_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "", null);
        }
    }

    /**
     * 加载用户的好友排名
     */
    private void loadFriendsRanking() {
        // Requests friend rows with a limit of 10; the callbacks trim to 10 again before display.
        if (!loading) {
            loading = true;
            rankingProtocol.request(songId, currentUserId, 10,
                    new FriendRankProtocol.Callback() {
                        @Override
                        public void onSuccess(FriendsRankingList response) {
                            // loading must be cleared before loadOpusRanking is called, otherwise
                            // its own guard would skip the full-ranking request.
                            loading = false;
                            // 无论如何，都调用加载全部排名
                            loadOpusRanking();
                            if (response == null || CollectionUtils.isEmpty(response.getOpusRank())) {
                                // 没有好友排名，隐藏好友区域
                                setContentVisibility(View.GONE);
                            } else {
                                setContentVisibility(View.VISIBLE);
                                // At most 10 rows hides the "more" text; more than 10 keeps it
                                // visible and trims the list, so 15 rows show indices 0 to 9 plus
                                // the link to FriendsRankingFragment.
                                if (response.getOpusRank().size() <= 10) {
                                    descriptionText.setVisibility(View.GONE);
                                } else {
                                    // subList returns a view backed by the received list, not a
                                    // copy.
                                    response.setOpusRank(response.getOpusRank().subList(0, 10));
                                }
                                List<FriendsRanking> friendsRankings = fillContactNames(response);
                                headerAdapter.setList(friendsRankings);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage,
                                           ProtocolError errorType) {
                            // A failed friend request still loads the full ranking and hides only
                            // the friend section.
                            loading = false;
                            // 无论如何，都调用加载全部排名
                            loadOpusRanking();
                            setContentVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * The friend section is the header list, its divider and the "more" text; topDivider belongs
     * to the full list and is toggled separately.
     */
    private void setContentVisibility(int visibility) {
        headerListView.setVisibility(visibility);
        bottomDivider.setVisibility(visibility);
        descriptionText.setVisibility(visibility);
    }

    /**
     * 加载全部排名数据
     */
    private void loadOpusRanking() {
        // Also called from both friend callbacks after they clear loading, so for logged-in users
        // this is the second request in a load.
        if (!loading) {
            loading = true;
            friendsRankingProtocol.request(songId, new ScoreRankProtocol.Callback() {
                @Override
                public void onSuccess(FriendsRankingList response) {
                    loading = false;
                    // Ends the pull-to-refresh indicator whether or not the response holds rows.
                    refreshListView.onRefreshComplete();
                    emptyView.hideAllView();
                    refreshListView.setVisibility(View.VISIBLE);
                    if (response != null && !CollectionUtils.isEmpty(response.getOpusRank())) {
                        topDivider.setVisibility(View.VISIBLE);
                        List<FriendsRanking> finalList = fillContactNames(response);
                        listHelper.showData(finalList, true);
                        refreshListView.loadFinish(true);
                        // Posts the user's 1-based position in the full list, or 0 when the user
                        // is not in it.
                        postRankEvent(findMyRank(finalList), "得分");
                        // 定位到待定位用户的条目
                        if (pendingPlayerId != 0) {
                            // For a match at index i the selection goes to i + 1, or stays at i on
                            // the last row; with 5 rows, a match at 3 selects 4 and a match at 4
                            // selects 4.
                            for (int i = 0; i < listAdapter.getCount(); i++) {
                                FriendsRanking ranking = (FriendsRanking) listAdapter.getItem(i);
                                if (ranking.getPlayerBase() != null
                                        && ranking.getPlayerBase().getPlayerId() == pendingPlayerId) {
                                    EventBus.getDefault().post(new ScrollToBottomEvent());
                                    final int nextPosition;
                                    if (i + 1 < listAdapter.getCount()) {
                                        nextPosition = i + 1;
                                    } else {
                                        nextPosition = i;
                                    }
                                    // The 100 ms delay lets the list apply the new data before the
                                    // selection is set.
                                    refreshListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshListView.setSelection(nextPosition);
                                        }
                                    }, 100);
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // 标记已经使用过，不再执行
                        pendingPlayerId = 0;
                    } else if (listAdapter.isEmpty()) {
                        topDivider.setVisibility(View.GONE);
                        if (headerAdapter.isEmpty()) {
                            setContentVisibility(View.GONE);
                            // 没有数据
                            listHelper.showData(null, true);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage,
                                   ProtocolError errorType) {
                    // On failure earlier rows stay visible; the failure view with the server's
                    // message and code appears only when both lists are empty.
                    loading = false;
                    emptyView.hideAllView();
                    refreshListView.onRefreshComplete();
                    refreshListView.setVisibility(View.VISIBLE);
                    if (listAdapter.isEmpty()) {
                        topDivider.setVisibility(View.GONE);
                        if (headerAdapter.isEmpty()) {
                            setContentVisibility(View.GONE);
                            // 没有数据
                            listHelper.showLoadFail(errorMessage, errorCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts only while visible and not destroyed; onVisibilityChanged re-posts the stored rank
     * when the fragment is shown again.
     */
    private void postRankEvent(int myRank, String rankType) {
        if (!isHidden && !isDestroyed) {
            EventBus.getDefault().post(new MyRankEvent(myRank, rankType));
        }
    }

    /**
     * 查找我的排名
     *
     * @param list 排名列表
     * @return 如果存在此人，则返回排名，否则返回0
     */
    private int findMyRank(List<FriendsRanking> list) {
        // Compares against a freshly read user id; a user at index 2 gets rank 3. The myRank field
        // changes only on a match, so a miss returns 0 but keeps the earlier stored rank.
        int rank = 0;
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                FriendsRanking friendsRanking = list.get(i);
                if (friendsRanking.getPlayerBase() != null &&
                        friendsRanking.getPlayerBase().getPlayerId() == KtvUserState.getUserId()) {
                    rank = i + 1;
                    this.myRank = rank;
                    break;
                }
            }
        }
        return rank;
    }

    /**
     * 填充备注名
     */
    private List<FriendsRanking> fillContactNames(FriendsRankingList friendsRankingList) {
        // Fills contact names into the received entries in place and returns the same list, so the
        // response and the adapter share these objects.
        List<FriendsRanking> values = friendsRankingList.getOpusRank();
        for (ContactNameFiller.ContactNameHolder friendsRanking : values) {
            if (friendsRanking != null && friendsRanking.isFillContactName()) {
                contactNameFiller.fill(friendsRanking);
            }
        }
        return values;
    }

    /**
     * Binds the generic pull-to-refresh show helper to FriendsRanking rows, casting the list view
     * to the base type its constructor takes.
     */
    class RankingListHelper extends PullToRefreshListViewShowHelper<FriendsRanking> {
        public RankingListHelper(Context context, KtvEmptyView emptyView,
                                 KtvListAdapter adapter, KtvPullToRefreshListView refreshListView, int pageSize) {
            super(context, emptyView, adapter, (PullToRefreshAdapterViewBase) refreshListView, pageSize, false);
        }
    }

    /**
     * Only events of type 6 with a non-zero id are kept; this stores the player id for the next
     * full-ranking load and starts no load itself.
     */
    public void onEventMainThread(TabChangeEvent event) {
        if (event != null && event.dataId != 0L && 6 == event.type) {
            this.pendingPlayerId = event.dataId;
        }
    }

    /**
     * Re-reads the user id after a login change and reloads the friend ranking, which chains into
     * the full ranking; if a request is already running, the guard skips it.
     */
    @Override
    public void onUserStateReset() {
        super.onUserStateReset();
        // 重新读取用户id并加载好友排名
        currentUserId = KtvUserState.getUserId();
        loadFriendsRanking();
    }
}
