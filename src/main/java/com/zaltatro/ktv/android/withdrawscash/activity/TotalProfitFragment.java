/*
 * Shows the user's month and total earnings figures plus one list of entries, all fetched in a
 * single request. loadData runs each time the view is created and again from the error view's
 * click. Its callback fills both figures, then either the list or the empty state. The EmptyLayout
 * wraps the list and switches between loading, empty and error states over it.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.withdraw.WithDrawKNumList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithDrawKNumList;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithDrawKNumAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class TotalProfitFragment extends KtvBaseTitleFragment {
    TextView monthProfitView;
    TextView totalProfitView;
    KtvPullToRefreshListView listView;
    WithDrawKNumAdapter adapter;
    /**
     * Bound to listView in initViews; shows loading, empty or error states over the list.
     */
    EmptyLayout emptyLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.or, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The fetch starts as soon as the views exist, so it repeats whenever the view is
        // recreated.
        loadData();
    }

    private void initViews(View containerView){
        enableTitleDelegate();
        getTitleDelegate().applyDefaultStyle();
        getTitleDelegate().setTitle("累计收益");
        monthProfitView = (TextView)containerView.findViewById(R.id.bjb);
        totalProfitView = (TextView)containerView.findViewById(R.id.bjc);
        listView = (KtvPullToRefreshListView)containerView.findViewById(R.id.bjd);
        // Pull gestures and load-more are both off, because the whole list arrives in one reply.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);
        adapter = new WithDrawKNumAdapter(mContext);
        emptyLayout = new EmptyLayout(mContext,listView);
        listView.setAdapter(adapter);
        emptyLayout.showLoading();
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows loading again and repeats the same request.
                loadData();
            }
        });
    }
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    private void loadData(){
        emptyLayout.showLoading();
        new GetWithDrawKNumList(mContext).fetchWithDrawKNumList(AccountManager.getAccountId(), new GetWithDrawKNumList.WithDrawKNumListCallback() {
            @Override
            public void onKNumListLoaded(WithDrawKNumList withDrawKNumList) {
                if (withDrawKNumList != null){
                    // Values of 100,000,000 and above are divided by 100,000,000, formatted to two
                    // places and given a unit suffix; for example, 250,000,000 becomes 2.5 before
                    // formatting. Smaller values are printed as whole numbers.
                    if (withDrawKNumList.getMonthKNum() >= 100000000){
                        // The divisor is cast to float so the division keeps its fraction instead
                        // of truncating.
                        float result = withDrawKNumList.getMonthKNum()/(float)100000000;

                        monthProfitView.setText(NetworkUtils2.formatNumber(result, 2, false) + "亿");
                    } else {
                        monthProfitView.setText(withDrawKNumList.getMonthKNum() + "");
                    }

                    // The total follows the same rule as the month figure.
                    if (withDrawKNumList.getTotalKNum() >= 100000000){
                        float result = withDrawKNumList.getTotalKNum()/(float)100000000;

                        totalProfitView.setText(NetworkUtils2.formatNumber(result, 2, false) + "亿");
                    } else {
                        totalProfitView.setText(withDrawKNumList.getTotalKNum() + "");
                    }

                    // An empty or null list clears any old rows and shows the empty state, as a
                    // null reply does below.
                    if (CollectionUtils.isEmpty(withDrawKNumList.getWithdrawKNumList())){
                        adapter.clear();
                        emptyLayout.showEmpty();
                        emptyLayout.setEmptyMessage("暂无收益");
                    } else {
                        adapter.setList(withDrawKNumList.getWithdrawKNumList());
                        emptyLayout.hideAllView();
                    }
                } else {
                    adapter.clear();
                    emptyLayout.showEmpty();
                    emptyLayout.setEmptyMessage("暂无收益");
                }
            }

            @Override
            public void onError(int id, String errorMsg, ProtocolError error) {
                // On failure the rows are cleared, the error view offers a retry, and the server's
                // message appears as a toast.
                adapter.clear();
                emptyLayout.showError();
                ToastUtils.showToast(mContext,errorMsg);
            }

        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public AbsListView getScrollableView() {
        // Requires initViews to have run, because listView is null before onViewCreated.
        return listView.getRefreshableView();
    }
}
