/*
 * Shows the signed-in player's judge level page: a header, privileges, a mission list and an
 * upgrade footer, each driven by a delegate registered with the fragment. The player id from
 * AccountManager drives the judge info request and the privilege and mission loads. A successful
 * judge info response goes to the footer, privilege and header delegates, and that update waits
 * for first start when it arrives earlier. The title bar takes the skin's title colour and is then
 * made fully transparent.
 */
package com.zaltatro.ktv.android.match.activity;

import rx.Observable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.CircleLoadingView;
import com.zaltatro.ktv.android.match.helper.JudgeLevelHeadDelegate;
import com.zaltatro.ktv.android.match.helper.JudgeLevelPrivilegeDelegate;
import com.zaltatro.ktv.android.match.helper.JudgeLevelUpgradeDelegate;
import com.zaltatro.ktv.android.match.helper.JudgeMissionDelegate;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeInfoRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class JudgeLevelFragment extends KtvBaseTitleFragment implements
        View.OnClickListener {

    private TextView rightTitleView;

    private View headerView;
    private ListView listView;
    private TextView emptyTextView;

    private int skinColor;
    /**
     * Holds the player id from AccountManager. Zero skips the judge info request, and only a
     * positive value loads privileges and missions.
     */
    private int levelId;
    /**
     * Set only by a successful non-null judge info response and read by showJudgeInfo.
     */
    private JudgeInfo judgeInfo;

    private JudgeLevelHeadDelegate headerHelper;
    private JudgeLevelPrivilegeDelegate rankHelper;
    private JudgeMissionDelegate listHelper;
    private JudgeLevelUpgradeDelegate footerHelper;
    private CircleLoadingView loadingView;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f4, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enableTitleDelegate();
        loadSkinColor();
        // Overridden below by the same colour with zero alpha.
        getTitleDelegate().getTitleBar().setBackgroundColor(skinColor);
        rightTitleView = getTitleDelegate().getRightTextView();
        rightTitleView.setText(R.string.lj);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_pk_judgelevel_instruction");

                MatchUtils.openAnnouncementPage();
            }
        });

        // An alpha of 0.0 keeps the skin hue but makes the title bar fully transparent.
        getTitleDelegate().getTitleBar().setBackgroundColor(ColorUtil.withAlpha(skinColor, 0.0F));

        initViews(view);

        // Read after initViews, so the delegates that the next calls use already exist.
        levelId = AccountManager.getPlayerId();
        loadJudgeInfo();

        if (rankHelper != null && levelId > 0) {
            rankHelper.loadPrivileges(levelId);
        }

        if (listHelper != null && levelId > 0) {
            listHelper.loadMissions(levelId);
        }
    }

    private void loadJudgeInfo() {
        if (levelId == 0) {
            return;
        }

        JudgeInfoRequest request = new JudgeInfoRequest(mContext);
        request.requestJudgeInfo(levelId, false, 1, 1,
                new JudgeInfoRequest.JudgeInfoCallback() {
                    @Override
                    public void onSuccess(JudgeInfo info) {
                        // The header spinner is hidden on both outcomes; a null info on success
                        // changes nothing else and shows no error text.
                        hideLoading();
                        if (info != null) {
                            judgeInfo = info;
                            showJudgeInfo();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage,
                            ProtocolError error) {
                        hideLoading();
                        // The server's error message is shown in the list's own empty text.
                        if (emptyTextView != null) {
                            emptyTextView.setText(errorMessage);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.a0x);
        // Looked up before the header is added, as the header holds a view with the same id.
        emptyTextView = (TextView) view.findViewById(R.id.a20);
        // The header view is shared by the head and privilege delegates, and it holds the loading
        // spinner.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.f6,
                null);
        listView.addHeaderView(headerView);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.fk,
                null);
        // Header and footer are added before initListView and before the delegates are created.
        listView.addFooterView(footView);
        ListViewUtil.initListView(listView);

        headerHelper = new JudgeLevelHeadDelegate(this, headerView);
        registerDelegate(headerHelper);
        rankHelper = new JudgeLevelPrivilegeDelegate(this, headerView);
        registerDelegate(rankHelper);
        listHelper = new JudgeMissionDelegate(this, view, listView);
        registerDelegate(listHelper);
        footerHelper = new JudgeLevelUpgradeDelegate(this, mContext);
        registerDelegate(footerHelper);

        // The spinner starts animating at once and runs until hideLoading is called after the
        // judge info request ends.
        loadingView = (CircleLoadingView) headerView
                .findViewById(R.id.akf);
        if (loadingView != null) {
            loadingView.startAnim();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadSkinColor() {
        // Falls back to the given colour resource when the skin has no skin_title colour.
        skinColor = SkinManager.getInstance().getColor("skin_title", 2131559045);
    }

    /**
     * Both branches call the footer, privilege and header delegates in the same order with the
     * same judgeInfo and levelId.
     */
    private void showJudgeInfo() {
        // When the fragment has already started, all delegates are updated at once.
        if (isFragmentFirstStartInvoked()) {
            if (footerHelper != null) {
                footerHelper.loadJudgeInfo(judgeInfo);
            }
            if (rankHelper != null) {
                rankHelper.loadNextPrivileges(judgeInfo, levelId);
            }
            if (headerHelper != null) {
                headerHelper.bindJudgeInfo(judgeInfo);
            }
        } else {
            // The wait runs on a new thread and completion is delivered on the main thread, so the
            // delegates are updated on the UI thread.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(final Subscriber<? super Object> subscriber) {
                    // wait on the worker thread until the fragment has started
                    while (!isFragmentFirstStartInvoked()) {

                    }

                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            if (footerHelper != null) {
                                footerHelper.loadJudgeInfo(judgeInfo);
                            }
                            if (rankHelper != null) {
                                rankHelper.loadNextPrivileges(judgeInfo,
                                        levelId);
                            }
                            if (headerHelper != null) {
                                headerHelper.bindJudgeInfo(judgeInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }
    }

    /**
     * Null-checked because the spinner is looked up in the inflated header and may be absent.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
