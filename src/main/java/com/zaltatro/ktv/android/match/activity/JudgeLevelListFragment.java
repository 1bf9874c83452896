/*
 * Lists the judges of one level, chosen by a level id from saved state or from the arguments, with
 * 7 when neither carries one. The first request is sent when the fragment first starts, and the
 * error view's click retries it after a network check. A non-empty response fills the adapter;
 * anything else clears the rows and shows an empty message chosen by the level id; a failure
 * clears the rows and shows the error view. Only one request fills the list, as load-more and pull
 * modes are off.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.adapter.JudgeListAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeListRequest2;

public class JudgeLevelListFragment extends KtvSwipeBaseFragment {

    private KtvPullToRefreshListView listView;
    private JudgeListAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Default level when no bundle carries judgeLevelId; it also sets the adapter's click mode and
     * picks the empty message.
     */
    private int judgeLevelId = 7;
    private JudgeListRequest2 listRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Saved state replaces the arguments only when it contains the key; otherwise the
        // arguments are used.
        if (savedInstanceState != null && savedInstanceState.containsKey("judgeLevelId")) {
            args = savedInstanceState;
        }
        if (args != null && args.containsKey("judgeLevelId")) {
            judgeLevelId = args.getInt("judgeLevelId");
            DebugLog.debug("JudgeLevelListFragment", "judgeLevelId:" + judgeLevelId);
        }

        initViews(view);
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.a2a);
        adapter = new JudgeListAdapter(this, getActivity(), true);
        // The click mode is set before the adapter is attached, from the level id read in
        // onViewCreated.
        adapter.setClickMode(judgeLevelId);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // No paging here: a single request returns the whole list.
        listView.setLoadMoreEnable(false);
        emptyLayout = new EmptyLayout(mContext, listView);
        emptyLayout.hideAllView();
        ListViewUtil.initListView((ListView) listView.getRefreshableView());
        bindErrorRetry();
    }

    private void bindErrorRetry() {
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                    return;
                }

                // Retry shows loading itself, since the error path left the layout on its error
                // view.
                emptyLayout.showLoading();
                loadJudges();
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        if (emptyLayout != null) {
            emptyLayout.showLoading();
        }

        loadJudges();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onPageSelected() {

    }

    private void loadJudges() {
        // Created once and reused on retries.
        if (listRequest == null) {
            listRequest = new JudgeListRequest2(mContext);
        }
        listRequest.requestJudgeList(judgeLevelId,
                new JudgeListRequest2.JudgeListCallback() {
                    @Override
                    public void onSuccess(JudgeListInfo judgeListInfo) {
                        // Every success first hides loading, then shows either rows or the empty
                        // message.
                        emptyLayout.hideAllView();
                        if (judgeListInfo != null
                                && judgeListInfo.getJudgeList() != null
                                && judgeListInfo.getJudgeList().size() > 0) {
                            adapter.setList(judgeListInfo.getJudgeList());
                        } else {
                            String tips;
                            // Level 7 uses one empty message and every other level uses a second
                            // one.
                            switch (judgeLevelId) {
                                case 7:
                                    tips = getString(R.string.ng);
                                    break;
                                default:
                                    tips = getString(R.string.a1g);
                                    break;
                            }
                            emptyLayout.setEmptyMessage(tips);
                            emptyLayout.showEmpty();
                            // Clearing the adapter means rows from an earlier load do not stay
                            // behind the empty message.
                            adapter.clear();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage,
                            ProtocolError error) {
                        // The rows are cleared before the error view shows, and its click listener
                        // retries the request.
                        emptyLayout.hideAllView();
                        adapter.clear();
                        emptyLayout.showError();
                    }
                });
    }

}
