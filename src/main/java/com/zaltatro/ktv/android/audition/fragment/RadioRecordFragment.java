/*
 * Shows a paged list of opus entries to judge. RadioToJudgeLoader fetches each page for the
 * current user and the "DataType" argument. onViewCreated wires the views, adapter and listeners,
 * then fires the first load. Pull-down, the error view and pull-up all go through loadData, which
 * sends a request only while isLoading is false. Results come back on the loader's subscription as
 * CommandEvents and reach onLoadSucceeded or onLoadFailed, which clear isLoading and use pageIndex
 * to decide whether to replace or append rows. Together, pageIndex and loadedPageIndex let a
 * failed page be retried without losing rows already shown.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.audition.RadioToJudgeList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.RadioToJudgeAdapter2;
import com.zaltatro.ktv.android.audition.loader.RadioToJudgeLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import java.util.List;

import rx.functions.Action1;

public class RadioRecordFragment extends KtvBaseCanScrollFragment implements
		View.OnClickListener, ScrollableHelper.ScrollableContainer {

    protected KtvEmptyView emptyView;

    protected KtvPTRGridListView pullToRefreshView;
    private RadioToJudgeAdapter2 adapter;
    private Button emptyButton;
    private RadioToJudgeLoader dataLoader;
    /**
     * Page to request next; 1 means a fresh list that replaces the adapter contents, and anything
     * higher is appended.
     */
    private int pageIndex = 1;
    /**
     * Last page whose request returned items; onLoadFailed falls back to it when rows are already
     * showing.
     */
    private int loadedPageIndex = 1;
    /**
     * Guards against overlapping requests; cleared in onLoadSucceeded and onLoadFailed, which the
     * Throwable callback also reaches.
     */
    private boolean isLoading = false;
    /**
     * Passed to the loader as the list type; stays 0 unless the arguments carry "DataType", which
     * RadioRecordMainFragment sets to 1 or 2.
     */
    private int dataType = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter(view);
        setListeners();
        loadData();
    }

    private void initViews(View mainView) {
        pullToRefreshView = (KtvPTRGridListView) mainView.findViewById(R.id.ci);
        pullToRefreshView.setLoadMoreEnable(true);
        // Only pull-from-start is set as the pull mode; further pages come through the load-more
        // footer enabled on the line above.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.getRefreshableView().setSelection(0);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        //空列表提示
        emptyView = (KtvEmptyView) mainView.findViewById(R.id.ad);
        emptyView.setEmptyMessage(activity.getString(R.string.wj));
        emptyView.showLoading();
        // setListeners wires this button only when it is non-null.
        emptyButton = emptyView.getEmptyButton();
    }

    @Override
    public View getScrollableView() {
        // Returns null here, and false from canScrollVertically, until initViews has set the list
        // view, so an outer scroll container can ask at any time.
        return pullToRefreshView != null ? pullToRefreshView.getRefreshableView() : null;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return pullToRefreshView != null && ViewCompat.canScrollVertically(pullToRefreshView.getRefreshableView(), direction);
    }

    @Override
    public void scrollToTop() {
        if (pullToRefreshView != null) {
            pullToRefreshView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contanirt,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aj, contanirt, false);
	}

    protected void initAdapter(View mainView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before loadData's first request, which onViewCreated makes only after
            // initAdapter, so that request already carries the right type.
            dataType = bundle.getInt("DataType", 0);
        }
        adapter = new RadioToJudgeAdapter2(activity);
        pullToRefreshView.setAdapterByDisPlayMode(adapter, 1);
    }

    protected void setListeners() {
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Without a network the pull ends at once with a toast, so the refresh header does
                // not stay open; no request is sent.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                    pullToRefreshView.onRefreshComplete();
                } else {
                    if (!isLoading) {
                        // A pull-down always restarts at page 1, so onLoadSucceeded replaces the
                        // list instead of appending.
                        pageIndex = 1;
                        loadData();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                    // This path starts from the list end, so the load-more footer is hidden
                    // instead of the refresh header being closed.
                    pullToRefreshView.hiddenFootLoading();
                } else {
                    if (!isLoading) {
                        // pageIndex is advanced before the request and is rolled back in
                        // onLoadFailed, so the next pull-up asks for the failed page again.
                        pageIndex++;
                        loadData();
                    }
                }
            }
        });

        //error下发刷新监听
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                } else {
                    // The error view switches to the loading state before the page-1 request;
                    // onLoadFailed shows the error again if the list is still empty.
                    showLoading();
                    pageIndex = 1;
                    loadData();
                }
            }
        });
        pullToRefreshView.getRefreshableView().setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RadioToJudge radioToJudge = adapter.getItemT(position);
                if (radioToJudge != null) {
                    OpusBaseInfo data = radioToJudge.getOpusBaseInfo();
                    if (data != null) {
                        // The whole adapter list and the tapped position go to OpusPlayHelper,
                        // then PlayOpusFragment opens with that entry's id, name and hash.
                        OpusPlayHelper.playFrom(activity, adapter.getItems(),position);
                        KtvStatistics.onEvent(activity,"ktv_schoolpk_voterecord_clicksong");
                        //跳播放器
                        OpusBaseInfo opusBaseInfo = radioToJudge.getOpusBaseInfo();
                        Bundle b = new Bundle();
                        b.putLong("PLAY_OPUS_ID_KEY",opusBaseInfo.getOpusId());
                        b.putString("PLAY_OPUS_NAME_KEY",opusBaseInfo.getOpusName());
                        b.putString("PLAY_OPUS_HASH_KEY",opusBaseInfo.getOpusHash());
                        startFragment(PlayOpusFragment.class, b);
                    }
                }

            }
        });

        if (emptyButton != null) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText(R.string.a2i);
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty state's button leads to AuditionRadioFragment.
                    startFragmentFromRecent(AuditionRadioFragment.class, null);
                }
            });
        }
    }

    private void loadData() {
        // The loader is built and subscribed on the first call only; later calls reuse it and just
        // send requests.
        if (dataLoader == null) {
            dataLoader = new RadioToJudgeLoader(this);
            dataLoader.subscribe(new Action1<CommandEvent>() {
                @Override
                public void call(CommandEvent event) {
                    // A success event is acted on only when its data is a RadioToJudgeList; any
                    // other code goes to onLoadFailed with the event's message.
                    if (event.getCode() == CommandEvent.CODE_SUCCESS) {
                        if (event.getData() instanceof RadioToJudgeList) {
                            RadioToJudgeList mData = (RadioToJudgeList) event.getData();
                            onLoadSucceeded(mData);
                        }
                    } else {
                        onLoadFailed(event.getMessage());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Logged, then handled like a failed load.
                    DebugLog.logError("RadioRecordFragment:" + throwable.getMessage());
                    onLoadFailed(throwable.getMessage());
                }
            });
        }
        // A call made while a request is pending sends nothing.
        if (!isLoading) {
            isLoading = true;
            dataLoader.loadRadioToJudge(AccountManager.getUserId(), pageIndex, dataType);
        }
    }

    private void onLoadFailed(String message) {
        isLoading = false;
        // An empty list retries from page 1; otherwise pageIndex returns to the last page that
        // loaded. Example: pages 1 to 3 are shown, pull-up asks for 4 and fails, pageIndex goes
        // back to 3, so the next pull-up asks for 4 again.
        pageIndex = adapter == null || adapter.isEmpty() ? 1 : loadedPageIndex;
        // Both the header and the footer are closed, because the failed request may have come from
        // either a pull-down or a pull-up.
        pullToRefreshView.onRefreshComplete();
        pullToRefreshView.hiddenFootLoading();
        ToastUtils.showMessage(activity, message);
        // The error view replaces the list only when no rows are showing; otherwise the toast
        // alone reports the failure.
        if (adapter == null || adapter.getCount() == 0) {
            showError();
        }
    }

    private void onLoadSucceeded(RadioToJudgeList mData) {
        isLoading = false;
        pullToRefreshView.onRefreshComplete();
        // A null payload only closes the refresh header; the rows and footer stay as they were.
        if (mData != null) {
            List<RadioToJudge> pList = mData.getOpusList();
            if (CollectionUtils.isNotEmpty(pList)) {
                if (pageIndex == 1) {
                    adapter.setList(pList);
                } else {
                    adapter.addData(pList);
                }
                // Recorded only when items arrived, so onLoadFailed can return to this page.
                loadedPageIndex = pageIndex;
                // A page of 21 or more items passes false and one with fewer passes true; for
                // example, 21 rows give false and 20 rows give true.
                pullToRefreshView.loadFinish(pList.size() >= 21 ? false : true);
                emptyView.hideAllView();
                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshView.loadFinish(true);
                // An empty later page keeps the rows already shown; only an empty first page
                // clears the adapter and shows the empty state.
                if (pageIndex == 1) {
                    adapter.setList(pList);
                    emptyView.showEmpty();
                }
            }
        }
    }

	@Override
	public void onClick(View v) {
	}
	
	
	protected void showLoading() {
        emptyView.showLoading();
	}
	
	protected void showError() {
        emptyView.showError();
	}

}
