/*
 * Builds the invite-song home screen: a pull-to-refresh list of invites loaded page by page with a
 * cursor, topped by two header views (entrance buttons with count badges, then an anchor view). A
 * separate sticky bar appears once the anchor scrolls up to the title area. The paging fields
 * pageIndex and cursorId are shared by the refresh listeners, the retry click and the load
 * callback, which advances them after each non-empty page. The loading flag drops new requests
 * while one is in flight. Counts are fetched only for a logged-in user, and each entrance goes
 * through a login check before opening its fragment.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.drawable.SkinBackgroundDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.findfriend.adapter.InviteInfoAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.WholeInviteListProtocol;
import com.zaltatro.ktv.android.protocol.player.MyHomeInfoProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class InviteSongMainFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private boolean loading = false; // 加载中
    /**
     * Used both as the request size and as the end-of-data test: a page with fewer items than this
     * closes load-more.
     */
    private int pageSize = 20;
    /**
     * Counts pages received since the last reset. While it is 0, the next result replaces the list
     * and an empty result shows the empty view.
     */
    private int pageIndex = 0;
    /**
     * Cursor of the last item received, sent with the next load-more request. Like pageIndex, it
     * is reset to 0 for a fresh load.
     */
    private long cursorId = 0;

    private View stickyView;
    /**
     * Second list header; its window position decides when the sticky bar is shown.
     */
    private View anchorView;

    private KtvPullToRefreshListView pullRefreshListView;
    private EmptyLayout emptyLayout;
    private InviteInfoAdapter adapter;

    private ImageView fastEntranceView, inviteEntranceView, beInvitedEntranceView;
    private TextView initiateCountView, receivedCountView;

    /**
     * Position callbacks that arrive before any scroll-state change are ignored, so layout alone
     * never shows the sticky bar.
     */
    private boolean scrolled;// 是否滑动

    private MyHomeInfoEntity homeInfo;

    /**
     * Created once by prepareBackground from the sticky bar's size and position at the moment it
     * is first shown, then reused.
     */
    SkinBackgroundDrawable backgroundDrawable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ev, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        bindListeners();

        if (AccountManager.isLoggedIn()) {
            loadHomeInfo();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first list request comes from here rather than onViewCreated. The paging fields are
        // still 0, so the result fills the list from scratch.
        loadInviteList(0, 0);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Counts are refetched on every resume, not only when the view is created.
        if (AccountManager.isLoggedIn()) {
            loadHomeInfo();
        }
    }

    @Override
    public void onUserInfoChanged() {
        super.onUserInfoChanged();

        // Like the resume path, this reloads only for a logged-in user; after logout the counts
        // are hidden.
        if (AccountManager.isLoggedIn()) {
            loadHomeInfo();
        } else {
            initiateCountView.setVisibility(View.GONE);
            receivedCountView.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        initTitleDelegate();

        getTitleDelegate().setTitle("约歌");

        stickyView = view.findViewById(R.id.zh);
        // INVISIBLE rather than GONE keeps the bar laid out, so its height is measurable when
        // prepareBackground first reads it.
        stickyView.setVisibility(View.INVISIBLE);

        pullRefreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.zi);
        pullRefreshListView.setLoadMoreEnable(true);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Headers are added before setAdapter, which older ListView versions require.
        initHeaderViews();

        emptyLayout = new EmptyLayout(context, pullRefreshListView);
        // The layout stays in the loading state until the first request reports empty or error.
        emptyLayout.showLoading();
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry starts from the first page and resets pageIndex and cursorId, so the
                // result replaces the list.
                pageIndex = 0;
                cursorId = 0;
                loadInviteList(0, 0);
            }
        });


        adapter = new InviteInfoAdapter(context);
        pullRefreshListView.setAdapter(adapter);


    }

    private void initHeaderViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 加入两个头部视图,第二个作为粘性条的锚点视图


        View invitingAreaView = inflater.inflate(R.layout.ew, null);
        fastEntranceView = (ImageView) invitingAreaView.findViewById(R.id.zj);
        inviteEntranceView = (ImageView) invitingAreaView.findViewById(R.id.zk);
        beInvitedEntranceView = (ImageView) invitingAreaView.findViewById(R.id.zm);
        initiateCountView = (TextView) invitingAreaView.findViewById(R.id.zl);
        receivedCountView = (TextView) invitingAreaView.findViewById(R.id.zn);


        anchorView = inflater.inflate(R.layout.k_, null);
        anchorView.setVisibility(View.VISIBLE);

        pullRefreshListView.addHeaderView(invitingAreaView);
        pullRefreshListView.addHeaderView(anchorView);
    }

    public void loadHomeInfo() {
        new MyHomeInfoProtocol(getActivity())
                .requestMyHomeInfo(AccountManager.getUserId(), new MyHomeInfoProtocol.Callback() {
                    @Override
                    public void onSuccess(MyHomeInfoEntity info) {
                        // A null result is ignored and the badges keep their previous values.
                        if (info != null) {
                            homeInfo = info;
                            updateCounts();
                        }
                    }

                    @Override
                    public void onFail(int i, String s, ProtocolError p) {
                        // Shows the server message when one is given, otherwise a default text.
                        ToastUtils.show(getActivity(), TextUtils.isEmpty(s) ?
                                "获取用户信息失败" : s);
                    }
                });
    }

    private void updateCounts() {
        int initiateCount = homeInfo.getInitiateSong();
        int receiveCount = homeInfo.getReceivedSong();

        // A zero count hides its badge and any other count shows the number. For example, 3 sent
        // and 0 received shows "3" on the send badge and hides the received one.
        if (initiateCount != 0) {
            initiateCountView.setText(String.valueOf(initiateCount));
            initiateCountView.setVisibility(View.VISIBLE);
        } else {
            initiateCountView.setVisibility(View.GONE);
        }

        if (receiveCount != 0) {
            receivedCountView.setText(String.valueOf(receiveCount));
            receivedCountView.setVisibility(View.VISIBLE);
        } else {
            receivedCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        fastEntranceView.setOnClickListener(this);
        inviteEntranceView.setOnClickListener(this);
        beInvitedEntranceView.setOnClickListener(this);

        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The paging fields are reset before the request because onSuccess reads the
                // fields, not the arguments, to choose between replacing and appending.
                pageIndex = 0;
                cursorId = 0;
                loadInviteList(0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the stored position. For example, after two full pages pageIndex
                // is 2 and cursorId is the cursor of the 40th item.
                loadInviteList(pageIndex, cursorId);
            }
        });

        pullRefreshListView.setOnScrollListener(scrollListener);

        adapter.setListener(playOpusListener);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolled = true;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrolled) {
                int[] location = new int[2];
                // Compares the anchor's top edge in window coordinates with the title offset. With
                // an offset of 200 px, an anchor top at 180 shows the bar and one at 250 hides it.
                anchorView.getLocationInWindow(location);

                int topOffset = getStickyTopOffset();
                if (location[1] <= topOffset) {
                    stickyView.setVisibility(View.VISIBLE);
                    // Draws the bar above the list, which shares its parent.
                    stickyView.bringToFront();

                    prepareBackground(stickyView);

                    // setBackground exists from API 16; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stickyView.setBackground(backgroundDrawable);
                    } else {
                        stickyView.setBackgroundDrawable(backgroundDrawable);
                    }
                } else {
                    stickyView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * 准备粘性条的背景,已存在时不再创建。
     *
     * @return true 新建了背景,false 背景已存在
     */
    private boolean prepareBackground(View view) {
        if (backgroundDrawable != null) {
            return false;
        }

        int[] location = new int[2];
        // Height and window location are captured once, at creation, and passed to the drawable.
        int bgHeight = view.getHeight();
        view.getLocationInWindow(location);

        backgroundDrawable = new SkinBackgroundDrawable(location, bgHeight);
        return true;
    }

    private int getStickyTopOffset() {
        // The dimension resource plus the status bar height, in pixels, gives the same
        // window-coordinate scale as getLocationInWindow.
        return (int) getResources().getDimension(2131231332) + DisplayUtils.getStatusBarHeight(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each entrance logs its event before the login check; the navigation itself is handed to
        // LoginHelper.runWithLogin.
        if (id == R.id.zj) {// 快速约歌
            KtvStatistics.onEvent(context, "ktv_invite_fast_entrance");
            LoginHelper.runWithLogin(context, new Runnable() {
                @Override
                public void run() {
                    KtvStatistics.onEvent(context, "ktv_invite_who_page");
                    startFragment(InviteFriendFragment.class, null);
                }
            });
        } else if (id == R.id.zk) {// 发出邀请
            KtvStatistics.onEvent(context, "ktv_invite_entrance");
            LoginHelper.runWithLogin(context, new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    // The target fragments receive the current player id under the "playerId" key.
                    bundle.putInt("playerId", AccountManager.getPlayerId());
                    startFragment(SendInviteSongParentFragment.class, bundle);
                }
            });
        } else if (id == R.id.zm) {// 收到的邀请
            KtvStatistics.onEvent(context, "ktv_beinvited_entrance");
            LoginHelper.runWithLogin(context, new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", AccountManager.getPlayerId());
                    startFragment(ReceiveInviteSongParentFragment.class, bundle);
                }
            });
        }
    }

    // 播放作品
    private InviteInfoAdapter.OnOpusClickListener playOpusListener = new InviteInfoAdapter.OnOpusClickListener() {
        @Override
        public void onOpusClick(long opusId) {
            // An opus id of 0 is ignored, so no play page opens.
            if (opusId != 0) {
                openPlayOpus(opusId);
            }
        }
    };

    // 跳转到作品播放页
    private void openPlayOpus(long opusId) {
        Bundle bundle = new Bundle();
        // PlayOpusFragment reads the opus id under this key.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        startFragment(PlayOpusFragment.class, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void loadInviteList(int pageIndex1, long cursorId1) {
        // A call made while a request is in flight is dropped, not queued. For example, a pull-up
        // during a refresh does nothing.
        if (loading) {
            return;
        }
        loading = true;

        // The arguments are used only for this request; the callback relies on the instance
        // fields.
        new WholeInviteListProtocol(getActivity()).wholeInviteList(pageIndex1, pageSize, cursorId1, new WholeInviteListProtocol.Callback() {

            @Override
            public void onSuccess(WholeInviteList wholeInviteList) {
                loading = false;
                // The refresh indicator is stopped on both the success and the failure path, so
                // the pull gesture can run again.
                pullRefreshListView.onRefreshComplete();

                List<WholeInviteInfo> infos = wholeInviteList.getWholeInviteOpus();
                // An empty result closes load-more; the empty view is shown only for a first page.
                if (CollectionUtils.isEmpty(infos)) {
                    pullRefreshListView.loadFinish(true);
                    // Reads the field, so an empty later page keeps the rows already shown.
                    if (InviteSongMainFragment.this.pageIndex == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    // For example, 12 items with a page size of 20 passes true and closes
                    // load-more, while exactly 20 keeps it open.
                    pullRefreshListView.loadFinish(infos.size() >= pageSize ? false : true);

                    // The first page, or a page requested with no cursor, replaces the adapter
                    // data; any other page is appended.
                    if (InviteSongMainFragment.this.pageIndex == 0 || InviteSongMainFragment.this.cursorId == 0) {
                        adapter.setList(infos);
                    } else {
                        adapter.addData(infos);
                    }

                    // After each non-empty page the index goes up by one and the cursor becomes
                    // that of the page's last item, which the next pull-up sends.
                    InviteSongMainFragment.this.pageIndex++;
                    InviteSongMainFragment.this.cursorId = infos.get(infos.size() - 1).getCursorId();
                }
            }

            @Override
            public void onFail(int i, String s, ProtocolError p) {
                loading = false;
                pullRefreshListView.onRefreshComplete();
                // The error view is shown on any failure; its retry click restarts from the first
                // page.
                emptyLayout.showError();
                if (DebugLog.enabled) {
                    DebugLog.log("InviteSongMainFragment", s);
                }
            }
        });

    }

    @Override
    public AbsListView getRefreshableListView() {
        // Exposes the inner list of the pull-to-refresh wrapper to the base fragment.
        return (AbsListView) pullRefreshListView.getRefreshableView();
    }

    @Override
    public void onScrollToTop() {
        super.onScrollToTop();
    }
}
