/*
 * Lists the members who signed in to one Tang, paging through TangSignMemberProtocol 20 at a time
 * for the id passed under key_tangId. The first load runs on first start; pulling down restarts
 * from page 1, and pulling up asks for the next page. The loading flag allows only one request at
 * a time, and pageIndex moves on only after a non-empty page arrives. Results fill
 * SignMemberAdapter, while KtvEmptyView shows the loading, empty and error states, and a tap on
 * the error view retries.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangSignMemberList;
import com.zaltatro.dto.sing.nearby.TangSignMemberInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.nearby.adapter2.SignMemberAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangSignMemberProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import java.util.List;

public class GroupSignMemberFragment extends KtvBaseTitleFragment {

    private View footerView = null;
    private TextView footerCountText;

    private long tangId;

    private SignMemberAdapter memberAdapter;
    private KtvEmptyView emptyView;
    /**
     * Next page to request, starting at 1; reset to 1 on pull-down and increased after each
     * non-empty page.
     */
    private int pageIndex = 1;
    /**
     * True while a request is running; loadMembers does nothing while it is set, and both
     * callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Member count from the last successful response, shown in the footer.
     */
    private int memberCount = 0;
    private KtvPullToRefreshListView refreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_nearby_sign_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be present, since every request needs this id.
        tangId = getArguments().getLong("key_tangId");
        initViews(view);
    }

    private void initViews(View view) {
        initTitleDelegate();
        getTitleDelegate().setDefaultStyle();
        getTitleDelegate().setTitle("签到成员");

        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.nhh);
        // Pulling works only from the top; load-more is switched on separately.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setLoadMoreEnable(true);
        footerView = refreshListView.getFooterView();
        footerCountText = (TextView) footerView.findViewById(R.id.obv);

        memberAdapter = new SignMemberAdapter(this);
        emptyView = (KtvEmptyView) view.findViewById(R.id.nwg);
        refreshListView.setAdapter(memberAdapter);
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable t) {
                }
                emptyView.showLoading();
                loadMembers();
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is reset only when idle; while a request runs, loadMembers returns
                // anyway, so a running next-page load keeps its page number.
                if (!loading) {
                    pageIndex = 1;
                }
                loadMembers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMembers();
            }
        });

    }

    private void updateMemberCount() {
        // Formats the count into the footer text, for example 35 becomes 35个成员, and applies the
        // skin's secondary text colour.
        footerCountText.setText(String.format("%1$d个成员", memberCount));
        footerCountText.setTextColor(SkinManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadMembers();
    }

    private void loadMembers() {
        if (!loading) {
            loading = true;
            TangSignMemberProtocol getTangSignMember = new TangSignMemberProtocol(context);
            // Requests page pageIndex, 20 rows per page, for the current user and this Tang.
            getTangSignMember.request(UserManager.getUserId(), tangId, pageIndex, 20,
                    new TangSignMemberProtocol.Callback() {

                        @Override
                        public void onSuccess(GetTangSignMemberList result) {
                            loading = false;
                            emptyView.hideAllView();
                            refreshListView.onRefreshComplete();
                            // A null result or an empty list ends paging through showEmptyState
                            // and leaves pageIndex unchanged.
                            if (result != null && !CollectionUtil.isEmpty(result.getPlayerTangList())) {
                                memberCount = result.getCount();
                                List<TangSignMemberInfo> dataList = result.getPlayerTangList();
                                if (CollectionUtil.isNotEmpty(dataList)) {
                                    // When getTotal is below 20, the list is treated as finished:
                                    // the footer count and the complete layout are shown, and
                                    // loadFinish(true) stops paging. For example, a total of 12
                                    // ends the list, while 20 keeps load-more open.
                                    if (result.getTotal() < 20) {
                                        updateMemberCount();
                                        refreshListView.setShowCompleteLayout(true);
                                    } else {
                                        refreshListView.setShowCompleteLayout(false);
                                    }
                                    refreshListView.loadFinish(result.getTotal() < 20); // 设置列表刷新完成
                                    // Page 1 replaces the adapter's rows, so a pull-down refresh
                                    // drops old members; later pages are appended.
                                    if (pageIndex == 1) {
                                        memberAdapter.setList(dataList);
                                    } else {
                                        memberAdapter.addData(dataList);
                                    }
                                    // pageIndex grows only after the data is applied, so a failed
                                    // request tries the same page again.
                                    pageIndex++;
                                } else {
                                    showEmptyState();
                                }
                            } else {
                                showEmptyState();
                            }
                        }

                        @Override
                        public void onFail(int what, String hint, ProtocolError responeseEntity) {
                            loading = false;
                            emptyView.hideAllView();
                            refreshListView.onRefreshComplete();
                            refreshListView.setShowCompleteLayout(false);
                            // Rows already shown stay on failure; the error view appears only when
                            // nothing has been loaded.
                            if (memberAdapter != null && memberAdapter.isEmpty()) {
                                emptyView.showError();
                            }
                        }

                    });
        }
    }

    private void showEmptyState() {
        // Stops further paging; the empty view appears only if no earlier page filled the adapter,
        // so an empty later page keeps the current list.
        refreshListView.loadFinish(true); // 设置列表刷新完成
        if (memberAdapter.isEmpty()) {
            emptyView.showEmpty();
        }
    }

    @Override
    public AbsListView getScrollableListView() {
        return refreshListView.getRefreshableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
