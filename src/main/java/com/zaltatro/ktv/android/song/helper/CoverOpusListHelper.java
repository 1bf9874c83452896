/*
 * Drives a paged grid of cover performances inside a fragment. It wires an empty view, a grid that
 * loads more on pull-up, a total-count header and a song-selection helper, then fetches pages of
 * 21 through CoverOpusListProtocol. If the fragment has not finished its first start, a result is
 * posted as message 513 (data) or 514 (error) and shown later by handlerMessageDelegate; otherwise
 * it is shown at once. The fields pageIndex, page, loading and hasMore are shared by the request
 * callbacks and the scroll and refresh listeners, and they decide when another page may be
 * requested. Scrolling also sets a cover alpha on the header delegate and pauses Glide during fast
 * flings.
 */
package com.zaltatro.ktv.android.song.helper;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.CoverOpus;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.helper.LoadingHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.OnSpeedSurpportScrollListener;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.match.helper.JudgeMaskPicker;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.CoverOpusListProtocol;
import com.zaltatro.ktv.android.protocol.song.TotalCountProtocol;
import com.zaltatro.ktv.android.song.activity.CoverOpusFragment;
import com.zaltatro.ktv.android.song.adapter.CoverOpusAdapter;
import com.zaltatro.ktv.framework.common.util.PlaybackLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class CoverOpusListHelper extends KtvBaseDelegate implements View.OnClickListener{
    /**
     * Starts at 1 and goes up by one after each successful response. It is the paging counter sent
     * with every request, and only a response at value 1 can trigger the total-count request.
     * reset() puts it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Defaults to 240dp until the header has been measured. It is the divisor when the header
     * scroll offset is turned into a cover alpha.
     */
    private int headerHeight;
    private boolean hasMore = true;
    /**
     * True while a page request is in flight. Both success and failure clear it, and pull-up
     * loading is blocked while it is set.
     */
    private boolean loading;
    /**
     * The argument of the last loadPage call, reused by pull-up loading and by error retry. It
     * stays 0 until the first load, so retry does nothing before then.
     */
    private int page;
    private KtvEmptyView emptyView;
    private Button emptyButton;
    private KtvPTRGridListView listView;
    private CoverOpusAdapter adapter;
    private View emptyHeaderView;
    private CoverOpusHeaderDelegate progressListener;
    private CoverOpusListProtocol opusRequest;
    private TextView totalCountView;
    private SongSelectHelper rankHelper;
    private View headerView;
    public CoverOpusListHelper(KtvBaseFragment fragment , View contentView ,KtvEmptyView emptyView, KtvPTRGridListView listView,View headerView) {
        super(fragment);
        this.emptyView = emptyView;
        this.listView = listView;
        this.headerView  = headerView;
        headerHeight  = ScreenUtils.dip2px(context, 240.0F);
        initViews(contentView);
        bindListeners();
    }
    public void setProgressListener(CoverOpusHeaderDelegate progressListener) {
        this.progressListener = progressListener;
    }

    private void initViews(View contentView) {
        emptyButton = emptyView.getEmptyButton();
        emptyButton.setText(context.getString(R.string.ktv_go_online));
        emptyButton.setOnClickListener(this);

        opusRequest = new CoverOpusListProtocol(context);
        adapter = new CoverOpusAdapter(context);
        listView.setAdapter(adapter);
        // Only pull-from-end is enabled, so the empty pull-down handler below is never relied on.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setLoadMoreEnable(true);
        listView.setAdapterByDisPlayMode(adapter, 1);

        // Inflated with no parent. The TextView inside it is filled later by loadTotalCount.
        View countHead = LayoutInflater.from(context).inflate(R.layout.ktv_cover_opus_count_head, null);
        totalCountView = (TextView) countHead.findViewById(R.id.ktv_total_count);
        listView.addHeaderView(countHead);

        // The same helper is given to the adapter and, when a fragment exists, added to it as a
        // delegate. onResume refreshes its state.
        rankHelper = new SongSelectHelper(getFragment(), adapter);
        if(getFragment()!=null){
            getFragment().addDelegate(rankHelper);
        }
        adapter.setSongHelper(rankHelper);
    }

    private void bindListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only after at least one load has set page above 0. It shows the loading
                // state and then requests the same page again.
                if (page > 0) {
                    emptyView.showLoading();
                    loadPage(page);
                }
            }
        });

        adapter.setClickListener(new CoverOpusAdapter.OnCoverOpusActionListener() {
            @Override
            public void onItemAction(boolean isHearder, CoverOpus singOpus, int position) {
                // A header action opens song detail only when the host is a CoverOpusFragment;
                // otherwise it is ignored.
                if (isHearder) {
                    if (getFragment() instanceof CoverOpusFragment) {
                        KtvStatistics.onEvent(context, "ktv_midpage_tobillboard");
                        ((CoverOpusFragment)getFragment()).openSongDetail();
                    }
                } else if (singOpus != null && singOpus.getOpusId() > 0) {
                    int playerId = 0;
                    if (singOpus.getPlayerBase() != null) {
                        playerId = singOpus.getPlayerBase().getPlayerId();
                    }

                    // 统计
                    if (singOpus.getRelation() == 3) {
                        KtvStatistics.onEvent(context, "ktv_midpage_play_av");
                    } else {
                        if (singOpus.getRelation() == 1) {
                            KtvStatistics.onEvent(context, "ktv_midpage_play_av", "3");
                        } else {
                            KtvStatistics.onEvent(context, "ktv_midpage_play_av", "2");
                        }
                    }
                    // Queues the adapter's whole list for playback starting at the tapped
                    // position, then opens that opus page.
                    PlaybackLauncher.playList(context, adapter.mList, position);
                    ActivityNavigator.openOpus(singOpus.getOpusId(), singOpus.getOpusName(), playerId ,singOpus.getOpusHash());
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!loading && hasMore) {
                    loadPage(page);
                }
            }
        });
        listView.setOnScrollListener(new OnSpeedSurpportScrollListener() {
            @Override
            public void onSpeedStateChanged(int status) {
                // 快速滑动时暂停图片加载，慢速时恢复
                if (status == 2) {
                    Glide.with(context).pauseRequests();
                } else if (status == 1) {
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (progressListener != null && listView != null) {
                    // A height of 0 means the header is not laid out yet, so the previous value
                    // (240dp at first) is kept.
                    if (headerView.getHeight() != 0) {
                        headerHeight = headerView.getHeight();
                    }
                    if(firstVisibleItem==0){

                        // Example: with a header top of -120 and height 240, alpha is 0.5. A top
                        // of -30 gives 0.125, which falls below 0.25 and becomes 0. Values past 1
                        // are clamped. Once the header row scrolls away, alpha is set to 1.
                        float alpha = Math.abs(headerView.getTop()) * 1.0f / headerHeight;
                        if (alpha > 1) {
                            alpha = 1;
                        }
                        if (alpha < 0.25) {
                            alpha = 0;
                        }
                        progressListener.setCoverAlpha(alpha);
                    }else{
                        progressListener.setCoverAlpha(1);
                    }
                }
            }
        });
    }

    public void loadPage(int page) {
        // Stores the page so pull-up loading and error retry can repeat it. Only pageIndex moves
        // between successive requests.
        this.page = page;

        int playerId = UserInfoHelper.getPlayerId();
        loading = true;
        // 21 is the page size. showOpusList uses the same number to decide whether another page
        // may exist.
        opusRequest.loadCoverOpusList(playerId, page, pageIndex,
                21, new CoverOpusListProtocol.CoverOpusListCallback() {
            @Override
            public void success(CoverOpusList object){
                    handleSuccess(object);
            }
            @Override
            public void fail(int statusCode, String msg, ProtocolError error) {
                loading = false;
                // When the fragment has not yet run its first start, the error text is posted as
                // message 514 and shown later instead of at once.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked() && getHandler() != null) {
                    Message message = new Message();
                    message.what = 514;
                    message.obj = msg;
                    getFragment().sendMessageExcuteAfterFirstStart(getHandler(), message);
                } else {
                    showFailure(msg);
                }
            }

            public void handleSuccess(CoverOpusList coverOpusList) {
                //第一次翻出第一页并且获取成功才显示所有上传的数量
                if (pageIndex == 1 && coverOpusList != null
                        && coverOpusList.getRecommendOpusList() != null && coverOpusList.getRecommendOpusList().size() > 0) {
                    //如果获取接口开关打开
                    if (ConfigCenter.getInstance().getInt(ConfigFlags.COVER_OPUS_TOTAL_COUNT_SWITCH, 0) == 1) {
                        loadTotalCount(CoverOpusListHelper.this.page);
                    }
                }
                // Incremented before the result is shown, so the next pull-up asks for the
                // following index even if display is deferred.
                pageIndex++;
                loading = false;
                ApmManager.getInstance().setState(ApmDataEnum.KTV_COVER_OPUS_LIST, true);
                ApmManager.getInstance().end(ApmDataEnum.KTV_COVER_OPUS_LIST, -2L);
                // As with failure, data that arrives before the first start is posted as message
                // 513 and shown later.
                if (getFragment() != null && !getFragment().isFragmentFirstStartInvoked() && getHandler() != null) {
                    Message message = new Message();
                    message.what = 513;
                    message.obj = coverOpusList;
                    getFragment().sendMessageExcuteAfterFirstStart(getHandler(), message);
                } else {
                    showOpusList(coverOpusList);
                }
            }
        });
    }

    /** 显示数据列表 */
    private void showOpusList(CoverOpusList data) {
        // Every render resets the cover to fully transparent.
        if(progressListener!=null){
            progressListener.setCoverAlpha(0);
        }
        // A null or empty result ends paging. The no-data message and the extra header appear only
        // if nothing was shown yet, and the null check adds that header at most once.
        if (data == null || data.getRecommendOpusList() == null || data.getRecommendOpusList().size() == 0) {
            this.hasMore = false;
            if (adapter.isEmpty()) {
                adapter.setList(null);
                emptyView.hideAllView();
                emptyView.setEmptyMessage(context.getString(R.string.ktv_failure_no_data));
                if (emptyHeaderView == null) {
                    emptyHeaderView = LayoutInflater.from(context).inflate(R.layout.ktv_cover_opus_head_main, null);
                    listView.addHeaderView(emptyHeaderView);
                }
                KtvStatistics.onEvent(context, "ktv_midpage_empty");
            }
            // loadFinish(true) marks the list as complete, so the footer stops offering more.
            listView.loadFinish(true);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.hideAllView();
            listView.setVisibility(View.VISIBLE);
            List<CoverOpus> opusList = data.getRecommendOpusList();
            rankHelper.refreshState();

            // 是否有下一页：没有排行榜入口并且数量达到单页数量才有下页
            if (data.getShowRankEntrance() == 0
                    && opusList.size() >= 21) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            listView.loadFinish(!hasMore);

            // 是否展示排行榜入口
            if (data.getShowRankEntrance() == 1) {
                // A placeholder with id -1 stands for the rank entrance in the grid. The item
                // click handler skips it because its id is not positive.
                CoverOpus songRank = new CoverOpus();
                songRank.setOpusId(-1L);
                opusList.add(songRank);
            }
            // The first page replaces the adapter contents and later pages are appended.
            if (adapter.isEmpty()) {
                adapter.setList(opusList);
            } else {
                adapter.addData(opusList);
            }
        }
    }

    /**
     * 加载所有翻唱的数量
     */
    private void loadTotalCount(final int page) {
        // Failures are ignored. The header text changes only when a positive total arrives and the
        // view exists.
        TotalCountProtocol protocol = new TotalCountProtocol(context);
        protocol.request(page, new TotalCountProtocol.TotalCountCallback() {
            @Override
            public void success(Object object) {
                handleTotalCount((CoverOpusList) object);
            }

            @Override
            public void fail(int statusCode, String msg, ProtocolError error) {
            }

            public void handleTotalCount(CoverOpusList coverOpusList) {
                if (coverOpusList != null && coverOpusList.getTotalOpusNum() > 0 && totalCountView != null) {
                    totalCountView.setText("" + JudgeMaskPicker.formatCount(coverOpusList.getTotalOpusNum()));
                }
            }
        });
    }

    @Override
    public void handlerMessageDelegate(Message msg) {
        // The codes 513 and 514 match the messages posted from loadPage's callbacks.
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 513:
                CoverOpusList data = (CoverOpusList) msg.obj;
                showOpusList(data);
                break;
            case 514:
                String errorMsg = (String) msg.obj;
                showFailure(errorMsg);
                break;
        }
    }

    private void showFailure(String msg) {
        // If data is already visible, only a toast is shown, with a system-error text when msg is
        // empty. Otherwise the empty view switches to its error state, keeping its default message
        // when msg is empty.
        listView.hiddenFootLoading();
        if (listView.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(msg)) {
                msg = context.getString(com.zaltatro.ktv.R.string.ktv_system_error);
            }
            ToastUtils.showToast(context, msg);
        } else {
            emptyView.hideAllView();
            if (getFragment() != null) {
                LoadingHelper.getInstance(context).dismissLoading();
            }
            if (!StringUtils.isEmpty(msg)) {
                emptyView.setErrorMessage(msg);
            }
            emptyView.showError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes selection state on return to the screen, since it may have changed elsewhere.
        if(null!=rankHelper){
            rankHelper.refreshState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refresh() {
        if (adapter != null) {
            // Redraws the current rows without making a request.
            adapter.notifyDataSetChanged();
        }
    }

    public void reset() {
        // Only pageIndex and the adapter contents are reset; page, loading and hasMore keep their
        // values. The next successful load again counts as the first, so the total count can be
        // fetched again.
        pageIndex = 1;
        if (adapter != null) {
            adapter.clear();
        }
    }

}
