/*
 * Shows a topic's works in a pull-to-refresh list and loads them page by page through one of two
 * request models, chosen by the listType argument. Type 1 pages with a cursor, the last opus id;
 * any other type pages with a page number. onViewCreated reads the arguments, builds the list and
 * empty layout, and sends the first request. onFragmentFirstStart subscribes to the same model, so
 * results and errors reach handleResult or showErrorMessage. The shared loading flag is set before
 * every request and cleared when a result or error arrives; refresh, load-more and retry requests
 * are sent only while it is false.
 */
package com.zaltatro.ktv.android.topic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicListAdapter;
import com.zaltatro.ktv.android.protocol.topic.TopicDynamicModel;
import com.zaltatro.ktv.android.protocol.topic.TopicOpusModel;
import com.zaltatro.ktv.android.song.helper.SongListHelper;
import com.zaltatro.ktv.android.topic.event.TopicOpusInfoEvent;
import com.zaltatro.ktv.android.zone.event.ZoneListChangedEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * @Description: 话题详情动态列表
 */
@ModuleVersion(id = 158274028)
public class TopicDetailListFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Request model for type 1. Whichever of loadOpusList and onFragmentFirstStart runs first
     * creates it, so requesting and subscribing share one instance.
     */
    private TopicDynamicModel topicModel;
    /**
     * Request model for the other list types, paged by page number and created lazily in the same
     * way.
     */
    private TopicOpusModel topicOpusModel;
    private DynamicListAdapter adapter;
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;

    /**
     * 话题ID
     */
    private int talkId;
    /**
     * Copied, with talkId, onto the base info of every converted item in toEventInfos.
     */
    private String talkName;
    /**
     * lastOpusId 话题
     */
    private long lastOpusId;
    /**
     * page 分页
     */

    private int page;
    /**
     * 1 selects cursor paging and adapter mode 8; any other value, including the default 0 when
     * arguments are missing, selects page paging and mode 9.
     */
    private int listType;

    /**
     * Collects every loaded opus list and is reset when a first page replaces the adapter
     * contents.
     */
    private SongListHelper songHelper;
    /**
     * A returned page shorter than this marks the list as finished.
     */
    private final int pageSize = 20;
    /**
     * True while a request is outstanding. It blocks a second request from pull-down, pull-up or
     * the error view until handleResult or an error callback clears it.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_topic_detail_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bun = getArguments();
        if (bun != null) {
            // Without arguments the fields keep their defaults: page paging, talkId 0 and an empty
            // name.
            listType = bun.getInt(KtvIntent.KEY_TYPE, 0);
            talkId = bun.getInt("talkId", 0);
            talkName = bun.getString("talkName", "");
        }
        initViews(view);
        setListeners();
        // Start at the first page and mark loading before the first request, so a pull-down that
        // arrives before the response sends no duplicate.
        lastOpusId = 0;
        page = 1;
        loading = true;
        loadOpusList();
        // The helper is created after the first request is sent; showOpusInfo null-checks it for
        // that reason.
        songHelper = new SongListHelper(mContext);
        adapter.setSongHelper(songHelper);
    }

    /**
     * 获取话题下的作品列表
     */
    private void loadOpusList() {
        // Type 1 sends lastOpusId as a cursor, which is 0 for the first page. Other types send
        // page, which starts at 1.
        if (listType == 1) {
            if (topicModel == null) {
                topicModel = new TopicDynamicModel(this);
            }
            topicModel.requestList(talkId, lastOpusId, pageSize);

        } else {
            if (topicOpusModel == null) {
                topicOpusModel = new TopicOpusModel(this);
            }
            topicOpusModel.requestList(talkId, page, pageSize);
        }
    }

    private void initViews(View view) {
        listView = view.findViewById(AppResources.id.ktv_topic_list_view);
        listView.setLoadMoreEnable(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter mode is fixed here from listType, so listType must be read from the
        // arguments before initViews runs.
        adapter = new DynamicListAdapter(this, listType == 1 ? 8 : 9, listView);
        listView.setAdapter(adapter);
        // The empty layout is bound to the inner ListView and shows loading until the first result
        // or error hides it.
        emptyLayout = new EmptyLayout(mContext, (AdapterView) listView.getRefreshableView(), 49);
        //设置进来时候loading效果
        emptyLayout.showLoading();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline: toast and stop the refresh indicators at once without touching loading
                // or the paging state.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShortToast(mContext, getString(AppResources.string.network_offline));
                    listView.hiddenFootLoading();
                    listView.onRefreshComplete();
                    return;
                }
                // While a request is in flight the pull is dropped; its indicator is cleared when
                // that response reaches onRefreshComplete.
                if (!loading) {
                    //下拉刷新
                    loading = true;
                    lastOpusId = 0;
                    page = 1;
                    loadOpusList();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShortToast(mContext, getString(AppResources.string.network_offline));
                    listView.hiddenFootLoading();
                    return;
                }
                // Load-more keeps the current cursor or page, which showOpusInfo advanced after
                // the previous page arrived.
                if (!loading) {
                    loading = true;
                    loadOpusList();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Glide image requests are paused during a fling and resumed on any other scroll
                // state, such as idle.
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(TopicDetailListFragment.this).pauseRequests();
                } else {
                    Glide.with(TopicDetailListFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShortToast(mContext, getString(AppResources.string.network_offline));
                    return;
                }
                // The loading view is shown even if a request is already outstanding; that
                // request's result or error will replace it.
                emptyLayout.showLoading();
                if (!loading) {
                    loading = true;
                    lastOpusId = 0;
                    page = 1;
                    loadOpusList();
                }
            }
        });

    }


    @Override
    public void scrollToTop() {
        if (listView != null && listView.getRefreshableView() != null && !adapter.isEmpty()) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onVisibleChanged(boolean isShow) {
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Both branches attach the same handlers. An error clears loading and passes null, so
        // showErrorMessage falls back to the generic message.
        if (listType == 1) {
            if (topicModel == null) {
                topicModel = new TopicDynamicModel(this);
            }
            topicModel.subscribe(new Action1<ApiResult>() {
                              @Override
                              public void call(ApiResult apiResult) {
                                  handleResult(apiResult);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  loading = false;
                                  CacheUtils.log("TopicDetailModel:" + throwable.getMessage());
                                  showErrorMessage(null);
                              }
                          }
            );
        } else {
            if (topicOpusModel == null) {
                topicOpusModel = new TopicOpusModel(this);
            }
            topicOpusModel.subscribe(new Action1<ApiResult>() {
                              @Override
                              public void call(ApiResult apiResult) {
                                  handleResult(apiResult);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  loading = false;
                                  CacheUtils.log("TopicDetailModel:" + throwable.getMessage());
                                  showErrorMessage(null);
                              }
                          }
            );
        }

    }

    /**
     * Asks the hosting TopicDetailFragment to show its topic-not-exist dialog. Under any other
     * parent, or no parent, nothing happens.
     */
    private void notifyParentEmpty() {
        if (getParentFragment() != null && getParentFragment() instanceof TopicDetailFragment) {
            ((TopicDetailFragment) getParentFragment()).showTalkNotExistDialog();
        }
    }

    private void handleResult(ApiResult apiResult) {
        loading = false;
        // A successful response with no data on the first page is treated as a missing topic.
        // Because null is not a TopicOpusInfo, the else branch below also shows the error toast.
        if (apiResult.getData() == null && isFirstPage() && ApiResult.STATE_SUCCESS == apiResult.getState()) {
            notifyParentEmpty();
        }
        // Data is shown only for a successful TopicOpusInfo. A warning code still shows the data,
        // after a toast that falls back to the generic message when empty.
        if (ApiResult.STATE_SUCCESS == apiResult.getState() && apiResult.getData() instanceof TopicOpusInfo) {
            if (ApiResult.CODE_WARNING == apiResult.getCode()) {
                if (TextUtils.isEmpty(apiResult.getMessage())) {
                    apiResult.setMessage(getString(AppResources.string.msg_request_data_error));
                }
                ToastUtils.showToast(mContext, apiResult.getMessage());
            }
            //显示数据成功
            showOpusInfo((TopicOpusInfo) apiResult.getData());
        } else {
            //显示错误信息
            showErrorMessage(apiResult.getMessage());
        }
    }

    private void showOpusInfo(TopicOpusInfo opusInfo) {
        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // Only the first page of a type 1 list is broadcast, because lastOpusId is still 0 until
        // this page advances it below.
        if (opusInfo != null && lastOpusId == 0 && listType == 1) {
            //首页才广播
            EventBus.getDefault().post(new TopicOpusInfoEvent(opusInfo));
        }
        // An empty page marks the list finished. The empty view appears only if no earlier items
        // exist, so pages already shown stay visible.
        if (opusInfo == null || CollectionUtil.isEmpty(opusInfo.getOpusList())) {
            //没有数据了
            listView.loadFinish(true);
            if (adapter != null && adapter.isEmpty()) {
                emptyLayout.setEmptyMessage("暂无话题动态");
                emptyLayout.showEmpty();
            }
            return;
        }

        List<ZoneHomeOpusInfo> opusList = opusInfo.getOpusList();
        //是否是最后一页
        listView.loadFinish(opusList.size() < pageSize);

        // isFirstPage is checked before the cursor or page advances: the first page replaces the
        // list and resets the helper, later pages append.
        if (isFirstPage()) {
            if (songHelper != null) {
                songHelper.reset();
            }
            adapter.setList(toEventInfos(opusList));
        } else {
            adapter.addData(toEventInfos(opusList));
        }
        if (songHelper != null) {
            songHelper.addOpusList(opusList);
        }
        if (listType == 1) {
            // The cursor comes from the last raw item, which may be one that toEventInfos skipped.
            // If a page ends with opus id 5012, the next request sends 5012.
            lastOpusId = opusInfo.getOpusList().get(opusInfo.getOpusList().size() - 1).getKtvOpusId();
        } else {
            // Page paging: after page 1 arrives, the next request asks for page 2.
            page++;
        }
    }

    /**
     * 判断是否是第一页
     */
    private boolean isFirstPage() {
        // Type 1 is on its first page while no cursor is set; other types are on their first page
        // while the page number is 1.
        if (listType == 1) {
            return lastOpusId == 0;
        } else {
            return page == 1;
        }
    }

    private List<EventInfo> toEventInfos(List<ZoneHomeOpusInfo> list) {
        // Returns null for a null or empty input. If every item is skipped, the result is an empty
        // list instead.
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        List<EventInfo> result = new ArrayList<>();
        for (ZoneHomeOpusInfo opusInfo : list) {
            // Items without base info are dropped because the player and the topic fields below
            // are read from or written to it.
            if (opusInfo == null || opusInfo.getBaseInfo() == null) {
                continue;
            }
            EventInfo eventInfo = new EventInfo();
            eventInfo.setEventPlayer(opusInfo.getBaseInfo().getPlayer());
            eventInfo.setAlbumURL(opusInfo.getAlbumnURL());
            eventInfo.setOpusBaseInfo(opusInfo.getBaseInfo());
            eventInfo.setListenNum(opusInfo.getListenNum());
            eventInfo.setPraiseNum(opusInfo.getPraiseNum());
            eventInfo.setCommentNum(opusInfo.getCommentNum());
            eventInfo.setSendGiftNum(opusInfo.getSendGiftNum());
            eventInfo.setGiftNum(opusInfo.getSendGiftNum());
            eventInfo.setRankType(opusInfo.getRankType());
            eventInfo.setRankText(opusInfo.getRankText());
            // Every converted item gets event type 0 and the topic id and name this fragment was
            // opened with.
            eventInfo.setEventType(0);
            eventInfo.setHasPraise(opusInfo.isHasPraise());
            eventInfo.getOpusBaseInfo().setTalkId(talkId);
            eventInfo.getOpusBaseInfo().setTalkTitle(talkName);
            eventInfo.setCityCode(opusInfo.getCityCode());

            result.add(eventInfo);

        }
        return result;

    }

    /**
     * 错误提示.
     *
     * @param errorMsg : 错误信息.
     */
    private void showErrorMessage(String errorMsg) {
        // A null or empty message falls back to the generic request-error text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(AppResources.string.msg_request_data_error);
        }
        ToastUtils.showToast(mContext, errorMsg);
        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // Existing items stay in the list. The error view with its retry click shows only when the
        // adapter is empty.
        listView.setShowCompleteLayout(false);
        listView.hiddenFootLoading();
        if (adapter != null && adapter.isEmpty()) {
            emptyLayout.showError();
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the inner ListView for scroll coordination, or null before initViews has run.
        return listView != null ? listView.getRefreshableView() : null;
    }


    @Override
    public void onDestroy() {
        // Outstanding requests are cancelled so no result reaches handleResult after the fragment
        // is gone; the adapter, scroll listener and song helper are released as well.
        super.onDestroy();
        if (topicModel != null)
            topicModel.cancel();
        if (topicOpusModel != null)
            topicOpusModel.cancel();
        if (adapter != null)
            adapter.release();
        if (listView != null)
            listView.setOnScrollListener(null);
        if (songHelper != null)
            songHelper.reset();

    }

    /**
     * 列表为空时显示空视图
     */
    public void onEventMainThread(ZoneListChangedEvent e) {
        // Ignored when the fragment is no longer alive or the views are not built yet; a non-empty
        // list is left unchanged.
        if (e == null || !isAlive() || adapter == null || emptyLayout == null)
            return;
        if (adapter.isEmpty()) {
            emptyLayout.setEmptyMessage("暂无话题动态");
            emptyLayout.showEmpty();
        }
    }


}
