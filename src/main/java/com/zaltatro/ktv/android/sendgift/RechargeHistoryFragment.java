/*
 * Shows one paged history list inside a tab, chosen by the "HistoryType" argument (0, 1 or 2).
 * onViewCreated calls initViews, which wires the header, handler, HistoryRequester and adapter,
 * then requests the first page after 400 ms. requestPage advances pageIndex and calls the
 * requester method for historyType. HistoryHandler receives each page or error as a Message and
 * updates the adapter, the empty/error view and the list's load-more state. The loading flag
 * blocks overlapping requests and is cleared by every result or error. Pull-down and the error
 * view's click reset paging so the list reloads from page 1.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeRecordAdapter;
import com.zaltatro.ktv.android.sendgift.presenter.HistoryRequester;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

public class RechargeHistoryFragment extends KtvSwipeBaseFragment implements RechargeRecordAdapter.OnDataChangedListener {
    /**
     * Read from the "HistoryType" argument in initViews; it picks the request method, the empty
     * message and the statistics event. Any value other than 0–2 sends no request.
     */
    private int historyType;//0=充值，1=兑换，2=申请
    private KtvPullToRefreshListView listView;
    private RechargeRecordAdapter adapter;
    private HistoryHandler handler;
    private HistoryRequester historyRequester;
    private View headerTipLayout;
    private TextView headerTipView;


    /**
     * Last page requested, with 0 meaning none yet. requestPage pre-increments it, so the first
     * request after a reset asks for page 1, and the handler clears old rows only when this is 1.
     */
    private int pageIndex = 0;
    /**
     * Sent with every request and also used as the "more pages" test: a returned list of exactly
     * this size keeps load-more on. For example, 10 rows allow another page, while 7 rows or a
     * null list end it.
     */
    private int pageSize = 10;
    /**
     * True while a request is in flight; requestPage returns early while it is set.
     */
    private boolean loading = false;
    private KtvEmptyView emptyView;
    /**
     * Taken from the latest result; onDataChanged shows it in the header only when it is
     * non-empty.
     */
    private String description = "";//头部提示文案

    /**
     * 处理请求结果的Handler
     */
    private static class HistoryHandler extends Handler {
        /**
         * Holds the fragment weakly so that queued messages do not keep a destroyed fragment
         * alive.
         */
        private WeakReference<RechargeHistoryFragment> fragmentRef;

        public HistoryHandler(RechargeHistoryFragment fragment) {
            this.fragmentRef = new WeakReference<RechargeHistoryFragment>(fragment);
        }

        /**
         * Dispatches on msg.what. Codes 1, 5 and 3 carry a RechargeRecordPage, a WithDrawList and
         * a WithDrawExchangeList, and are handled the same way. Codes 2, 6 and 4 are errors whose
         * obj is the message text. Any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RechargeHistoryFragment fragment = fragmentRef.get();
            // Drops the message once the fragment is collected or no longer alive, because its
            // views may be gone.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    fragment.loading = false;
                    final RechargeRecordPage result = (RechargeRecordPage) msg.obj;
                    // Page 1 means a fresh load (first load, pull-down or retry), so earlier rows
                    // are removed; later pages are appended.
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    // Stored before addData; onDataChanged reads this field to fill the header
                    // tip.
                    fragment.description = result.getDescription();
                    fragment.listView.onRefreshComplete();

                    fragment.adapter.addData(result.getList());
                    // Runs after addData so that adapter.isEmpty reflects the new rows.
                    fragment.showResultState();
                    // A full page means another may exist. A shorter or null list tells the list
                    // view that loading is finished.
                    if (result.getList() != null && result.getList().size() == fragment.pageSize) {
                        fragment.listView.loadFinish(false);
                        if (DebugLog.isDebug) {
                            DebugLog.log("RechargeHistoryFragment继续加载");
                        }
                    } else {
                        fragment.listView.loadFinish(true);
                        if (DebugLog.isDebug) {
                            DebugLog.log("RechargeHistoryFragment停止加载");
                        }
                    }
                    break;
                }
                case 2:
                    fragment.showError(msg);
                    break;
                // Same steps as code 1, but the rows come from getWithdrawList.
                case 5: {
                    fragment.loading = false;
                    final WithDrawList result = (WithDrawList) msg.obj;
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    fragment.description = result.getDescription();
                    fragment.listView.onRefreshComplete();

                    fragment.adapter.addData(result.getWithdrawList());
                    fragment.showResultState();
                    if (result.getWithdrawList() != null && result.getWithdrawList().size() == fragment.pageSize) {
                        fragment.listView.loadFinish(false);
                    } else {
                        fragment.listView.loadFinish(true);
                    }
                    break;
                }
                case 6:
                    fragment.showError(msg);
                    break;
                // Same steps as code 1, but the rows come from getWithdrawExchangeList.
                case 3: {
                    fragment.loading = false;
                    final WithDrawExchangeList result = (WithDrawExchangeList) msg.obj;
                    if (fragment.pageIndex == 1) {
                        fragment.adapter.clear();
                    }
                    fragment.description = result.getDescription();
                    fragment.listView.onRefreshComplete();

                    fragment.adapter.addData(result.getWithdrawExchangeList());
                    fragment.showResultState();
                    if (result.getWithdrawExchangeList() != null && result.getWithdrawExchangeList().size() == fragment.pageSize) {
                        fragment.listView.loadFinish(false);
                    } else {
                        fragment.listView.loadFinish(true);
                    }
                    break;
                }
                case 4:
                    fragment.showError(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ln, viewGroup, false);
    }

    /**
     * 查找View
     */
    private void initViews(View thisView) {
        // If the key is absent, getInt returns 0 and the recharge list is used.
        this.historyType = getArguments().getInt("HistoryType");
        listView = (KtvPullToRefreshListView) thisView.findViewById(R.id.ng);
        addHeaderView(listView);
        // The handler is created before the requester because the requester is constructed with it
        // to deliver results.
        handler = new HistoryHandler(this);
        historyRequester = new HistoryRequester(handler, hostContext);
        adapter = new RechargeRecordAdapter(getActivity(), historyType);
        emptyView = (KtvEmptyView) thisView.findViewById(R.id.ad);
        // Hides the list behind the loading view until the first result or error arrives.
        showLoadingState();
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        listView.setOnRefreshListener(refreshListener);
        adapter.setListener(this);
        // Sets pageIndex to 0 so the delayed first request asks for page 1.
        resetPaging();
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPage();
            }
        }, 400);
        // A retry from the error view restarts from page 1, which clears any rows already shown.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPaging();
                requestPage();
            }
        });
    }

    /**
     * 添加头部提示
     */
    private void addHeaderView(KtvPullToRefreshListView listView) {
        // Inflated without a parent; listView.addHeaderView then attaches it to the list.
        View header = LayoutInflater.from(hostContext).inflate(R.layout.lq, null);
        headerTipLayout = header.findViewById(R.id.b61);
        //默认消失
        headerTipLayout.setVisibility(View.GONE);
        headerTipView = (TextView) header.findViewById(R.id.b62);
        listView.addHeaderView(header);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 刷新listView的回调
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Pull-down resets paging and reloads page 1. Pull-up asks for the next page and is
        // ignored while a request is pending.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            resetPaging();
            requestPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestPage();
        }
    };

    /**
     * 重置加载参数
     */
    private void resetPaging() {
        // Also clears loading, so a pull-down or retry is not blocked by a request that is still
        // pending.
        loading = false;
        pageIndex = 0;
    }

    /**
     * 请求对应Tab的下一页数据
     */
    private void requestPage() {
        // historyRequester stays null until initViews has run.
        if (historyRequester == null || loading) {
            return;
        }
        loading = true;
        if (historyType == 0) {
            // The recharge list takes no user id. The other two lists pass
            // AccountManager.getUserId() along with the incremented page.
            historyRequester.requestRechargeList(++pageIndex, pageSize);
        } else if (historyType == 1) {
            historyRequester.requestExchangeList(AccountManager.getUserId(), ++pageIndex, pageSize);
        } else if (historyType == 2) {
            historyRequester.requestWithdrawList(AccountManager.getUserId(), ++pageIndex, pageSize);
        }
    }

    /**
     * 显示加载界面
     */
    private void showLoadingState() {
        emptyView.hideAllView();
        emptyView.showLoading();
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示加载结果(有数据=列表,没数据=空页面)
     */
    private void showResultState() {
        // Shows the list first, then switches to the empty view if the adapter has no rows.
        emptyView.hideAllView();
        listView.setVisibility(View.VISIBLE);
        if (adapter.isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * 显示空页面效果
     */
    private void showEmptyState() {
        if (historyType == 0) {
            emptyView.setEmptyMessage("暂无充值记录");
        } else if (historyType == 1) {
            emptyView.setEmptyMessage("暂无兑换记录");
        } else if (historyType == 2) {
            emptyView.setEmptyMessage("暂无申请记录");
        }
        // Replaces the list with the empty view, whose message depends on historyType.
        emptyView.showEmpty();
        listView.setVisibility(View.GONE);
    }


    /**
     * 加载异常的时候显示错误页面
     */
    private void showError(Message msg) {
        // Ends the pending request and the refresh animation. It then hides the whole list behind
        // the error view, even if earlier pages are loaded; for example, a failed page 3 hides
        // pages 1–2 until a retry reloads from page 1.
        loading = false;
        listView.onRefreshComplete();
        emptyView.hideAllView();
        // The error message's obj must be a String for this cast to succeed.
        emptyView.setErrorMessage((String) msg.obj);
        emptyView.showError();
        listView.setVisibility(View.GONE);
    }


    @Override
    public void scrollToTop() {
        // listView is null until initViews has run.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void reportExposure(boolean reselect) {
        // Only reselection is logged, with a separate event name for each historyType.
        if (reselect) {
            if (historyType == 0) {
                KtvStatistics.onEvent(hostContext, "ktv_click_withdraw_history_charge");
            } else if (historyType == 1) {
                KtvStatistics.onEvent(hostContext, "ktv_click_withdraw_history_exchange");
            } else if (historyType == 2) {
                KtvStatistics.onEvent(hostContext, "ktv_click_withdraw_history_withdraw");
            }
        }
    }

    @Override
    public void onDataChanged() {
        // Shows the header only for non-empty text. Nothing here hides it again after that.
        if (headerTipView != null && !TextUtils.isEmpty(description)) {
            headerTipView.setText(description);
            if (headerTipLayout != null) {
                headerTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
