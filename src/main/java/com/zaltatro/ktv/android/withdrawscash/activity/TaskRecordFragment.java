/*
 * Shows one month of task records as a paged list under a header with the month's summed score,
 * and lets the user pick another month. The first page loads when the fragment first starts, later
 * pages load on pull-up, and picking a month starts again from page 1. loadRecords, showRecords
 * and showError share page, queryMonth, displayMonth and the loading/requestGeneration pair, so
 * page only moves forward after a successful reply. A scroll listener shows a pinned bar with its
 * own month label and arrow once the header's top rows leave the screen.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.withdraw.TaskRecord;
import com.zaltatro.dto.sing.withdraw.TaskRecordList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.dialog.YearMonthPickerDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.TaskRecordProtocol;
import com.zaltatro.ktv.android.withdrawscash.adapter.TaskRecordAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Date;
import java.util.List;

public class TaskRecordFragment extends KtvBaseTitleFragment {
    private TextView scoreView;
    private TextView monthView;
    private TextView stickyMonthView;
    private ImageView monthArrow;
    private ImageView stickyArrow;
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private View headerView;
    private View titleBar;
    private TaskRecordAdapter adapter;
    /**
     * One-based number of the next page to request. It goes back to 1 for a new month and is
     * advanced in showRecords only when a full page came back.
     */
    private int page;
    /**
     * Number of records asked for per request. A reply of exactly this many means more may follow,
     * so pull-up stays enabled.
     */
    private final int pageSize = 20;
    /**
     * Month key sent to the server as six digits in yyyyMM form.
     */
    private String queryMonth;
    /**
     * Month text shown in the header and in the pinned bar. initData and the dialog listener each
     * set it together with queryMonth, so both name the same month.
     */
    private String displayMonth;
    /**
     * Built on the first arrow tap and reused afterwards.
     */
    private YearMonthPickerDialog monthDialog;
    /**
     * Guards loadRecords so a pull-up, an error-view click and a month change can't start
     * overlapping requests; cleared in both callbacks and when the month changes.
     */
    private boolean loading = false;
    /** Bumped on a month change so responses of earlier requests are ignored. */
    private int requestGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are set before any view exists, so initViews can show displayMonth straight
        // away.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pk, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadRecords();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    private void initData() {
        adapter = new TaskRecordAdapter(mContext);
        page = 1;
        // Both month strings come from the current date, so the first load is for the current
        // month.
        queryMonth = TimeFormat.format(new Date(), "yyyyMM");
        displayMonth = TimeFormat.format(new Date(), "yyyy年MM月");
    }

    private void initViews(View containerView) {
        setupTitleBar();
        listView = (KtvPullToRefreshListView) containerView.findViewById(R.id.bmp);
        emptyView = (KtvEmptyView) containerView.findViewById(R.id.ad);
        // The header is inflated on its own and added to the list, so it scrolls with the records.
        // The pinned bar reuses the same ids for its own month label and arrow.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.pl, null);
        scoreView = (TextView) headerView.findViewById(R.id.bmr);
        monthView = (TextView) headerView.findViewById(R.id.bms);
        monthArrow = (ImageView) headerView.findViewById(R.id.bmt);
        titleBar = containerView.findViewById(R.id.bmq);
        stickyMonthView = (TextView) titleBar.findViewById(R.id.bms);
        stickyArrow = (ImageView) titleBar.findViewById(R.id.bmt);
        titleBar.setBackgroundColor(Color.parseColor("#f3f3f3"));
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setAdapter(adapter);
        // Only pulling from the end is enabled; that pull loads the next page, and the pull-down
        // callback is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        emptyView.setEmptyMessage("该月无积分记录");
        // The loading state stays visible until the first reply arrives.
        emptyView.showLoading();
        ((RelativeLayout.LayoutParams) emptyView.getEmptyView().getLayoutParams()).topMargin = NetworkUtils2.dipToPx(mContext, 140.f);
        View errorView = emptyView.getErrorView();
        ((RelativeLayout.LayoutParams) errorView.getLayoutParams()).topMargin = NetworkUtils2.dipToPx(mContext, 140.f);
        errorView.requestLayout();
        monthView.setText(displayMonth);
        stickyMonthView.setText(displayMonth);
    }

    private void bindListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap does nothing and the error stays. Otherwise the same
                // page is requested again, because page only advances on success.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    loadRecords();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current value of page, which showRecords has already moved past the
                // last full page.
                loadRecords();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no visible children there is nothing to measure, so the pinned bar hides.
                if (view.getChildCount() > 0) {
                    if (firstVisibleItem == 0) {
                        // Position 0 is the header, and its top goes negative as it scrolls up.
                        // When top plus the heights of its first two children is at or below 0,
                        // both are off screen: top -150 with heights 80 and 60 gives -10, so the
                        // bar shows; top -100 gives 40, so it hides.
                        int headViewTop = headerView.getTop();
                        View firstView = ((ViewGroup) headerView).getChildAt(0);
                        View secondView = ((ViewGroup) headerView).getChildAt(1);
                        int firstHeight = firstView.getHeight();
                        int secondHeight = secondView.getHeight();
                        if (headViewTop + firstHeight + secondHeight <= 0) {
                            titleBar.setVisibility(View.VISIBLE);
                        } else {
                            titleBar.setVisibility(View.INVISIBLE);
                        }
                    } else if (firstVisibleItem > 0) {
                        // Once the header is past, the pinned bar stays visible so the month can
                        // still be changed.
                        titleBar.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    titleBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        monthArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows open the same dialog.
                showMonthDialog();
            }
        });
        stickyArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthDialog();
            }
        });
    }

    /** A new first page: the list goes back to its header (the month picker) and the sticky bar hides. */
    private void resetAndReloadHeaderPlaceholder() {
        listView.getRefreshableView().setSelection(0);
        titleBar.setVisibility(View.INVISIBLE);
    }

    private void resetAndReload() {
        // Page 1 makes showRecords replace the adapter's list and scroll back to the header
        // instead of appending records of the old month.
        page = 1;
        ++requestGeneration;
        loading = false;
        loadRecords();
    }

    private void showMonthDialog() {
        // The dialog and its listener are built once; later taps only show it again.
        if (monthDialog == null) {
            monthDialog = new YearMonthPickerDialog(mContext, null);
            monthDialog.addOptionRow("确定");
            monthDialog.setDialogListener(new DialogListener() {
                @Override
                public void onOptionClick(DialogOption dialogOption) {
                    // Both month strings change before the request, so the reply or any error
                    // shows the newly chosen month.
                    queryMonth = monthDialog.getDateKey();
                    displayMonth = monthDialog.getDisplayDate();
                    resetAndReload();
                }

                // Cancelling keeps the current month and loads nothing.
                @Override
                public void onNegativeClick() {

                }
            });
        }
        monthDialog.show();
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("积分记录");
        getTitleDelegate().setMenuVisible(false);
    }

    @Override
    public AbsListView getScrollableView() {
        // Before onViewCreated the list is null, so the base class's view is returned.
        if (listView != null) {
            return listView.getRefreshableView();
        }
        return super.getScrollableView();
    }

    private void loadRecords() {
        // A call made while a request is in flight is dropped, not queued; a month picked
        // meanwhile starts a new request and the earlier response is ignored.
        if (!loading) {
            loading = true;
            final int generation = requestGeneration;
            if (page == 1) {
                //第一页需要加载动画
                emptyView.showLoading();
            }
            TaskRecordProtocol protocol = new TaskRecordProtocol(mContext);
            // Sends the user id, the month key, the page and the page size. The callback matches
            // its reply to this request through generation.
            protocol.queryTaskRecords(AccountManager.getUserId(), queryMonth, page, pageSize,
                    new TaskRecordProtocol.TaskRecordCallback() {
                        @Override
                        public void onRecordsLoaded(TaskRecordList recordList) {
                            if (generation != requestGeneration) {
                                return;
                            }
                            loading = false;
                            // A null list counts as a failure and goes to showError with an empty
                            // message, which there falls back to a resource string.
                            if (recordList != null) {
                                showRecords(recordList);
                            } else {
                                showError("");
                            }
                        }

                        @Override
                        public void onError(int id, String errorMsg, ProtocolError error) {
                            if (generation != requestGeneration) {
                                return;
                            }
                            loading = false;
                            showError(errorMsg);
                        }
                    });
        }
    }

    private void showRecords(TaskRecordList recordList) {
        // The month's summed score arrives with every page and replaces the header text each time.
        scoreView.setText(String.valueOf(recordList.getSumScore()));
        listView.setVisibility(View.VISIBLE);
        monthView.setText(displayMonth);
        stickyMonthView.setText(displayMonth);
        List<TaskRecord> taskRecordList = recordList.getTaskRecordList();
        // Page 1 replaces the list and returns to the header; later pages are appended.
        if (page == 1) {
            adapter.setList(taskRecordList);
            resetAndReloadHeaderPlaceholder();
        } else {
            adapter.addData(taskRecordList);
        }
        listView.onRefreshComplete();
        // The flag passed is true when this page is empty or holds fewer than pageSize records,
        // for example 13 of 20.
        listView.loadFinish(CollectionUtils.isEmpty(taskRecordList) || taskRecordList.size() < pageSize);
        // Only a reply whose size is exactly 20 advances page and keeps pull-up on. For example,
        // 20 records move page from 1 to 2, while 19 disable pulling so no further request is
        // made.
        if (recordList.getSize() == pageSize) {
            ++page;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            //没有更多的时候禁用
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Checks the whole adapter rather than this page, so an empty later page keeps the earlier
        // records on screen.
        if (adapter.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.hideAllView();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Clears the list and shows the error view only for page 1; on later pages the loaded records
     * stay and all overlays are hidden, so pulling up again retries.
     */
    public void showError(String msg) {
        // The month labels are refreshed here too, so a failed load after a month change still
        // shows the chosen month.
        monthView.setText(displayMonth);
        stickyMonthView.setText(displayMonth);
        // All list indicators stop, whatever the page.
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        if (page == 1) {
            adapter.clear();
        }
        // With a network, the server's message is shown, or a resource string when that message is
        // empty. Without a network, a different resource string is shown instead.
        if (NetworkUtils2.isNetworkAvailable(mContext)) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.pw);
            }
            emptyView.setErrorMessage(msg);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.a0k));
        }
        if (page == 1) {
            emptyView.showError();
        } else {
            emptyView.hideAllView();
        }
    }
}
