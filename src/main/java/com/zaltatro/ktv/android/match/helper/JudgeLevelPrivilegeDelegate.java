/*
 * Shows the judge-level privileges in a horizontal list with two tabs, one for the current level
 * and one for the next level. loadPrivileges fetches the current list by match id, and
 * loadNextPrivileges fetches the next list by the next judge level id. Both cache their results in
 * fields, and the tab clicks swap the adapter between those cached lists. The adapter's next-level
 * flag records which tab is active, and the next-level callbacks check it before touching any
 * view. The loadFailed flag and the stored judgeInfo let a click on the next tab retry a
 * next-level load that failed.
 */
package com.zaltatro.ktv.android.match.helper;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.match.JudgePrivilege;
import com.zaltatro.dto.sing.match.JudgePrivilegeList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.adapter.JudgePrivilegeAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgePrivilegeListRequest;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 裁判等级权益
 */
public class JudgeLevelPrivilegeDelegate extends BaseDelegate implements View.OnClickListener {

    private LinearListView privilegeListView;
    private TextView currentTab;
    private TextView nextTab;
    private JudgePrivilegeAdapter privilegeAdapter;
    private KtvEmptyView emptyView;
    private View rootView;
    /**
     * Saved by loadNextPrivileges, even when it returns early, so the next-level tab can repeat
     * the request after a failure.
     */
    private JudgeInfo judgeInfo;
    /**
     * Holds the last non-empty current-level list; an empty or null response leaves the previous
     * value in place.
     */
    private List<JudgePrivilege> currentPrivileges;
    private List<JudgePrivilege> nextPrivileges;
    /**
     * Set to true by the next-level onFail and to false by its onSuccess; onClick reads it to
     * decide whether the next tab should reload or show the cache.
     */
    private boolean loadFailed;
    /**
     * The last id passed to loadPrivileges, which the error view's retry reuses; it stays 0 until
     * loadPrivileges is first called.
     */
    private int matchId;

    /**
     * The views are bound at once, so rootView must already contain every id looked up in
     * initViews.
     */
    public JudgeLevelPrivilegeDelegate(KtvBaseFragment fragment , View rootView) {
        super(fragment);
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.a23);
        emptyView.setWrapPadding(NetworkUtils2.dpToPx(activity , 10.0F));
        emptyView.setCustomTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
        // The empty view shows loading until the first current-level response replaces it.
        emptyView.showLoading();
        privilegeListView = (LinearListView) rootView.findViewById(R.id.a22);
        privilegeListView.setOrientation(LinearLayout.HORIZONTAL);
        currentTab = (TextView) rootView.findViewById(R.id.a1y);
        nextTab = (TextView) rootView.findViewById(R.id.a20);
        privilegeAdapter = new JudgePrivilegeAdapter(activity);
        privilegeListView.setAdapter(privilegeAdapter);

        // A retry only runs while the network is available, and it reuses the stored matchId; with
        // matchId 0, loadPrivileges sends nothing.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    loadPrivileges(matchId);
                }
            }
        });
        currentTab.setOnClickListener(this);
        nextTab.setOnClickListener(this);
    }

    private void applyTabColors(TextView selectedTab, TextView unselectedTab) {
        if (selectedTab == null || unselectedTab == null) {
            return;
        }
        // The colors are read from SkinManager on every call, so each tab switch picks up the
        // active skin.
        int selectedColor = SkinManager.getInstance().getColor(SkinColorKeys.SELECTED_TEXT);
        int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.NORMAL_TEXT);
        selectedTab.setTextColor(selectedColor);
        unselectedTab.setTextColor(normalColor);
    }

    public void loadPrivileges(final int matchId) {
        // The id is stored before the check, so an id of 0 or less is also kept for retry; such
        // ids send no request and leave the loading view showing.
        this.matchId = matchId;
        if (matchId > 0) {
            // The match id goes in the first argument and 0 in the second, the mirror of the call
            // in loadNextPrivileges.
            new JudgePrivilegeListRequest(activity).requestJudgePrivilegeList(matchId, 0, new JudgePrivilegeListRequest.JudgePrivilegeListCallback() {
                @Override
                public void onSuccess(final JudgePrivilegeList privilegeList) {
                    // The result is handed to a new thread that spins until the host fragment
                    // reports its first start, or until getHostFragment returns null. The signal
                    // is then observed on the main thread, so the views change only after that
                    // first start.
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            //等待 fragment 首次启动完成
                            while (getHostFragment() != null && !getHostFragment().isFragmentFirstStartInvoked()) {

                            }
                            // onNext carries no data; onCompleted uses the captured privilegeList
                            // or message instead.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            showPrivileges(privilegeList);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });

                }

                @Override
                public void onFail(int i, final String message, ProtocolError error) {
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            while (getHostFragment() != null && !getHostFragment().isFragmentFirstStartInvoked()) {

                            }
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            showErrorMessage(message);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
                }
            });
        }
    }


    private void showPrivileges(JudgePrivilegeList privilegeList) {
        // Clears the loading or error state before choosing between the empty view and the list.
        // This path does not check the adapter's next-level flag, so the list is set whichever tab
        // is active.
        emptyView.hideAllView();
        if (privilegeList == null || privilegeList.getList() == null || privilegeList.getList().size() <= 0) {
            emptyView.showEmpty();
        } else {
            currentPrivileges = privilegeList.getList();
            privilegeAdapter.setList(currentPrivileges);
        }
    }

    private void showErrorMessage(String message) {
        emptyView.hideAllView();
        // Fallback order: a blank server message becomes R.string.pw, then a missing network
        // overrides any message with R.string.pu. For example, a message of "" with the network
        // off ends as R.string.pu.
        if (FileSizeFormat.isEmpty(message)) {
            message = activity.getString(R.string.pw);
        }
        if (!(NetworkUtils.isNetworkAvailable(activity))) {
            message = activity.getString(R.string.pu);
        }
        emptyView.setErrorMessage(message);
        emptyView.showError();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.a1y) {//当前等级
            // Clearing the next-level flag stops late next-level callbacks from replacing this
            // tab's list or empty view.
            if (privilegeAdapter != null) {
                privilegeAdapter.setNextLevel(false);
            }
            // With no cached current list the adapter gets null, which clears what the next tab
            // showed.
            if (currentPrivileges != null && privilegeAdapter != null) {
                privilegeAdapter.setList(currentPrivileges);
            } else {
                privilegeAdapter.setList(null);
            }
            applyTabColors(currentTab, nextTab);
        } else if (id == R.id.a20) {//下一等级
            KtvStatistics.onEvent(activity, "ktv_pk_judgelevel_privilege_next");
            if (privilegeAdapter != null) {
                privilegeAdapter.setNextLevel(true);
            }
            // A failed earlier load is retried instead of showing the cache. Its onSuccess then
            // fills the list, because the adapter flag was just set to true. If neither branch
            // applies, the adapter keeps its previous list.
            if (loadFailed&&judgeInfo!=null){
                loadNextPrivileges(judgeInfo,matchId);
            } else if (nextPrivileges != null && privilegeAdapter != null) {
                privilegeAdapter.setList(nextPrivileges);
            }
            applyTabColors(nextTab, currentTab);
        }
    }
    /**
     * Stores both arguments before the guard. It returns without a request when judgeInfo is null
     * or the next level id is 0 or less, and in that case loadFailed is not changed.
     */
    public void loadNextPrivileges(JudgeInfo judgeInfo,int matchId) {
        this.matchId=matchId;
        this.judgeInfo = judgeInfo;
        if (judgeInfo == null || judgeInfo.getNextJudgeLevelId() <= 0) {
            return;
        }
        // Match id 0 with the next level id, the reverse of the call in loadPrivileges.
        new JudgePrivilegeListRequest(activity).requestJudgePrivilegeList(0,judgeInfo.getNextJudgeLevelId(),new JudgePrivilegeListRequest.JudgePrivilegeListCallback() {
            @Override
            public void onSuccess(JudgePrivilegeList privilegeList) {
                // Success clears loadFailed even when the returned list is empty.
                loadFailed = false;
                if (privilegeList != null && privilegeList.getList() != null && privilegeList.getList().size() > 0) {
                    nextPrivileges = privilegeList.getList();
                    // The views change only while the next tab is active; otherwise the list is
                    // just cached for the next tab switch.
                    if (privilegeAdapter != null && privilegeAdapter.getNextLevel()) {
                        emptyView.hideAllView();
                        privilegeAdapter.setList(nextPrivileges);
                    }
                } else {
                    // An empty result keeps any earlier nextPrivileges value.
                    if (privilegeAdapter != null && privilegeAdapter.getNextLevel()) {
                        emptyView.showEmpty();
                    }
                }
            }

            @Override
            public void onFail(int i, String message, ProtocolError error) {
                loadFailed = true;
                if (privilegeAdapter != null && privilegeAdapter.getNextLevel()) {
                    showErrorMessage(message);
                }
            }
        });

    }
}
