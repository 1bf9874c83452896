/*
 * Shows the hot song ranking under a collapsing header image, fetching pages of 20 entries through
 * HotOpusDataLoadModel. Results come back through an Rx subscription made in onFragmentFirstStart,
 * which sends data to showRankInfo and errors to showError. load is called from onViewCreated, the
 * error-view retry and pull-up. page holds the next page to request and advances after each shown
 * page. loading keeps pull-up from overlapping requests. The outer layout's scroll position
 * switches the title bar between transparent and skinned, and tapping an entry opens
 * PlayOpusFragment.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.discover.adapter.HotOpusAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.rank.HotOpusDataLoadModel;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 热歌TOP200列表页面
 */
@ModuleVersion(id = 927668369)
public class HotOpusListFragment extends KtvBaseTitleFragment {

    private ImageView bgImage;
    private TextView titleView;
    private View titleBar;
    private View headerView;
    private KtvScrollableLayout scrollLayout;

    private KtvEmptyView emptyView;
    private KtvPullToRefreshListView listView;
    private HotOpusAdapter adapter;
    /**
     * Next page number to request. It starts at 1, goes back to 1 on retry, and is incremented
     * after every page shown.
     */
    private int page = 1;
    private HotOpusDataLoadModel loadModel;

    /**
     * Set true by the retry button and pull-up and cleared by every result handler. The first load
     * in onViewCreated does not set it.
     */
    private boolean loading = false;
    private int titleColor;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_fragment_hot_opus_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        // The model is created and page 1 requested here; onFragmentFirstStart relies on loadModel
        // already existing when it subscribes.
        loadModel = new HotOpusDataLoadModel(this);
        loadModel.load(1, 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Results of type data whose payload is an OpusRankInfo go to showRankInfo, and other data
        // payloads are ignored. Non-data results are shown as errors with their message.
        loadModel.subscribe(new rx.functions.Action1<ApiResult>() {

            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getType() == ApiResult.TYPE_DATA) {
                    if (apiResult.getData() instanceof OpusRankInfo) {
                        OpusRankInfo opusRankInfo = (OpusRankInfo) apiResult.getData();
                        showRankInfo(opusRankInfo);
                    }
                } else {
                    showError(apiResult.getErrorMessage());
                }
            }
        }, new rx.functions.Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // A stream error clears the loading flag, logs the message and shows the error.
                loading = false;
                CacheUtils.log("mDataLoadModel:" + throwable.getMessage());
                showError(throwable.getMessage());
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
    }

    @Override
    public void scrollToTop3() {
        // Jumps the inner list to its first row, then 100 ms later, through mHandler, scrolls the
        // outer layout back to 0,0 so the header is fully shown again.
        if (listView != null) {
            ((ListView)listView.getRefreshableView()).setSelection(0);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout.scrollTo(0, 0);
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        initDelegates();
        // The title bar starts transparent because the header image is visible at the top; the
        // outer scroll listener switches it on later.
        getTitleDelegate().setBackgroundVisible(false);
        titleColor = (SkinManager.getInstance().getColor("skin_title", AppResources.color.skin_title_default));
        bgImage = (ImageView) view.findViewById(AppResources.id.header_image);
        titleView = (TextView) view.findViewById(AppResources.id.header_title);
        titleBar = view.findViewById(AppResources.id.title_bar);
        headerView = view.findViewById(AppResources.id.header_layout);
        scrollLayout = (KtvScrollableLayout) view.findViewById(AppResources.id.scroll_layout);
        titleBar.setBackgroundDrawable(null);
        // setTitle writes to titleView, so titleView must be found before this call.
        setTitle("热歌TOP200");
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.empty_view);
        listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.opus_list_view);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new HotOpusAdapter(this);
        adapter.setShowRank(true);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        // The loading view stays until the first result reaches showRankInfo or showError, both of
        // which call hideLoadingViews.
        emptyView.showLoading();
        ((ListView) listView.getRefreshableView()).setSelection(0);
        listView.setScrollingWhileRefreshingEnabled(true);
        // Registers the list as the scrollable child, so the outer layout can pass scrolling
        // between the header and the list.
        scrollLayout.getHelper().setCurrentScrollableContainer(listView.getRefreshableView());
        // The header image falls back to the default header drawable both while loading and on
        // failure.
        Glide.with(this).load("http://images.example/v2/sing_img/20180423170532951314.png")
                .placeholder(AppResources.drawable.default_header_bg).error(AppResources.drawable.default_header_bg).into(bgImage);
    }

    private void bindListeners() {
        adapter.setOnPlayOpusListener(new PlayOpusCallback());
        listView.setOnScrollListener(new ScrollStateListener());
        listView.setOnRefreshListener(new PullRefreshListener());
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks for a network first and otherwise restarts from page 1, showing the
                // loading view and marking a request in flight.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext,
                            mContext.getResources().getString(
                                    AppResources.string.no_network));
                    return;
                }
                emptyView.showLoading();
                page = 1;
                loading = true;
                loadModel.load(page, 20);
            }
        });
        scrollLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY, int minY) {
                if(titleBar != null && headerView != null) {
                    // The title stays hidden and transparent while the scroll is at most half the
                    // range and the header is still shown. For example, with maxY 400, currentY
                    // 150 keeps it hidden, while 250 shows the skinned title bar.
                    if(currentY <= maxY/2 && headerView.isShown()) {
                        titleBar.setBackgroundDrawable(null);
                        getTitleDelegate().setBackgroundVisible(false);
                        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
                    }else {
                        getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                        getTitleDelegate().updateSkin();
                        getTitleDelegate().setBackgroundVisible(true);
                    }
                }
            }

            @Override
            public void onAction(MotionEvent ev, int currentY, int maxY, int minY) {

            }
        });
    }

    private class ScrollStateListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Glide requests are paused during a fling and resumed on any other scroll state.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                Glide.with(HotOpusListFragment.this).pauseRequests();
            } else {
                Glide.with(HotOpusListFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    }

    private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2{
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Without a connection, pull-up does not request: it shows the no-network toast and
            // hides the footer, and page is left unchanged.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                onLoadFailed();
                listView.hiddenFootLoading();
                return;
            }
            // page already points to the next page, because showRankInfo advanced it.
            if (!loading) {
                loading = true;
                loadModel.load(page, 20);
            }
        }
    }

    private void showRankInfo(OpusRankInfo rankInfos) {
        loading = false;
        hideLoadingViews();
        // An empty result shows the empty view when nothing is listed. Otherwise it ends the list
        // by hiding the footer and turning load-more off.
        if (rankInfos == null || CollectionUtils.isEmpty(rankInfos.getOpusRank())) {
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            } else {
                listView.hiddenFootLoading();
                listView.setLoadMoreEnable(false);
            }
            return;
        }

        List<HostOpus> list = rankInfos.getOpusRank();
        // A full page of 20 means more may follow. For example, 20 entries pass false to
        // loadFinish, while 13 pass true.
        listView.loadFinish(!(list.size() == 20));
        listView.setVisibility(View.VISIBLE);
        if(page == 1){
            adapter.setList(list);
        }else{
            adapter.addData(list);
        }
        // Incremented only after a non-empty page, so the next pull-up asks for the following
        // page.
        page++;
    }

    /**
     * With entries already listed, a toast reports the error and the list stays; a page still at 1
     * is moved to 2 for the next pull-up. With nothing listed, the list is hidden and the error
     * view shows the message, or the no-network tip when disconnected.
     */
    public void showError(String errMSg) {
        hideLoadingViews();
        loading = false;

        if (adapter != null && !adapter.isEmpty()) {
            if (page == 1) {
                page++;
            }

            String msgString = errMSg;
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                msgString = getString(AppResources.string.no_network);
            }

            ToastUtils.showToast(mContext, msgString);
            listView.hiddenFootLoading();
        } else {
            String msg = errMSg;
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                msg = getString(AppResources.string.no_network_tip);
            }

            listView.setVisibility(View.GONE);
            emptyView.setErrorMessage(msg);
            emptyView.showError();
        }
    }

    /**
     * Only clears the loading state and shows the no-network toast; page and the listed entries
     * are unchanged.
     */
    public void onLoadFailed() {
        hideLoadingViews();
        loading = false;
        String msgString = getString(AppResources.string.no_network);
        ToastUtils.showToast(mContext, msgString);
    }

    public void hideLoadingViews() {
        emptyView.hideAllView();
        listView.onRefreshComplete();
    }

    /**
     * The same text goes to both the title bar and the header. The title bar's copy starts
     * invisible until the outer scroll passes half its range.
     */
    private void setTitle(String title) {
        getTitleDelegate().setTitle(title);
        titleView.setText(title);
        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
    }


    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

   /**
    * Records the play click, then opens PlayOpusFragment with the opus id, name, owner and from
    * type 0. pkgId is stored under the hash key.
    */
   private class PlayOpusCallback implements com.zaltatro.ktv.android.recommend.fragment.PlayOpusListener {

        @Override
        public void onPlayOpus(long opusId, String name, String pkgId, int ownerId) {
            KtvStatistics.onEvent(mContext, "ktv_click_find_hotsong_play");
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            bundle.putString("PLAY_OPUS_NAME_KEY", name);
            bundle.putString("PLAY_OPUS_HASH_KEY", pkgId);
            bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
            bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
            startFragment(PlayOpusFragment.class, bundle);
        }
    }

}
