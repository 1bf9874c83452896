/*
 * Drives a swipeable card list of radio opuses to judge. It builds the player, select, header,
 * relation and report-popup delegates around one RadioToJudgeAdapter, registers each with the
 * fragment, then requests opus pages from RadioJudgeCanvassProtocol. Each page is merged into
 * judgeList without duplicate opus ids and handed to the delegates that show it. The head card's
 * lyric is loaded before the list becomes visible, and the next card's lyric is preloaded 600 ms
 * later. Swiping out the top card drops the list head and plays the next card, fetching more once
 * one card or none remains; resetState restarts the cycle.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.audition.RadioToJudgeList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.RadioToJudgeAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.popup.VoteReportPopup;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.helper.JudgesImageHelper;
import com.zaltatro.ktv.android.match.helper.LoadingHolder;
import com.zaltatro.ktv.android.protocol.audition.RadioJudgeCanvassProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the player delegate's VoteListener, so a vote timeout can make the top card swipeable.
 */
public class AuditionRadioBindDataDelegate extends BaseDelegate implements View.OnClickListener, AuditionRadioPlayerDelegate.VoteListener  {
    private static final String TAG = "AuditionRadioBindDataDelegate";
    private AuditionRadioPlayerDelegate bindController;//投票控制器
    private AuditionRadioSelectDelegate controllerDelegate;//选段控制器
    private JudgeSongHeaderDelegate headerDelegate;//歌曲专辑图、标题、副标题控制器
    private JudgeMainPlayerRelationDelegate adapterDelegate;
    private VoteReportPopup statisticsDelegate;
    private SwipeFlingAdapterView cardSwipeView;//滑动列表的容器
    private TextView skipButton;//跳过投票
    private View emptyContainer;//下面为空的时候的显示界面
    private KtvEmptyView emptyView;//没有内容的时候
    private RadioToJudgeAdapter judgeAdapter;//wrapper的adapter
    private List<RadioToJudge> judgeList;//选段的数据列表
    private LoadingHolder judgeHelper;//加载toast 提示
    private View leftControls;
    private View rightControls;
    private TextView hintView;//加载提示
    private TextView tipView;
    private View loadingView;
    private View bottomBarLeft;
    private View bottomBarRight;
    private JudgesImageHelper pageHelper;
    /**
     * Lyric path already loaded for the second card, or null when none is waiting; applyNextLyric
     * uses it after a swipe instead of loading again.
     */
    private String nextKrcFilePath;//歌词地址
    /**
     * Set when a page arrives with fewer than 2 opuses, which stops needMoreOpus from asking for
     * more.
     */
    private boolean loadFinished;//数据加载完毕，没有更多数据了
    private boolean lyricLoadFailed;//歌词没有加载成功
    private RadioJudgeCanvassProtocol radioRequest;//听选歌曲列表数据请求
    /**
     * Set by the empty states; it blocks needMoreOpus and makes the lyric callback ignore results.
     * Only resetState clears it.
     */
    private boolean noData;//已显示空状态
    /**
     * Set after a swipe rebinds the next card, so the following refreshComplete calls
     * setListVisible(true) once.
     */
    private boolean refreshPending;
    private long startTime = System.currentTimeMillis();
    /**
     * Taken from AccountManager.getUserId(). A value of 0 or less sends the constructor to the
     * login path; otherwise it is the first argument of every list request.
     */
    private int sourceType = AccountManager.getUserId();
    private int activityId;
    private boolean requesting = false;
    /**
     * Changed only by resetState; each request captures it, and a response whose captured value no
     * longer matches is dropped.
     */
    private int requestGeneration;

    public AuditionRadioBindDataDelegate(KtvBaseFragment ktvFragment, Bundle params, View view) {
        super(ktvFragment);
        // An activityId in the params wins; otherwise the stored preference value is used.
        if (null != params && params.containsKey("activityId")) {
            activityId = params.getInt("activityId");
        } else {
            activityId = AuditionPreference.getInstance().getActivityId();
        }
        // Must run before the delegates below, which receive cardSwipeView, judgeHelper and
        // judgeAdapter created there.
        initViews(view);

        pageHelper = new JudgesImageHelper(ktvFragment, view);
        ktvFragment.addDelegate(pageHelper);
        initListeners();

        // The player delegate and the adapter are linked both ways: it gets the adapter, and the
        // adapter gets it back as its delegate.
        bindController = new AuditionRadioPlayerDelegate(ktvFragment, cardSwipeView, judgeHelper);
        bindController.setCardAdapter(judgeAdapter);
        bindController.setVoteListener(this);
        bindController.setStartTime(startTime);
        judgeAdapter.setDelegate(bindController);
        ktvFragment.addDelegate(bindController);

        headerDelegate = new JudgeSongHeaderDelegate(ktvFragment, view);
        ktvFragment.addDelegate(headerDelegate);
        adapterDelegate = new JudgeMainPlayerRelationDelegate(ktvFragment, cardSwipeView, judgeAdapter, sourceType);
        ktvFragment.addDelegate(adapterDelegate);

        controllerDelegate = new AuditionRadioSelectDelegate(ktvFragment, params, sourceType,
                activityId, view);
        // The select delegate works through the player delegate and the same swipe view.
        controllerDelegate.setCardHost(bindController);
        controllerDelegate.setSwipeView(cardSwipeView);
        ktvFragment.addDelegate(controllerDelegate);
        statisticsDelegate = new VoteReportPopup(activity,ktvFragment);
        ktvFragment.addDelegate(statisticsDelegate);
        // A positive sourceType fetches the first page behind the loading state. Otherwise the
        // empty state shows and login starts with a no-op callback; nothing more is fetched until
        // onNewBundle or onNewIntent runs resetState.
        if (sourceType > 0) {
            setListVisible(false);
            requestRadioList();
        } else{
            showEmptyState();
            LoginHelper.startLogin(activity, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Shows the vote report popup for the given card view; does nothing if the popup was not
     * created.
     */
    public void bindCardView(View cardView) {
        if (statisticsDelegate != null ) {
            statisticsDelegate.show(cardView);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Passes an empty cover address to the page image helper each time the fragment pauses.
        showTitle("");
    }

    private void initViews(View parentView) {
        // With a null parent view, none of the views or the adapter are created.
        if (null != parentView) {
            skipButton = (TextView) parentView.findViewById(R.id.g4);

            cardSwipeView = (SwipeFlingAdapterView) parentView.findViewById(R.id.g2);
            // Cards swipe only sideways and cannot be swiped out until onVoteTimeout enables it.
            cardSwipeView.setEnableUpDownSwipe(false);
            cardSwipeView.setCanSwipeOut(false);

            emptyContainer = parentView.findViewById(R.id.fi);
            emptyView = (KtvEmptyView) parentView.findViewById(R.id.ad);
            emptyView.setCustomTextColor(activity.getResources().getColor(R.color.k));

            leftControls = parentView.findViewById(R.id.fl);
            rightControls = parentView.findViewById(R.id.fh);

            hintView = (TextView) parentView.findViewById(R.id.fn);
            tipView = (TextView) parentView.findViewById(R.id.gf);
            loadingView = parentView.findViewById(R.id.g5);
            bottomBarLeft = parentView.findViewById(R.id.fr);
            bottomBarRight = parentView.findViewById(R.id.ff);

            // Starts with the loading view hidden and the empty view cleared. The adapter gets
            // sourceType before it is attached to the swipe view.
            loadingView.setVisibility(View.GONE);
            judgeHelper = new LoadingHolder(parentView, hintView);
            emptyView.hideAllView();
            judgeAdapter = new RadioToJudgeAdapter(activity);
            judgeAdapter.setSourceType(sourceType);
            cardSwipeView.setAdapter(judgeAdapter);
        }
    }

    private void initListeners() {
        setupFlingListener();
    }

    private void requestRadioList() {
        // Guards against overlapping requests. Both callbacks of the current request clear the
        // flag before any result is handled; results of an earlier request are ignored.
        if (requesting) {
            return;
        }
        cardSwipeView.setIsOnLayout(true);
        requesting = true;
        // A response to a request made before resetState fails this check and is dropped. In that
        // case it does not touch requesting, which resetState has already cleared.
        final int generation = requestGeneration;
        if (radioRequest == null) {
            radioRequest = new RadioJudgeCanvassProtocol(activity);
        }
        // When the select delegate reports votes, the request sends ignoreRequest 1 with that vote
        // count and opus id; otherwise all three are 0. For example, getVoteCount() 3 sends (1, 3,
        // getVoteOpusId()).
        int ignoreRequest = 0;
        int voteCount = 0;
        long ignoreOpusId = 0;
        if (controllerDelegate != null && controllerDelegate.getVoteCount() > 0) {
            ignoreRequest = 1;
            voteCount = controllerDelegate.getVoteCount();
            ignoreOpusId = controllerDelegate.getVoteOpusId();
        }
        radioRequest.loadRadioJudgeCanvass(sourceType, activityId,ignoreRequest, voteCount, ignoreOpusId, new RadioJudgeCanvassProtocol.RadioJudgeCanvassCallback() {
            @Override
            public void onSuccess(final RadioToJudgeList data) {
                if (generation != requestGeneration) {
                    return;
                }
                requesting = false;
                handleResult(data, null, true);
            }

            @Override
            public void onError(int errorCode, String msg, ProtocolError error) {
                if (generation != requestGeneration) {
                    return;
                }
                requesting = false;
                handleResult(null, msg, false);
            }
        });
        // The skip and retry listeners are registered again on every request that gets past the
        // guard.
        skipButton.setOnClickListener(this);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads the list only if it has no cards. After a lyric
                // failure it retries the lyric load instead.
                if (!lyricLoadFailed) {
                    if (judgeList == null || judgeList.isEmpty()) {
                        emptyView.hideAllView();
                        setListVisible(false);
                        requestRadioList();
                    }
                } else {
                    emptyView.hideAllView();
                    setListVisible(false);
                    bindController.loadLyric();
                }
            }
        });
    }


    /**
     * Fetches more only when needMoreOpus holds and the network is available; offline it does
     * nothing and the current cards stay. If the list is already empty, the swipe view is hidden
     * until the page arrives.
     */
    private void retryLoad() {
        if (needMoreOpus()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                showBottomBars();
                if (hintView != null) {
                    hintView.setText("");
                }
                if (judgeHelper != null) {
                    judgeHelper.showProgress(R.string.mz);
                }
                if (judgeList != null && judgeList.size() == 0) {
                    cardSwipeView.setVisibility(View.INVISIBLE);
                }
                requestRadioList();
            }
        }
    }

    private void showBottomBars() {
        bottomBarLeft.setVisibility(View.VISIBLE);
        bottomBarRight.setVisibility(View.VISIBLE);
    }

    /**
     * True when at most one card is left, the last page was not short, and the empty state is not
     * showing. A null list, before any page has arrived, never qualifies. For example, size 1 with
     * both flags false gives true, and size 2 gives false.
     */
    private boolean needMoreOpus() {
        return judgeList != null && judgeList.size() <= 1 && !loadFinished && !noData;
    }

    /**
     * Handles the result only after the fragment reports its first start, and does so on the main
     * thread. The work happens in onCompleted, not onNext. A failure is shown as a network error
     * carrying the server message.
     */
    private void handleResult(final RadioToJudgeList data, final String msg, final boolean success) {
        // 等待Fragment首次启动完成后再回到主线程处理结果
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Loops without sleeping on a new thread while the fragment exists and has not
                // finished its first start; a null fragment ends the wait at once.
                while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (success) {
                    bindOpusList(data);
                } else {
                    showEmptyOrError(msg, false, true, false);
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

    private void bindOpusList(RadioToJudgeList data) {
        // A null or empty page goes to showEmptyOrError as a non-network result. That shows the
        // empty message only if the adapter has no cards, and a toast otherwise.
        if (data == null || data.getOpusList() == null || data.getOpusList().size() == 0) {
            showEmptyOrError(null, false, false, false);
        }else{
            if (judgeList == null) {
                judgeList = new ArrayList<>();
            }
            // Measured before duplicates are dropped. For example, a page of 1 opus sets
            // loadFinished, while 2 or more keep paging.
            loadFinished = data.getOpusList().size() < 2;
            List<RadioToJudge> opusList = data.getOpusList();
            if (opusList != null) {
                // Removes from the page, in place, every opus whose id is already in judgeList.
                // Entries without OpusBaseInfo are never treated as duplicates. For example,
                // existing ids {5,7} and a page [7,9] append only 9.
                Set<Long> exits = new HashSet<>();
                List<RadioToJudge> removeList = new ArrayList<>();
                for (RadioToJudge radioToJudge : judgeList) {
                    OpusBaseInfo opusBaseInfo = radioToJudge.getOpusBaseInfo();
                    if (null != opusBaseInfo) {
                        exits.add(opusBaseInfo.getOpusId());
                    }
                }
                for (RadioToJudge radioToJudge : opusList) {
                    OpusBaseInfo opusBaseInfo = radioToJudge.getOpusBaseInfo();
                    if (null != opusBaseInfo && exits.contains(opusBaseInfo.getOpusId())) {
                        removeList.add(radioToJudge);
                    }
                }
                opusList.removeAll(removeList);
                removeList.clear();
                exits.clear();
                if (opusList.size() > 0) {
                    judgeList.addAll(opusList);
                }
            }
            // The merged judgeList goes to the select, header, popup, adapter and player delegates
            // in turn.
            controllerDelegate.setJudges(judgeList);
            if (headerDelegate != null) {
                headerDelegate.bindJudges(judgeList);
            }
            if (statisticsDelegate != null ) {
                statisticsDelegate.setJudgeList(judgeList);
            }
            judgeAdapter.setList(judgeList);
            bindController.setRadioList(judgeList);
            if (judgeList == null || judgeList.size() == 0) {
                return;
            }
            final RadioToJudge currentJudge = judgeList.get(0);
            // While no lyric listener is set, this installs one and loads the head card's lyric.
            // Once one is set, a new page only refreshes the adapter, and reloads the head lyric
            // only while the swipe view is hidden.
            if (!bindController.hasLyricListener()) {
                //是第一首歌
                bindController.setLyricLoadListener(new AuditionRadioPlayerDelegate.LyricLoadListener() {
                    @Override
                    public void onLyricLoaded(final RadioToJudge judge, String krcFilePath) {
                        // Results are ignored once the empty state is showing or this delegate is
                        // no longer alive.
                        if (noData || !alive) {
                            return;
                        }
                        // A lyric for the object at adapter position 0, compared by identity, is
                        // parsed and played now. A lyric for any other card is kept in
                        // nextKrcFilePath for applyNextLyric after the swipe.
                        if (judge != null && judgeAdapter != null && judgeAdapter.getCount() > 0
                                && judgeAdapter.getItemT(0) == judge) {
                            nextKrcFilePath = null;
                            LyricData lyricData = bindController.getLyricData(krcFilePath);
                            // An unparsable head lyric sets lyricLoadFailed. The retry button then
                            // reloads the lyric rather than the list, and the error view replaces
                            // the cards.
                            if (lyricData == null)  {
                                lyricLoadFailed = true;
                                cancelLyricWork();
                                setListVisible(false);
                                showEmptyOrError("", true, true, false);
                                return;
                            }
                            DebugLog.log(TAG, "onSongLyricSuccess krcFilePath:" + krcFilePath);
                            bindController.onLyricReady(lyricData);
                            // After the head lyric is ready, the next card's lyric is preloaded
                            // 600 ms later.
                            loadLyricLater();
                        } else {
                            nextKrcFilePath = krcFilePath;
                            DebugLog.log(TAG, "onSongLyricSuccess nextKrcFilePath:" + nextKrcFilePath);
                        }
                        //加载成功了第一首或者第二首，这个时候可以显示数据列表
                        retryLoad();
                        setListVisible(true);
                    }

                    @Override
                    public void onLyricError(int statusCode) {
                        // ignore is passed as needShowViewContainer. With network and cards
                        // present, true puts the error view over the list, and false shows only a
                        // toast. It is true when the empty view already has type 2 or the swipe
                        // view is not visible.
                        lyricLoadFailed = true;
                        boolean ignore = false;
                        if (emptyView != null && emptyView.getEmptyType() == 2) {
                            ignore = true;
                        } else if (cardSwipeView != null && cardSwipeView.getVisibility() != View.VISIBLE) {
                            ignore = true;
                        }
                        showEmptyOrError("", true, true, ignore);
                    }
                });
                // loadLyric takes no card argument, so the head card is made current first.
                bindController.setCurrentRadio(currentJudge);
                bindController.loadLyric();
            } else {
                if (currentJudge != null && currentJudge.isSelect()) {
                    cardSwipeView.setIsOnLayout(false);
                }
                judgeAdapter.notifyDataSetChanged();
                // While the swipe view is still hidden, the head lyric is requested again for the
                // current head.
                if (cardSwipeView.getVisibility() != View.VISIBLE) {
                    bindController.setCurrentRadio(currentJudge);
                    bindController.loadLyric();
                }
            }
            showAlbumCover();
        }


    }


    /**
     * Delays the next-card preload by 600 ms and skips it if the delegate died in the meantime.
     */
    private void loadLyricLater() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alive) {
                    preloadNextSong();
                }
            }
        }, 600);
    }

    private void preloadNextSong() {
        // Loads the lyric for adapter position 1 only when a second card exists and no next lyric
        // is already waiting. The callback then stores the path, because that judge is not the one
        // at position 0.
        if (hasNextCard() && nextKrcFilePath == null) {
            final RadioToJudge nextRadio = judgeAdapter.getItemT(1);
            bindController.setCurrentRadio(nextRadio);
            bindController.loadLyric();
        }
    }

    private boolean hasNextCard() {
        return judgeAdapter != null && judgeAdapter.getCount() > 1;
    }

    /**
     * 显示空的目录或者错误
     */
    public void showEmptyOrError(String msg, boolean lyricError, boolean isNetError, boolean needShowViewContainer) {
        emptyView.hideAllView();
        if ((judgeAdapter == null || judgeAdapter.isEmpty()) && !(lyricError && emptyView.getEmptyType() == 2)) {
            // Offline, the passed message is replaced by a fixed string resource. Online with
            // isNetError, the passed message is kept, for example the server text from onError.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                msg = activity.getString(2131822673);
            } else {
                // A non-network result picks the list's empty text, or a separate text for a lyric
                // failure.
                if (!isNetError) {
                    if (!lyricError) {
                        msg = activity.getString(R.string.mq);
                    } else {
                        msg = activity.getString(R.string.n0);
                    }
                }
            }
            if (isNetError) {
                emptyView.setErrorMessage(msg);
                emptyView.showError();
            } else {
                emptyView.setEmptyMessage(msg);
                emptyView.showEmpty();
                // Only the empty variant sets noData. The error variant leaves it unchanged, so
                // paging can still resume.
                noData = true;
            }
            hideListViews();
        } else {
            // With cards on screen, being offline gives a toast with a different string resource.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                msg = activity.getString(2131820752);
            } else if (lyricError) {
                msg = activity.getString(R.string.qe);
                if (needShowViewContainer) {
                    if (isNetError) {
                        emptyView.setErrorMessage(msg);
                        emptyView.showError();
                    } else {
                        emptyView.setEmptyMessage(msg);
                        emptyView.showEmpty();
                    }
                    hideListViews();
                    return;
                }
            }
            ToastUtils.showToast(activity, msg);
        }
    }

    private void hideListViews() {
        // Hides the cards, the five containers of setViewsVisibility and the progress text.
        cardSwipeView.setVisibility(View.INVISIBLE);
        setViewsVisibility(View.GONE);
        if (judgeHelper != null) {
            judgeHelper.hideProgress();
        }
    }

    /**
     * 显示或隐藏emptyContainer，leftControls，rightControls，bottomBarLeft，bottomBarRight
     */
    private void setViewsVisibility(int visibility) {
        emptyContainer.setVisibility(visibility);
        leftControls.setVisibility(visibility);
        rightControls.setVisibility(visibility);
        bottomBarLeft.setVisibility(visibility);
        bottomBarRight.setVisibility(visibility);
    }

    private void setListVisible(boolean visible) {
        // true shows the cards and loading view, hides progress and the empty view, and lets the
        // select delegate reset its card views. false shows the progress text and the side and
        // bottom containers, and hides the cards, the skip button and the loading view.
        if (visible) {
            emptyView.hideAllView();
            cardSwipeView.setVisibility(View.VISIBLE);
            judgeHelper.hideProgress();
            loadingView.setVisibility(View.VISIBLE);
            if (controllerDelegate != null) {
                controllerDelegate.resetCardViews();
            }
        } else {
            judgeHelper.showProgress(R.string.mz);
            cardSwipeView.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            setViewsVisibility(View.VISIBLE);
        }
    }

    private void setupFlingListener() {
        // Ties swipes to the list. Each swipe-out drops judgeList's head and starts the next card,
        // drags feed the select delegate, and refreshComplete shows the list after a rebind.
        cardSwipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

            // Reset on every swipe-out, so onScroll shows the bottom bars once per card.
            private boolean scrolled = false;

            @Override
            public void removeFirstObjectInAdapter() {
                DebugLog.log(TAG, "removeFirstObjectInAdapter isLoadFinish:" + loadFinished);
                scrolled = false;
                refreshPending = false;
                if (bindController != null) {
                    bindController.finishStat();
                }
                if (loadFinished && !hasJudges()) {
                    showEmptyState();
                } else {
                    // A lyric failure belonged to the old head, so the flag and any stored next
                    // path are dropped; the new head then loads its own lyric.
                    if (lyricLoadFailed) {
                        lyricLoadFailed = false;
                        nextKrcFilePath = null;
                    }
                    if (hasJudges()) {
                        judgeList.remove(0);
                        if (judgeList.size() == 0) {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                cardSwipeView.setVisibility(View.INVISIBLE);
                            } else {
                                showEmptyState();
                                return;
                            }
                        }
                    }
                    // Checked again because the removal may have emptied the list.
                    if (loadFinished && !hasJudges()) {
                        showEmptyState();
                    } else {
                        // Runs before the rebind, so with one card left the next page is requested
                        // while that card plays.
                        retryLoad();
                        if (hasJudges()) {
                            // The new head cannot be swiped out until the next vote timeout, and
                            // the skip button is hidden again.
                            cardSwipeView.setIsOnLayout(false);
                            cardSwipeView.setRightSwipeUseFrameChild(false);
                            cardSwipeView.setFrameChild(null);
                            cardSwipeView.setCanSwipeOut(false);
                            skipButton.setVisibility(View.GONE);

                            showAlbumCover();
                            final RadioToJudge first = judgeList.get(0);
                            if (bindController != null) {
                                bindController.resetPlayback();//中途终止
                                bindController.reset();
                            }


                            if (headerDelegate != null) {
                                headerDelegate.bindJudges(judgeList);
                            }
                            // Without a preloaded lyric, playback stops, the loading text shows
                            // and the new head's lyric is loaded. Otherwise the stored path is
                            // parsed at once.
                            if (nextKrcFilePath == null && bindController != null) {
                                DebugLog.log(TAG, "swiperFlingListener nextKrcFilePath is null");
                                resetAfterRefresh();
                                bindController.setCurrentRadio(first);
                                bindController.loadLyric();
                            } else {
                                DebugLog.log(TAG, "swiperFlingListener nextKrcFilePath:" + nextKrcFilePath);
                                applyNextLyric();
                            }
                            // refreshPending makes the next refreshComplete call
                            // setListVisible(true).
                            cardSwipeView.setIsOnLayout(true);
                            refreshPending = true;
                            judgeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            /**
             * 应用下一首的歌词
             */
            private void applyNextLyric() {
                // On success it plays the lyric and schedules the preload of the following card.
                // On failure it clears the path, sets lyricLoadFailed and puts the lyric error
                // over the list; if the player status is 5, playback is also reset.
                LyricData lyricData = bindController.getLyricData(nextKrcFilePath);
                if (lyricData != null) {
                    bindController.onLyricReady(lyricData);
                    nextKrcFilePath = null;
                    loadLyricLater();
                } else {
                    DebugLog.log(TAG, "切换的时候歌词解析失败");
                    nextKrcFilePath = null;
                    lyricLoadFailed = true;
                    showEmptyOrError("", true, true, true);
                    if (bindController.getPlayerStatus() == 5) {
                        cancelLyricWork();
                    }
                }
            }

            private boolean hasJudges() {
                return judgeList != null && judgeList.size() > 0;
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                DebugLog.log(TAG, "onLeftCardExit");
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                DebugLog.log(TAG, "onRightCardExit");
                if (controllerDelegate != null) {
                    controllerDelegate.restoreLyricView();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                DebugLog.log(TAG, "onAdapterAboutToEmpty");
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                if (scrollProgressPercent >= 0) {
                    if (controllerDelegate != null) {
                        controllerDelegate.onRightDrag(scrollProgressPercent);
                    }
                }
                if (scrollProgressPercent <= 0) {
                    if (controllerDelegate != null) {
                        controllerDelegate.onLeftDrag(scrollProgressPercent);
                    }
                }
                if (!scrolled) {
                    scrolled = true;
                    showBottomBars();
                    if (needMoreCards()) {
                        if (judgeHelper != null) {
                            judgeHelper.showProgress(R.string.mz);
                        }
                    }
                }
            }
        });
        cardSwipeView.setOnResetRefreshListener(new SwipeFlingAdapterView.OnResetRefreshListener() {

            @Override
            public void refreshComplete() {
                updateFrameChild();
                if (refreshPending) {
                    refreshPending = false;
                    setListVisible(true);
                }
                cardSwipeView.setIsOnLayout(false);
            }
        });
    }

    private void updateFrameChild() {
        if (controllerDelegate != null) {
            controllerDelegate.updateFrameChild();
        }
    }

    /**
     * 停止当前播放并显示加载提示
     */
    private void resetAfterRefresh() {
        cancelLyricWork();
        judgeHelper.showProgress(R.string.n1);
    }

    private void showAlbumCover() {
        // Shows the head card's album art, or an empty address if the head is null. An empty list
        // leaves the cover unchanged.
        if (judgeList != null && judgeList.size() != 0) {
            RadioToJudge currentRadio = judgeList.get(0);
            String coverUrl = currentRadio != null ? currentRadio.getAlbumURL() : "";
            showTitle(coverUrl);
        }
    }

    /**
     * 检查是否有子view未刷新，防止出现空的情况
     */
    private boolean needMoreCards() {
        // For example, 3 adapter items with 2 child views gives true; equal counts or an empty
        // adapter give false.
        return judgeAdapter != null && judgeAdapter.getCount() > 0
                && cardSwipeView.getChildCount() != judgeAdapter.getCount();
    }

    private void showEmptyState() {
        // Sets noData, which stops paging and lyric handling, then resets playback, shows the
        // empty text and hides the list. The skip button is hidden again after 100 ms.
        showTitle("");
        noData = true;
        cancelLyricWork();
        String message = activity.getString(R.string.mq);
        emptyView.setEmptyMessage(message);
        emptyView.showEmpty();
        skipButton.setVisibility(View.GONE);
        skipButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipButton.setVisibility(View.GONE);
            }
        }, 100);
        loadingView.setVisibility(View.GONE);
        hideListViews();
        if (hintView != null) {
            hintView.setText("");
        }
    }

    private void cancelLyricWork() {
        if (bindController != null) {
            bindController.resetPlayback();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindController != null) {
            bindController.setVoteListener(null);
            bindController.setLyricLoadListener(null);
        }
        if (cardSwipeView != null) {
            cardSwipeView.setOnResetRefreshListener(null);
        }
    }

    private void showTitle(String observer) {
        // A non-empty album URL is converted with ImageUrlUtils; an empty or null value is passed
        // on unchanged.
        observer = !StringUtils.isEmpty(observer) ? ImageUrlUtils.toImageUrl(observer) : observer;
        if (pageHelper != null) {
            pageHelper.loadImage(observer);
        }
    }

    @Override
    public void onVoteTimeout() {
        cardSwipeView.setCanSwipeOut(true);
        retryLoad();
        updateFrameChild();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.g4) {
            onSkipClicked();
        }
    }

    private void onSkipClicked() {
       cardSwipeView.setIsOnLayout(false);
        // Skipping needs at least one card. Otherwise it shows the empty state.
        if (judgeAdapter != null && judgeAdapter.getCount() > 0) {
            if (bindController != null) {
                bindController.resetPlayback();//中途终止
            }
            // Some child views are not built yet, so the progress text shows while the skip goes
            // ahead.
            if (needMoreCards()) {
                DebugLog.log(TAG, "有部分childView未刷新");
                showBottomBars();
                if (judgeHelper != null) {
                    judgeHelper.showProgress(R.string.mz);
                }
            }
            if (cardSwipeView.getFlingCardListener() != null) {
                cardSwipeView.getTopCardListener().selectLeft();
            }
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);

        if(controllerDelegate!=null && controllerDelegate.restoreState(bundle)){
            if (null != bundle
                    && bundle
                    .containsKey("activityId")) {
                activityId = bundle
                        .getInt("activityId");
            }
            if (null != skipButton) {
                skipButton.setVisibility(View.GONE);
            }
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
            controllerDelegate.saveState(bundle);
            controllerDelegate.setGroupId(activityId);
            resetState();
        }
    }

    /**
     * Clears the cards and flags and starts a new request. Bumping requestGeneration makes any
     * response still in flight fail its check, and clearing requesting lets the new request pass
     * the guard at once. noData is cleared so paging can resume after an empty state.
     */
    private void resetState() {
        if (judgeList != null) {
            if (bindController != null) {
                bindController.resetPlayback();//中途终止
                bindController.reset();
            }
            judgeList.clear();
        }
        loadFinished = false;
        nextKrcFilePath = null;
        requestGeneration++;
        requesting = false;
        cardSwipeView.setIsOnLayout(true);
        cardSwipeView.setRightSwipeUseFrameChild(false);
        cardSwipeView.setFrameChild(null);
        judgeAdapter.notifyDataSetChanged();
        noData = false;
        cardSwipeView.setVisibility(View.INVISIBLE);
        if (judgeHelper != null) {
            judgeHelper.showProgress(R.string.mz);
        }
        emptyView.hideAllView();
        setListVisible(false);
        requestRadioList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reads sourceType again from AccountManager, gives it to the select delegate as round id,
        // and reloads.
        super.onNewIntent(intent);
        sourceType = AccountManager.getUserId();
        if (controllerDelegate != null) {
            controllerDelegate.setRoundId(sourceType);
        }
        resetState();
    }
}
