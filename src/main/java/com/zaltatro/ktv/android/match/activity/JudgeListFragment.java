/*
 * Shows a paged list of the judges who backed one player in a PK match and lets the user send
 * those judges a single thank-you message. The match result and judge type come from the
 * arguments, and onFragmentFirstStart takes pkId and playerId from player 2 when judgeType is 2
 * and from player 1 otherwise. loadJudges fetches page pageIndex of pageSize rows, and
 * onJudgesLoaded appends each page, sets hasMore and decides whether the title's right button
 * appears. Pull-up in JudgeListRefreshListener requests the next page while loading is false. The
 * button opens a CommentInputFragment that sends through ThankJudgeProtocol, and JudgePreference
 * records per pkId whether a message was already sent.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.match.ThankForJudge;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.JudgeListAdapter;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.ThankJudgeProtocol;
import com.zaltatro.ktv.android.protocol.contest.JudgeListPageRequest;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

/**
 * 支持者列表
 */
public class JudgeListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private JudgeListAdapter adapter;
    private EmptyLayout emptyLayout;

    private MyCompetitionResultEntity matchResult;
    private int judgeType;

    private int pkId;
    private int playerId;
    /**
     * The first load uses page 1. Each pull-up raises pageIndex before its request, and an error
     * on a later page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Serves as both the request size and the hasMore threshold: only a page with exactly 50 rows
     * suggests that another page may follow.
     */
    private int pageSize = 50;

    /**
     * Only pull-up sets loading to true. The first load and the error-view retry leave it false,
     * and both request callbacks reset it.
     */
    private boolean loading;
    /**
     * Stays false until a full page arrives, so pull-up requests nothing before the first page is
     * loaded.
     */
    private boolean hasMore;

    private CommentInputFragment commentFragment;

    @Override
    public void scrollToTop(){
        ((ListView) listView.getRefreshableView()).setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView clears matchResult, so each newly created view reads the match result and
        // judge type from the arguments again.
        if (matchResult == null){
            matchResult = getArguments().getParcelable("key_match_result");
            judgeType = getArguments().getInt("type_of_judge");
        }
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        matchResult = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // With no live fragment or no match result, nothing is requested and the empty layout
        // stays hidden.
        if (!isAlive() || matchResult == null){
            return;
        }
        emptyLayout.showLoading();
        // Only judgeType 2 selects player 2. Any other value, including the 0 that getInt returns
        // for a missing key, selects player 1.
        if (judgeType == 2){
            pkId = matchResult.getPkId();
            playerId = matchResult.getPlayerBase2().getPlayerId();
        } else {
            pkId = matchResult.getPkId();
            playerId = matchResult.getPlayerBase1().getPlayerId();
        }
        loadJudges(pkId, playerId);
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // Reads getArguments() rather than args. pkId and playerId are computed only in
        // onFragmentFirstStart, not here.
        Bundle bundle = getArguments();
        matchResult = bundle.getParcelable("key_match_result");
        judgeType = bundle.getInt("type_of_judge");
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View contentView) {
        enableTitleDelegate();
        getTitleDelegate().initTitle();
        getTitleDelegate().setTitle(getActivity().getString(R.string.n_));
        listView = contentView.findViewById(R.id.a2a);
        adapter = new JudgeListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        listView.setLoadMoreEnable(true);
        // Together with loadFinish(!hasMore) after each page, this keeps the list's load-more
        // state in step with hasMore.
        listView.loadFinish(false);

        // Wraps listView and supplies the loading, empty and error states that replace the list.
        emptyLayout = new EmptyLayout(mContext, listView);
        emptyLayout.getEmptyTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        emptyLayout.hideAllView();

        ListViewUtil.setupListView((ListView) listView.getRefreshableView());

        initListeners();
    }

    private void initListeners() {
        // pulltorefreshlistview滑动事件
        listView.setOnRefreshListener(new JudgeListRefreshListener());

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry reuses the current pageIndex. That index is 1 here, because the error
                // view is shown only after a first-page error.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToastShort(mContext, "似乎没有网络哦");
                    return;
                }
                emptyLayout.showLoading();
                loadJudges(pkId, playerId);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name, and every caller passes those fields.
     * Both callbacks clear loading and end the refresh indicator before they handle the outcome.
     */
    private void loadJudges(final int pkId, final int playerId) {
        JudgeListPageRequest request = new JudgeListPageRequest(getActivity());
        request.loadJudgeListPage(pkId, playerId, pageSize, pageIndex, new JudgeListPageRequest.Callback() {
            @Override
            public void onSuccess(JudgeListInfo info) {
                loading = false;
                listView.onRefreshComplete();
                onJudgesLoaded(info);
            }

            @Override
            public void onError(int errCode, String errorMsg, ProtocolError error) {
                loading = false;
                listView.onRefreshComplete();
                // An error on a later page keeps the rows already shown and steps pageIndex back so
                // the next pull-up requests that page again. A first-page error switches to the
                // error view.
                if (pageIndex > 1){
                    pageIndex--;
                    return;
                }
                adapter.clear();
                emptyLayout.showError();
            }
        });
    }

    private void onJudgesLoaded(JudgeListInfo result) {
        if (result != null){
            if (result.getJdugeList() != null){
                List<JudgeListInfo.JudgeBase> list = result.getJdugeList();
                // Example: a 50-row page sets hasMore to true. A 37-row page sets it to false,
                // marks loading finished and disables the pull modes, so no further page is
                // requested.
                int size = list.size();
                hasMore = size == pageSize;
                listView.loadFinish(!hasMore);
                if (!hasMore){
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                emptyLayout.hideAllView();
                adapter.addData(result.getJdugeList());
                // The count equals this page's size when the adapter held no rows before, as on
                // the first load. Only then is the scroll to the top scheduled.
                if (adapter.getCount() == size){
                    scheduleScrollToTop();
                }
                // The send button is considered only for a non-empty page and a positive playerId,
                // and the first row must carry a player with a positive id.
                if (size > 0 && playerId > 0){
                    JudgeListInfo.JudgeBase first = list.get(0);
                    boolean canSend = false;
                    boolean invalidFirst = first == null || first.getPlayerBase() == null ||
                            first.getPlayerBase().getPlayerId() <= 0;
                    if (!invalidFirst && matchResult != null){
                        long createTime = matchResult.getCreateTime();
                        // A match with no creation time always allows sending.
                        if (createTime == 0){
                            canSend = true;
                        } else {
                            long now = System.currentTimeMillis();
                            // Both times are cut to yyyy-MM-dd before comparison. A difference
                            // below 3 allows sending; at 3 or more, the stored sent flag for pkId
                            // is cleared.
                            int diffDay = TimeFormat.getDayDiff(TimeFormat.formatTime("yyyy-MM-dd", createTime),
                                    TimeFormat.formatTime("yyyy-MM-dd", now), 0, "yyyy-MM-dd");
                            if (diffDay < 3){
                                canSend = true;
                            } else {
                                JudgePreference.getInstance().clearPrivateLetter(pkId);
                            }
                        }
                    }
                    // The flag is read after a possible clear, so an expired match reads as not
                    // sent.
                    boolean hasSend = JudgePreference.getInstance().hasPrivateLetter(pkId);
                    TextView rightBnt = getTitleDelegate().getRightTextView();
                    rightBnt.setText(getString(R.string.a1n));
                    // An alpha of 0.7 marks a message as already sent, and onClick refuses a
                    // second one; an alpha of 1 allows sending. When canSend is false, the text is
                    // set but the visibility and listener are left unchanged.
                    if (canSend && hasSend){
                        rightBnt.setVisibility(View.VISIBLE);
                        rightBnt.setAlpha(0.7F);
                        rightBnt.setOnClickListener(this);
                    } else if (canSend){
                        rightBnt.setVisibility(View.VISIBLE);
                        rightBnt.setAlpha(1F);
                        rightBnt.setOnClickListener(this);
                    }
                }
            } else {
                // A result whose list is null is treated the same as a null result: empty message,
                // empty view, no rows.
                emptyLayout.setEmptyMessage(getString(R.string.um));
                emptyLayout.showEmpty();
                adapter.clear();
            }

            // This runs only for a non-null result. It returns early when matchResult is null, as
            // it is set to null in onDestroyView.
            checkSelectCount(result);
        } else {
            emptyLayout.setEmptyMessage(getString(R.string.um));
            emptyLayout.showEmpty();
            adapter.clear();
        }
    }

    private void checkSelectCount(JudgeListInfo result) {
        if (matchResult == null){
            return;
        }
        int count = judgeType == 1 ? matchResult.getP1SelectNum() : matchResult.getP2SelectNum();
        int realCount = result.getJdugeList() != null ? result.getJdugeList().size() : 0;
        if (count != realCount){
        }
    }

    private void scheduleScrollToTop(){
        // The post runs after the current message, so the scroll happens once the list has taken
        // in the added rows.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick()){
            return;
        }
        if (v.getId() == R.id.bnl){
            // Alpha serves as the sent flag. The exact float comparison works because this class
            // assigns only 0.7F or 1F.
            boolean alpha = v.getAlpha() == 0.7F;
            if (alpha){
                ToastUtils.showToast(mContext, R.string.a1m);
                return;
            }
            showCommentDialog();
        }
    }

    private void showCommentDialog(){
        FragmentManager fm = getFragmentManager();
        if (fm == null){
            return;
        }
        // The dialog is built once and reused on later clicks. Its listener calls back into this
        // fragment.
        if (commentFragment == null){
            commentFragment = CommentInputFragment.newInstance(getActivity(), new CommentInputListener() {
                @Override
                public void onSubmit(View v, String input) {
                    // Blank or whitespace-only input shows a toast and returns without dismissing
                    // the dialog.
                    if (StringUtils.isEmpty(input) || input.trim().length() == 0){
                        ToastUtils.showToastShort(getActivity(), getString(R.string.zi));
                        return;
                    }
                    submitComment(input);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onKeyboardChanged(int state) {

                }
            });
            commentFragment.setHint(getString(R.string.a1o));
        }
        commentFragment.show(fm);
    }

    private void submitComment(String content){
        // The dialog is dismissed before the request, so after a failed send the user has to
        // reopen it.
        commentFragment.dismissAllowingStateLoss();
        ThankJudgeProtocol protocol = new ThankJudgeProtocol(mContext);
        protocol.sendThankJudge(playerId, pkId, content, new ThankJudgeProtocol.ThankJudgeListener() {
            @Override
            public void onSuccess(ThankForJudge response) {
                // Only isSuccess equal to 1 counts as success. Any other value, or a null
                // response, shows the server message through showSubmitError.
                if (response != null && response.getIsSuccess() == 1){
                    String msg = response.getMsg();
                    if (StringUtils.isEmpty(msg)){
                        msg = getString(R.string.a1q);
                    }
                    TextView rightBnt = getTitleDelegate().getRightTextView();
                    rightBnt.setText(getString(R.string.a1n));
                    rightBnt.setVisibility(View.VISIBLE);
                    rightBnt.setAlpha(0.7F);
                    ToastUtils.showToast(mContext, msg);
                    // Recording the send for pkId makes later loads show the dimmed button that
                    // refuses a second message.
                    JudgePreference.getInstance().markPrivateLetterSent(pkId);
                } else {
                    String toast = response != null ? response.getMsg() : null;
                    showSubmitError(toast);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                showSubmitError(errorMessage);
            }
        });
    }

    private void showSubmitError(String msg){
        // An empty msg overrides both choices. Example: offline with msg "x" gives the offline
        // string; offline or online with an empty msg gives a1p.
        String toast = !NetworkUtils.isNetworkConnected(mContext) ? getString(2131820752) : msg;
        if (StringUtils.isEmpty(msg)){
            toast = getString(R.string.a1p);
        }
        ToastUtils.showToast(mContext, toast);
    }

    private class JudgeListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        /**
         * Pull-down does nothing; only pull-up loads more.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The loading flag guards against overlapping requests. Callbacks reset it, and it
            // is set to true here before a request.
            if (!loading && hasMore){
                loading = true;
                // pageIndex is raised before the request, and onError lowers it again when a later
                // page fails.
                pageIndex++;
                loadJudges(pkId, playerId);
            }
        }
    }

}
