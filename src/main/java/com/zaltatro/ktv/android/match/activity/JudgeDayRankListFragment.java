/*
 * Shows a paged list of judge day ranks, with up to three top judges and a celebrity entry above
 * it. On view creation the fragment logs a statistics event, builds its views, requests the top
 * judges and binds listeners; the first rank page is requested only when the fragment first
 * starts. Rank pages share the `page` counter and `loading` flag: each request raises the flag,
 * and each success advances the page and hands the rows to RankListHelper. Top judges are
 * requested separately, and an RxJava chain holds their display until first start, then applies it
 * on the main thread.
 */
package com.zaltatro.ktv.android.match.activity;

import rx.Observable;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JudgeDayRank;
import com.zaltatro.dto.sing.match.JudgeDayRankList;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.JudgeRankAdapter;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeDayRankRequest;
import com.zaltatro.ktv.android.protocol.contest.JudgeListRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class JudgeDayRankListFragment extends KtvBaseTitleFragment implements
        View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private JudgeRankAdapter adapter;
    private TextView rightTitleView;
    private RankListHelper rankHelper;
    private View celebrityView, judgeView1, judgeView2, judgeView3;

    /**
     * Next page to request, starting at 1. It advances only when a response carries a judge list,
     * so a failed or empty response leaves it unchanged and the next request asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * Static, so it is shared by every instance; the same value goes to each request and to
     * RankListHelper.
     */
    private static int pageSize = 20;
    /**
     * Raised when a rank request starts and lowered on success, on failure and on an offline
     * pull-up; pull-up checks it so that a second request is not sent while one is pending.
     */
    private boolean loading = false;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist");

        initViews(view);

        // Requested at view creation, before the first rank page; the judges are only drawn after
        // first start (see loadTopJudges).
        loadTopJudges();

        bindListeners();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.l9));
        rightTitleView = getTitleDelegate().getRightTextView();
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(getString(R.string.lj));

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
        // Pull modes are disabled while load-more stays enabled.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new JudgeRankAdapter(mContext, this);
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        // Hidden until loadRankList shows the loading state for page 1.
        emptyView.hideAllView();
        ((ListView) listView.getRefreshableView()).setSelection(0);
        // The helper works on the same adapter, list and empty view as the fragment and gets the
        // same page size that the requests use.
        rankHelper = new RankListHelper(mContext, emptyView, adapter, listView,
                pageSize);

        celebrityView = view.findViewById(R.id.a34);
        // Stays hidden unless loadTopJudges receives at least one judge, so a failed or empty
        // top-judge response leaves no celebrity entry.
        celebrityView.setVisibility(View.GONE);
        judgeView1 = view.findViewById(R.id.a3_);
        judgeView2 = view.findViewById(R.id.a3a);
        judgeView3 = view.findViewById(R.id.a3b);

        headerHeight = NetworkUtils2.dip2px(mContext, 35.0F);
    }

    private int headerHeight;

    private void bindListeners() {
        listView.setOnScrollListener(new ScrollListener());
        listView.setOnRefreshListener(new RefreshListener());

        // Retry reloads both the rank list and the top judges; because `page` only advances on
        // success, a failed first load retries page 1.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                    return;
                }

                loadRankList();
                loadTopJudges();
            }
        });

        rightTitleView.setOnClickListener(this);
        celebrityView.setOnClickListener(this);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // The first rank page loads here rather than in onViewCreated.
        loadRankList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    private void loadRankList() {
        loading = true;
        // Only the first page switches the empty view to loading; later pages load behind the rows
        // already shown.
        if (page == 1) {
            emptyView.showLoading();
        }
        JudgeDayRankRequest request = new JudgeDayRankRequest(mContext);
        request.loadJudgeDayRank(page, pageSize,
                new JudgeDayRankRequest.Callback() {
                    @Override
                    public void onSuccess(JudgeDayRankList dayRankList) {
                        showRankList(dayRankList);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage,
                            ProtocolError error) {
                        loading = false;
                        rankHelper.showLoadFail(errorMessage, errorCode);
                    }
                });
    }

    /**
     * Clears the flag, then sets the rank type from getIsAccumulated whenever a response object
     * arrives, even one without a judge list.
     */
    private void showRankList(JudgeDayRankList dayRankList) {
        loading = false;
        if (dayRankList != null) {
            adapter.setRankType(dayRankList.getIsAccumulated());
        }
        if (dayRankList != null && dayRankList.getJudgeList() != null) {
            // resetData is taken before the increment, so it is true only for the first page: the
            // first success passes true and moves page to 2, and later successes pass false.
            boolean resetData = (page == 1);
            page++;
            rankHelper.showData(dayRankList.getJudgeList(), resetData);
        } else {
            // A null response or null list ends the refresh; the empty state replaces the list
            // only when the adapter holds no rows, so rows already loaded stay visible.
            listView.onRefreshComplete();
            if (adapter != null && adapter.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.showEmpty();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView) {
            MatchUtils.openAnnouncementPage();
        } else if (v.getId() == R.id.a34) {
            KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_celebrity");
            FragmentLauncher.startFragment(LifelongStarJudgeFragment.class, null);
        }
    }

    class RankListHelper extends
            PullToRefreshListViewShowHelper<JudgeDayRank> {

        public RankListHelper(Context context, KtvEmptyView ktvEmptyView,
                BaseListAdapter2 adapter,
                KtvPullToRefreshListView pullToRefreshListView, int pageSize) {
            super(context, ktvEmptyView, adapter, pullToRefreshListView,
                    pageSize, false);
        }

    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image requests pause during a fling and resume on any other scroll state, so rows
            // that pass by quickly do not start loads.
            if (SCROLL_STATE_FLING == scrollState) {
                Glide.with(JudgeDayRankListFragment.this).pauseRequests();
            } else {
                Glide.with(JudgeDayRankListFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }

    }

    private class RefreshListener implements
            PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The network check comes before the loading check, so an offline pull-up also clears
            // the flag and closes the footer.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                loading = false;
                rankHelper.showLoadMoreFail();
                listView.loadFinish(false);
                listView.hiddenFootLoading();
                return;
            }
            // Ignores a pull-up while a rank request is still pending.
            if (loading) {
                return;
            }
            loadRankList();
        }
    }

    private void loadTopJudges() {
        JudgeListRequest request = new JudgeListRequest(mContext);
        request.loadJudgeList(new JudgeListRequest.Callback() {
            @Override
            public void onSuccess(final JudgeListInfo judgeListInfo) {
                // A null or empty judge list returns without touching any view; failures are
                // ignored as well.
                if (judgeListInfo == null
                        || judgeListInfo.getJudgeList() == null
                        || judgeListInfo.getJudgeList().size() == 0) {
                    return;
                }

                // The OnSubscribe runs on a new thread and emits only after first start;
                // onCompleted then runs on the main thread.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        // wait on the worker thread until the fragment has started
                        while (!isFragmentFirstStartInvoked()) {

                        }

                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // The fragment may be gone by the time completion is delivered, so
                                // no views are touched unless it is still alive.
                                if (!isAlive()) {
                                    return;
                                }
                                List<JudgeListInfo.JudgeBase> judgeList = judgeListInfo
                                        .getJudgeList();

                                JudgeListInfo.JudgeBase judge1 = null;
                                JudgeListInfo.JudgeBase judge2 = null;
                                JudgeListInfo.JudgeBase judge3 = null;

                                // Judges are picked by position. With two entries, judge1 and
                                // judge2 are set and judge3 stays null, so view 3 keeps the GONE
                                // set in the judge1 block.
                                if (judgeList != null && judgeList.size() > 0) {
                                    judge1 = judgeList.get(0);
                                }
                                if (judgeList != null && judgeList.size() > 1) {
                                    judge2 = judgeList.get(1);
                                }
                                if (judgeList != null && judgeList.size() > 2) {
                                    judge3 = judgeList.get(2);
                                }
                                // Views 2 and 3 are reset to GONE here, and the blocks below show
                                // again only those that have a judge.
                                if (judge1 != null) {
                                    celebrityView.setVisibility(View.VISIBLE);
                                    judgeView1.setVisibility(View.VISIBLE);
                                    judgeView2.setVisibility(View.GONE);
                                    judgeView3.setVisibility(View.GONE);
                                    showJudge(judgeView1, judge1);
                                }
                                if (judge2 != null) {
                                    judgeView2.setVisibility(View.VISIBLE);
                                    showJudge(judgeView2, judge2);
                                }
                                if (judge3 != null) {
                                    judgeView3.setVisibility(View.VISIBLE);
                                    showJudge(judgeView3, judge3);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object o) {
                            }
                        });
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {

            }
        });
    }

    /**
     * Returns silently when the view, the judge or its player is null. The avatar loads only for a
     * non-empty head image path and is drawn as a circle with a placeholder. The level image loads
     * as a bitmap into a target that sets it only while the fragment is alive, because the
     * callback can arrive after the view is gone.
     */
    private void showJudge(View view, JudgeListInfo.JudgeBase base) {
        if (view == null || base == null) {
            return;
        }

        PlayerBase player = base.getPlayerBase();
        if (player == null) {
            return;
        }
        ImageView headImg = (ImageView) view.findViewById(R.id.i7);
        final ImageView levelImg = (ImageView) view.findViewById(R.id.i8);

        if (!FileSizeFormat.isEmpty(player.getHeadImg())) {
            String headString = ImageUrlUtils.getAvatarUrl(player.getHeadImg());
            Glide.with(mContext).load(headString).placeholder(2130838930)
                    .transform(new GlideCircleTransform(mContext)).into(headImg);
        }

        if (!FileSizeFormat.isEmpty(base.getJudgeLevelImg())) {
            String imgUrl = ImageUrlUtils.getFullUrl(base.getJudgeLevelImg());
            Glide.with(mContext).load(imgUrl)
                    .asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    if (bitmap != null && levelImg != null && isAlive()) {
                        levelImg.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
