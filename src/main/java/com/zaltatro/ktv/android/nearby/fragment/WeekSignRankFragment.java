/*
 * Shows a weekly sign-in rank list for one group, whose id comes from the fragment arguments, in a
 * paged pull-to-refresh list, plus a separate bar with the current user's own rank. onViewCreated
 * builds the views, wires the listeners, creates the loader and requests page 1. Results arrive
 * through the subscription made in onFragmentFirstStart, which sends successful rank data to
 * onRankListLoaded and failures to the error state. The fields page, firstPage and loading are
 * shared by the refresh callbacks and the result handlers: loadPage sets loading and every result
 * or error clears it, so only one request is outstanding at a time. A global layout listener keeps
 * a footer spacer in the list as tall as the rank bar.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangSignRankList;
import com.zaltatro.dto.sing.nearby.TangSignRankEntity;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayoutWithHeadView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.nearby.adapter.TangSignRankAdapter;
import com.zaltatro.ktv.android.nearby.loader.TangSignRankLoader;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.UrlJumpHelper;

import java.util.List;

import rx.functions.Action1;

/**
 * 周签到排行
 */
public class WeekSignRankFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private EmptyLayoutWithHeadView emptyLayout;
    private View footerView;

    private TangSignRankAdapter adapter;

    /**
     * Sends the rank requests and publishes their results to the actions subscribed in
     * onFragmentFirstStart; it is released in onDestroyView.
     */
    private TangSignRankLoader presenter;

    /**
     * Next page number to request; 1 means the result replaces the adapter list. It advances only
     * after a successful page is bound and is reset to 1 by pull-down and by the error-view retry.
     */
    private int page = 1;

    /**
     * Stays 0 when the fragment has no arguments, since it is only read from "key_tang_id".
     */
    private long tangId;

    //我的排行view
    private View myRankView;
    private TextView rankText;
    private ImageView rankIcon;
    private ImageViewCompat avatarView;
    private TextView nicknameView;
    private TextView cycCountView;
    private ImageView rankChangeIcon;

    /**
     * True until a successful page has bound the my-rank bar; pull-down sets it again so the bar
     * is refreshed.
     */
    private boolean firstPage = true;
    /**
     * True while a request is outstanding; loadPage sets it and both the event handler and the
     * error handler clear it.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oz, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            tangId = args.getLong("key_tang_id");
        }
        initView(view);
        bindListeners();
        // The loader must exist before loadPage runs, because loadPage silently skips the request
        // while presenter is null.
        presenter = new TangSignRankLoader(WeekSignRankFragment.this);
        loadPage();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initView(View view) {
        initDelegates();
        getTitleDelegate().setTitle("周签到排行");
        getTitleDelegate().initStyle();

        bindViews(view);

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.bk2);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        ListViewUtil.setupListView(listView.getRefreshableView());
        // Must run after listView is assigned: it adds the header and footer to it and creates
        // emptyLayout, which bindListeners uses afterwards.
        setupListViews();
        adapter = new TangSignRankAdapter(WeekSignRankFragment.this);
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        myRankView = view.findViewById(R.id.h6);
        rankText = (TextView) view.findViewById(R.id.bk4);
        rankIcon = (ImageView) view.findViewById(R.id.bk5);
        avatarView = (ImageViewCompat) view.findViewById(R.id.bk6);
        nicknameView = (TextView) view.findViewById(R.id.l5);
        cycCountView = (TextView) view.findViewById(R.id.bk7);
        rankChangeIcon = (ImageView) view.findViewById(R.id.l_);

        nicknameView.setTextColor(context.getResources().getColor(R.color.dc));
        // The bar stays hidden until bindMyRank decides from the first page whether there is a
        // rank to show.
        myRankView.setVisibility(View.GONE);
    }

    private void setupListViews() {
        //头部列表说明
        View header = LayoutInflater.from(context).inflate(R.layout.p0, null);
        // Clicks on the header's rule view go to this fragment's onClick.
        header.findViewById(R.id.bk3).setOnClickListener(this);
        listView.addHeaderView(header);
        //列表底部占位view，高度与我的排行view同
        View footer = LayoutInflater.from(context).inflate(R.layout.oy, null);
        // Only this inner view is resized by layoutListener, not the whole inflated footer.
        footerView = footer.findViewById(R.id.bk1);
        ((ListView)listView.getRefreshableView()).addFooterView(footer);
        //空状态
        emptyLayout = new EmptyLayoutWithHeadView(context,listView,header);
        emptyLayout.showLoading();
    }

    private void bindListeners() {
        // Registered on the bar's tree observer and removed again in onDestroyView.
        myRankView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and re-binds the "my rank" bar; the result
                // replaces the adapter list instead of appending.
                // While another request is running, the pull is left to end with that request.
                if (loading) {
                    return;
                }
                firstPage = true;
                page = 1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page; page is already past 1, so the result is appended. If a
                // request is running, loadPage ignores the call.
                loadPage();
            }
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view starts again at page 1 with the loading state shown.
                page = 1;
                emptyLayout.showLoading();
                loadPage();
            }
        });
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //修改listView底部footerView高度为<我的排行>的高度
            int h = myRankView.getHeight();
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = h;
            footerView.setLayoutParams(layoutParams);
        }
    };

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first action handles result events, the second handles thrown errors; both end the
        // refresh animation and clear loading.
        presenter.subscribe(new Action1() {
            @Override
            public void call(Object event) {
                handleEvent((CommandEvent) event);
            }

            public void handleEvent(CommandEvent event) {
                // A success event carrying any other data type only clears loading.
                if (event.getCode() == CommandEvent.CODE_SUCCESS) {
                    if (event.getData() instanceof GetTangSignRankList) {
                        GetTangSignRankList data = (GetTangSignRankList) event.getData();
                        onRankListLoaded(data);
                    }

                } else {
                    listView.onRefreshComplete();
                    if (adapter.isEmpty()) {
                        // Pulling is disabled while the error view is shown; a later successful
                        // page restores PULL_FROM_START.
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        emptyLayout.showError();
                    }
                }
                // Cleared after the event is handled, so a new request can start.
                loading = false;
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                // Same handling as a failed event code: existing rows stay and the error view
                // appears only when nothing is listed.
                loading = false;
                listView.onRefreshComplete();
                if (adapter.isEmpty()) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    emptyLayout.showError();
                }
            }
        });
    }

    private void onRankListLoaded(GetTangSignRankList rankList) {
        listView.onRefreshComplete();
        // Rows are bound when the response carries a row list and there are rows to show; a
        // response without a row list while the adapter already holds rows just ends paging.
        if (rankList != null && rankList.getTangRegisterTotalList() != null
                && (!rankList.getTangRegisterTotalList().isEmpty() || !adapter.isEmpty())) {
            // Example: page 1 with zero rows and an empty adapter goes to the empty-state branch;
            // page 3 with zero rows while the adapter holds 100 rows still enters here, marks
            // loading finished, appends nothing and moves page to 4.
            emptyLayout.hideAllView();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // Only the first page after start or pull-down binds the bar, so later pages leave it
            // unchanged.
            if(firstPage){
                TangSignRankEntity myRankEntity = rankList.getMyRegister();
                bindMyRank(myRankEntity);
                firstPage = false;
            }
            //list
            List<TangSignRankEntity> lists = rankList.getTangRegisterTotalList();
            // Fewer than 50 rows is taken as the last page: 50 rows keeps load-more on, 37 rows
            // marks loading finished.
            listView.loadFinish(lists.size()<50);
            // Page 1 comes from start, pull-down or retry and replaces the rows; any later page is
            // appended.
            if (page == 1) {
                adapter.setList(lists);
            }else{
                adapter.addData(lists);
            }
            page++;
        } else if (!adapter.isEmpty()) {
            listView.loadFinish(true);
        } else {
            // Nothing to show at all: pulling is disabled and the empty message replaces the list.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            showEmptyState();
        }
    }

    //我的排行
    private void bindMyRank(TangSignRankEntity myRanks) {
        // The bar is hidden when the user is logged out, when there is no entry, or when its
        // player id is not positive.
        if(!AccountManager.isLoggedIn() || myRanks == null || myRanks.getPlayerId()<=0){
            myRankView.setVisibility(View.GONE);
        }else{
            myRankView.setVisibility(View.VISIBLE);
            int rank = myRanks.getRank();
            // Ranks 1 to 3 show a medal icon and blank text; any other rank shows its number, with
            // the icon INVISIBLE so it still holds its space.
            switch(rank){
                case 1:
                    rankText.setText("");
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.hi);
                    break;
                case 2:
                    rankText.setText("");
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.hk);
                    break;
                case 3:
                    rankText.setText("");
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.hl);
                    break;
                default:
                    rankText.setText(String.valueOf(rank));
                    rankIcon.setVisibility(View.INVISIBLE);
                    rankIcon.setImageResource(0);
                    break;
            }

            Glide.with(context).load(ImageUrlUtils.getAvatarUrl(myRanks.getHeadimg())).placeholder(2130838930).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(avatarView);
            // Gender 1 picks one icon and every other value picks the other; the icon is drawn to
            // the right of the nickname.
            int gendeIcon = myRanks.getGender()==1?2130840613:2130840548;
            nicknameView.setText(myRanks.getNickname());
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,gendeIcon, 0);
            cycCountView.setText(String.valueOf(myRanks.getCycCount()));
            // The change icon is shown unless the count equals the string "0".
            if("0".equals(myRanks.getCycCount())){
                rankChangeIcon.setVisibility(View.GONE);
            }else{
                rankChangeIcon.setVisibility(View.VISIBLE);
            }
            int change = myRanks.getRankChange();
            // A change of 0 and a change of -1 each have their own icon; every other value,
            // including other negatives, uses the third.
            if(change == 0){
                rankChangeIcon.setImageResource(R.drawable.a81);
            }else if(change == -1){
                rankChangeIcon.setImageResource(R.drawable.a7x);
            }else{
                rankChangeIcon.setImageResource(R.drawable.a80);
            }
        }
    }

    private void showEmptyState() {
        emptyLayout.setEmptyMessage(getString(R.string.im));
        emptyLayout.showEmpty();
    }

    @Override
    public void onClick(View v) {
        // Every click routed here logs the event and opens the rule page; only the header's rule
        // view registers this listener.
        if(v.getId() == R.id.bk3){
            //规则
        }
        KtvStatistics.onEvent(context, "ktv_click_lbs_group_topexplain");
        // The rule page URL is read from configuration under the given key.
        UrlJumpHelper.open(ConfigKeyHelper.getValue(UrlConfigKeys.staticChurchRankRule));
    }

    private void loadPage() {
        // No request is sent without a loader or while one is outstanding; loading is set before
        // the call so repeated pulls cannot start a second request.
        if (presenter != null && !loading) {
            loading = true;
            presenter.loadTangSignRank(AccountManager.getUserId(), tangId, page);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(layoutListener != null){
            // removeOnGlobalLayoutListener exists from API 16 onward; older platforms only have
            // the removeGlobalOnLayoutListener name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                myRankView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }else{
                myRankView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
        if (presenter != null) {
            // Releases the loader created in onViewCreated when the views are torn down.
            presenter.release();
        }
    }

    @Override
    public AbsListView getScrollableView() {
        // Exposes the inner ListView rather than the pull-to-refresh wrapper.
        return listView.getRefreshableView();
    }
}
