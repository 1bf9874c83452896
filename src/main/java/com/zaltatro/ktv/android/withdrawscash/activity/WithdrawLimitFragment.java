/*
 * Shows the user's withdrawal quota with a circular gauge above a list of withdrawal tasks. Two
 * independent requests, one for the quota and one for the task list, start on the fragment's first
 * start and again from the error view's retry. Each request sets its own loaded flag, and
 * updateContentVisibility reveals the list only when both flags are true. A null response, an
 * empty task list or an error puts emptyView into its error state. The title's right button opens
 * TaskRecordFragment, and its visibility follows the quota's isWhite value.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.WithdrawQuota;
import com.zaltatro.dto.sing.withdraw.WithdrawTask;
import com.zaltatro.dto.sing.withdraw.WithdrawTaskList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawQuotaProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawTaskListProtocol;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawTaskAdapter;
import com.zaltatro.ktv.android.withdrawscash.widget.WithDrawCircleView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 提现额度
 */
public class WithdrawLimitFragment extends KtvBaseTitleFragment {

    private WithDrawCircleView quotaCircle;
    private TextView useQuotaText;
    private TextView remainQuotaText;
    private TextView totalQuotaText;
    private ListView recordList;

    private KtvEmptyView emptyView;
    private View headerView;
    private View quotaLayout;
    private TextView scoreQuotaText;
    private TextView fixedQuotaText;

    /**
     * Created in onCreate and attached to recordList in initViews; showTasks replaces its
     * contents.
     */
    private WithdrawTaskAdapter listAdapter;
    /**
     * Set true only by a successful non-empty task load, and reset to false at the start of each
     * load.
     */
    private boolean taskLoaded;
    /**
     * Set true only by a non-null quota result, and reset to false at the start of each load.
     */
    private boolean quotaLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so the adapter exists before onViewCreated calls setAdapter.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pe, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindRetryListener();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadQuota();
        loadTasks();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    private void initAdapter() {
        listAdapter = new WithdrawTaskAdapter(mActivity);
        taskLoaded = false;
        quotaLoaded = false;
    }

    private void initViews(View view) {
        initTitleBar();

        recordList = (ListView) view.findViewById(R.id.blz);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);

        // The header is added as not selectable. It is added before setAdapter, which ListView
        // requires on older platform versions.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.pf, null);
        quotaLayout = headerView.findViewById(R.id.bm3);
        fixedQuotaText = (TextView) headerView.findViewById(R.id.bm8);
        scoreQuotaText = (TextView) headerView.findViewById(R.id.bm9);
        useQuotaText = (TextView) headerView.findViewById(R.id.bm_);
        remainQuotaText = (TextView) headerView.findViewById(R.id.bm1);
        totalQuotaText = (TextView) headerView.findViewById(R.id.bm2);
        quotaCircle = (WithDrawCircleView) headerView.findViewById(R.id.bm0);

        recordList.addHeaderView(headerView, null, false);
        recordList.setAdapter(listAdapter);

        // The loading state stays until both requests succeed or one of them calls showError.
        emptyView.showLoading();
    }

    private void bindRetryListener() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only when the network is available; otherwise the tap does nothing and
                // the error stays visible.
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    emptyView.showLoading();
                    loadQuota();
                    loadTasks();
                }
            }
        });
    }

    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("提现额度");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightText("积分记录");
        getTitleDelegate().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaskRecord();
            }
        });
    }

    private void openTaskRecord() {
        startFragment(TaskRecordFragment.class, null);
    }

    private void loadQuota() {
        // Clearing the flag first keeps the content hidden if a retry runs after an earlier
        // success.
        quotaLoaded = false;
        WithdrawQuotaProtocol withdrawQuotaProtocol = new WithdrawQuotaProtocol(mActivity);
        withdrawQuotaProtocol.queryWithdrawQuota(AccountManager.getPlayerId(), new WithdrawQuotaProtocol.WithdrawQuotaCallback() {
            @Override
            public void onSuccess(WithdrawQuota result) {
                if (result != null) {
                    quotaLoaded = true;
                    showQuota(result);
                } else {
                    showError("");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError protocolError) {
                showError(errorMessage);
            }
        });
    }

    private void loadTasks() {
        taskLoaded = false;
        WithdrawTaskListProtocol withdrawCashIntegralProtocol = new WithdrawTaskListProtocol(mActivity);
        withdrawCashIntegralProtocol.queryWithdrawTaskList(new WithdrawTaskListProtocol.WithdrawTaskListCallback() {
            @Override
            public void onSuccess(WithdrawTaskList result) {
                // An empty task list counts as a failure, so the content never appears with zero
                // tasks.
                if (result != null && !CollectionUtils.isEmpty(result.getTaskList())) {
                    taskLoaded = true;
                    showTasks(result);
                } else {
                    showError("");
                }
            }

            @Override
            public void onError(int i, String s, ProtocolError protocolError) {
                showError(s);
            }
        });
    }

    private void showQuota(WithdrawQuota quota) {
        // isWhite 0 shows the fixed and score breakdown and the record button. Any other value
        // hides both; INVISIBLE keeps the button's space in the title bar.
        if (quota.getIsWhite() == 0) {
            quotaLayout.setVisibility(View.VISIBLE);
            fixedQuotaText.setText(String.valueOf(quota.getFixedQuota()));
            scoreQuotaText.setText(String.valueOf(quota.getScoreQuota()));
            getTitleDelegate().showRightButton();
        } else {
            quotaLayout.setVisibility(View.GONE);
            getTitleDelegate().getRightButton().setVisibility(View.INVISIBLE);
        }

        // Example: fixed 100 plus score 50 gives total 150; used 60 leaves 90 remaining; 90 * 360
        // / 150 gives an angle of 216. If used is 200, remain is clamped to 0 and the angle is 0.
        // Integer division truncates, so 1 of 7 gives 51.
        int totalQuota = quota.getFixedQuota() + quota.getScoreQuota();
        int remainQuota = totalQuota - quota.getUseQuota();
        if (remainQuota < 0) {
            remainQuota = 0;
        }
        totalQuotaText.setText("总额度:" + totalQuota + "元");
        useQuotaText.setText("已用额度:" + quota.getUseQuota() + "元");
        remainQuotaText.setText(String.valueOf(remainQuota));
        // A total of 0 would divide by zero, so the gauge is set to 0 instead.
        if (totalQuota != 0) {
            quotaCircle.setAngle(remainQuota * 360 / totalQuota);
        } else {
            quotaCircle.setAngle(0);
        }

        updateContentVisibility();
    }

    private void showTasks(WithdrawTaskList result) {
        List<WithdrawTask> list = result.getTaskList();
        listAdapter.setList(list);
        updateContentVisibility();
    }

    private void updateContentVisibility() {
        // Until both loads succeed, a visible list is only made INVISIBLE; emptyView is left in
        // whatever state it already has.
        if (taskLoaded && quotaLoaded) {
            emptyView.hideAllView();
            recordList.setVisibility(View.VISIBLE);
        } else if (recordList.isShown()) {
            recordList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Either request can call this method. A later success hides the error only if both flags are
     * then true. If the device is connected, the server message is used, or R.string.pw when that
     * message is empty; otherwise server_timeout is shown.
     */
    public void showError(String message) {
        if (NetworkUtils2.isNetworkConnected(mActivity)) {
            String errorMessage = TextUtils.isEmpty(message) ?
                    getResources().getString(R.string.pw) : message;
            emptyView.setErrorMessage(errorMessage);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.server_timeout));
        }
        emptyView.showError();
    }
}
