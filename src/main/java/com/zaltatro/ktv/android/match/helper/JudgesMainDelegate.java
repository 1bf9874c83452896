/*
 * Runs a card-swiping judging screen: it fetches groups of PK items, each pairing two players'
 * performances of a song, shows them as a swipeable card stack, plays each card's song and lyrics
 * through a player delegate, and submits the user's vote. The constructor builds and registers
 * helper delegates in a fixed order, then loadNextGroup asks either the canvass delegate or
 * JudgesMainItemProtocol for items. Results go through onGroupLoaded, which applies them at once
 * or holds them until the fragment has started. mergeAndShowCards appends items with new pkIds to
 * judgesItems, whose element 0 is the top card. Each swipe drops that head and reuses prefetched
 * lyrics or reloads the new top; when one card or none is left, the next group is fetched. Votes
 * go through JudgesVoteProtocol, and mVoteLoading keeps to one request at a time.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.model.MatchBaseInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgesMainItemProtocol;
import com.zaltatro.ktv.android.protocol.contest.JudgesVoteProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 投票大厅
 */
public class JudgesMainDelegate extends BaseDelegate implements View.OnClickListener,
		PkJudgeCanvassDelegate.BackPressHandler {

	/**
	 * Swipeable stack whose adapter is judgesAdapter; the fling listener set in setupFlingListener
	 * removes the head item, and setIsOnLayout and setHaveMoveCard are switched around every load,
	 * vote and swipe.
	 */
	private SwipeFlingAdapterView cardStackView;
	private KtvEmptyView emptyView;
	private TextView headerView;
	/**
	 * The "next" control: user taps go through onClick to advanceToNextCard, and the back-press
	 * dialogs and the vote summary dialog also click it in code. Its text and background change
	 * after a vote and are put back after each swipe.
	 */
	private TextView nextVoteButton;
	private RelativeLayout voteResultLayout;

	private SingleRowLyricView lyricView;
	private Button reviewSongButton;

	/**
	 * Progress holder that shares tipView; it is also handed to playController as its state
	 * listener, so the player can show and hide the same progress.
	 */
	private LoadingHolder loadingStatus;
	private View cardsLayout;
	private View bottomBar;
	private View backgroundPanel;
	private View contentPanel;
	private TextView tipView;
	private TextView subTipView;

    private TextView voteLeftText;
    private TextView voteCountText;

    /**
     * Canvass delegate: when needsCanvassDisplay is true it supplies the groups instead of
     * JudgesMainItemProtocol, and while canBeJudged is true the next button is hidden until a vote
     * finishes.
     */
    private PkJudgeCanvassDelegate voteController;

	private JudgesNetPlayerDelegate playController;

    private JudgeMaskDelegate maskHelper;

	/**
	 * 匹配类型
	 */
	private int mType;

	/**
	 * 下一张卡片已下载好的krc路径
	 */
	private String nextKrcFilePath;

	/**
	 * 是否第一次投票
	 */
    private boolean firstVote = true;

	private JudgesMainAdapter judgesAdapter;

	/**
	 * Card queue: element 0 is the top card. It grows only through mergeAndShowCards and shrinks
	 * by remove(0) on each swipe, by the 2215 error trim, or by clear() on a match-type change or
	 * during judge time.
	 */
	private List<JudgesMainItem> judgesItems;
	private JudgeRelationDelegate flingHelper;

	/**
	 * True after lyric loading or parsing fails; it makes the error view's retry reload the
	 * current card through captureHashes instead of fetching a new group, and it is cleared,
	 * together with nextKrcFilePath, on the next swipe.
	 */
	private boolean isLoadSongLyric = false;

	/**
	 * 数据是否已经全部加载完成，如果已经加载完成，滑动到最后一个Item，则认为匹配结束
	 */
	private boolean isLoadFinish = false;

	/** 正在发投票请求 */
	private boolean mVoteLoading = false;

    /** 结束判官 */
	private boolean judgeFinished = false;

	/**
	 * 用户是否点击了下一位
	 */
	private boolean hasClickNext = false;

	/**
	 * 是否正在加载判官数据
	 */
	private boolean loadingData = false;

	/**
	 * 记录下开始时间
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * Loading dialog created by mVoteDialogRunnable only when a vote request is still pending
	 * after the delay.
	 */
	private Dialog countdownDialog;

	/**
	 * Holds the K cards; the vote path reads cards 1 and 3 and nextIndex to pick the reward card
	 * type sent with each vote.
	 */
	private KCardPopupHelper kCardPopHelper;

	private JudgeReminderHelper votingRenderHelper;

    private VoteResultBanner votedRenderHelper;

	private VoteSuspendedTip tipHelper;

	private JudgesImageHelper imageHelper;

    private JudgeRedPointDelegate visualHelper;

	private JudgeLoginStateDelegate surveyHelper;

	private PkVoteDialogController totalVoteDialogHelperController;

	private ClueCardReceiveDelegate mReceiveClueCardDelegate;

    private Fragment fragment;

	/**
	 * Order matters here: readMatchType must run before initValues, because initValues starts the
	 * first load, which sends mType. initJudgeActionHelper must run before initNextButtonHelper,
	 * because the latter sets a listener on the vote summary controller the former creates.
	 */
	public JudgesMainDelegate(KtvBaseFragment fragment, Bundle savedInstanceState, View parentView, Bundle bundle){
		super(fragment);
		this.fragment = fragment;
        // 默认有第一次投票
        firstVote = true;
        // Set before initValues because bindViews looks up lyricView through rootView, and
        // initItemViewHelper passes rootView to the player delegate.
        this.rootView = parentView;
        // On re-creation, if the arguments lack KEY_PAGE_ARGS, the saved state is read instead, so
        // the match type and the canvass arguments come from what onSaveState stored.
        if (savedInstanceState != null && bundle != null) {
            if (!bundle.containsKey(KtvIntent.KEY_PAGE_ARGS)) {
                bundle = savedInstanceState;
            }
        }

        readMatchType(bundle);
		initValues(fragment, bundle, parentView);

        initItemViewHelper(fragment, parentView);
        initJudgeActionHelper(fragment, parentView);
        initNextButtonHelper(fragment, parentView);
        initReceiveClueCardHelper(fragment);

	}

	/**
	 * 初始化 值
	 */
	private void initValues(KtvBaseFragment fragment, Bundle savedInstanceState, View parentView) {
		// groupIndex starts as the signed-in user's id and is sent as the first argument of every
		// load and vote request; restoreVoteCount can later replace it with
		// surveyHelper.refreshPosition().
		groupIndex = AccountManager.getUserId();
		bindViews(parentView);

		// Needs tipView, which bindViews has just found, so these two calls cannot swap.
		loadingStatus = new LoadingHolder(parentView, tipView);
        maskHelper = new JudgeMaskDelegate(fragment, parentView, startTime, tipView);
        fragment.addDelegate(maskHelper);

        // Created and wired before loadNextGroup below, because loadNextGroup asks it whether the
        // canvass source should supply the group; maskHelper receives its canvass events.
        voteController = new PkJudgeCanvassDelegate(context, fragment, savedInstanceState, parentView);
        voteController.setCanvassListener(maskHelper);
        fragment.addDelegate(voteController);
        voteController.setBackHandler(this);
        // Starts the first group fetch; its result arrives asynchronously through onGroupLoaded or
        // onLoadFailed.
        loadNextGroup();

	}

	/**
	 * 初始化播放控制器
	 */
	private void initItemViewHelper(KtvBaseFragment fragment, View parentView) {
		// playController is created only here, after the first fetch has been sent; the first call
		// to mergeAndShowCards then gives it the adapter, list and callbacks.
		playController = new JudgesNetPlayerDelegate(fragment, cardStackView, rootView);
		playController.setCardHelper(voteController);
		fragment.addDelegate(playController);
		// Starts in the loading state: progress shown, stack hidden, next button gone, until the
		// first top card's lyrics load. An empty URL resets the album cover.
		showJudgeContent(false);
		loadAlbumCover("");
	}

	/**
	 * 初始化投票相关的辅助控制器
	 */
	private void initJudgeActionHelper(KtvBaseFragment fragment, View parentView) {
		// Red-point and image helpers are registered as fragment delegates so they receive the
		// fragment lifecycle; the tip and reminder helpers below are not registered.
		visualHelper = new JudgeRedPointDelegate(context, fragment, parentView, groupIndex);
		fragment.addDelegate(visualHelper);

		imageHelper = new JudgesImageHelper(fragment, parentView);
		fragment.addDelegate(imageHelper);

		surveyHelper = new JudgeLoginStateDelegate(fragment, cardStackView, groupIndex);
		fragment.addDelegate(surveyHelper);

		tipHelper = new VoteSuspendedTip(context, reviewSongButton, emptyView, parentView);

		votingRenderHelper = new JudgeReminderHelper(context, fragment, parentView);

        votedRenderHelper = new VoteResultBanner(context, fragment, parentView);
        // Lets the canvass delegate pass its back action to the result banner.
        if (voteController != null) {
            voteController.setBackAction(votedRenderHelper);
        }

		// Reminder events flow to the result banner, and banner refreshes flow to the red-point
		// helper.
		votingRenderHelper.setListener(votedRenderHelper);

        votedRenderHelper.setRefreshListener(visualHelper);
        fragment.addDelegate(votedRenderHelper);
		// 初始化K卡出现的辅助控制类
		kCardPopHelper = new KCardPopupHelper(context, getFragment(), rootView, true);
		kCardPopHelper.setListener(votedRenderHelper);
        kCardPopHelper.setCountProvider(voteController);
		fragment.addDelegate(kCardPopHelper);

		// Created here so that setupErrorAndNextButtons, which runs later, can attach its
		// continue/exit listener, and so that the vote success path can request daily vote totals.
		totalVoteDialogHelperController = new PkVoteDialogController(context, fragment, parentView);
	}

	/**
	 * 初始化下一位按钮
	 */
	private void initNextButtonHelper(KtvBaseFragment fragment, View parentView) {
		// Wires the retry, next, review-song and summary-dialog actions; if the fragment is not a
		// KtvBaseTitleFragment, none of them is set.
		setupErrorAndNextButtons();
        reqCompetitionConfig();
	}

	private void reqCompetitionConfig() {
        // Loads the competition config once per delegate; nothing here waits for the result.
        new PkCompetitionConfigLoader(context, getFragment()).loadCompetitionConfig();
    }

	/**
	 * 构造好显示奖励界面的辅助类并在Fragment中注册
	 */
	private void initReceiveClueCardHelper(KtvBaseFragment fragment) {
		// Registered so the clue-card dialog can be shown from the vote success path when a
		// response carries a clue card.
		mReceiveClueCardDelegate = new ClueCardReceiveDelegate(fragment);
		mReceiveClueCardDelegate.setDialogType(1);
		fragment.addDelegate(mReceiveClueCardDelegate);
	}

	/**
	 * Leaves mType unchanged when the bundle is null or lacks KEY_MATCH_TYPE, so onRestoreState
	 * keeps the old type in that case.
	 */
	private void readMatchType(Bundle bundle) {
		if (bundle != null && bundle.containsKey(KtvIntent.KEY_MATCH_TYPE)) {
            mType = bundle.getInt(KtvIntent.KEY_MATCH_TYPE);
		}
	}

	@Override
	public void onFragmentResume() {
		// 恢复缓存的数据
		if (mCacheListItem != null){
            applyGroupData(mCacheListItem);
            mCacheListItem = null;
		}
		if (mCacheLoadFailedSign) {
			showEmptyOrError(mCacheFailedMsg, false, true, false);
            mCacheLoadFailedSign = false;
		}
	}

	/**
	 * lyricView is found through rootView and the other views through parentView; the constructor
	 * sets both to the same view. The lyric view starts invisible.
	 */
	private void bindViews(View parentView) {
		cardStackView = (SwipeFlingAdapterView) parentView.findViewById(R.id.g2);
		emptyView = (KtvEmptyView) parentView.findViewById(R.id.ad);
		headerView = (TextView) parentView.findViewById(R.id.a66);

		nextVoteButton = (TextView) parentView.findViewById(R.id.g4);
		lyricView = (SingleRowLyricView) rootView.findViewById(R.id.gr);
		MatchUtils.setLyricViewStyle(context, lyricView,
                context.getResources().getColor(R.color.b_));
		lyricView.setVisibility(View.INVISIBLE);
		cardsLayout = parentView.findViewById(R.id.a6g);
		bottomBar = parentView.findViewById(R.id.fr);
		emptyView.setCustomTextColor(context.getResources().getColor(
                R.color.k));
		contentPanel = parentView.findViewById(R.id.a6f);
		backgroundPanel = parentView.findViewById(R.id.a6d);

		reviewSongButton = emptyView.getEmptyButton();
        voteLeftText = (TextView) parentView.findViewById(R.id.a8n);
        voteResultLayout = (RelativeLayout) parentView.findViewById(R.id.a8o);
        voteCountText = (TextView) parentView.findViewById(R.id.a8q);
		tipView = (TextView) parentView.findViewById(R.id.fn);
		subTipView = (TextView) parentView.findViewById(R.id.a6_);

	}

	/**
	 * 显示判官界面
	 * 
	 * @param showContent
	 *            true显示数据 false显示loading
	 */
	private void showJudgeContent(boolean showContent) {
		contentPanel.setVisibility(View.VISIBLE);
        backgroundPanel.setBackgroundResource(R.drawable.c0);
		if (showContent) {
			emptyView.hideAllView();
			cardStackView.setVisibility(View.VISIBLE);
			nextVoteButton.setVisibility(View.VISIBLE);
			// Debug-only log; release builds skip it.
			if (DebugLog.isDebug) {
                        DebugLog.info("JudgesMainDelegate","judgestNextGroup visible");
            }

			loadingStatus.hideProgress();
		} else {
			loadingStatus.showProgress(R.string.mz);
			cardStackView.setVisibility(View.INVISIBLE);
			nextVoteButton.setVisibility(View.GONE);
			showCardsLayout();
		}
	}

	/**
	 * loadingData stops overlapping fetches: a call made while a fetch is pending is dropped, not
	 * queued. On the canvass path, a group delivered with isSelect set is discarded and another is
	 * requested at once; loadingData is cleared first so that this nested call gets past the
	 * guard.
	 */
	private void loadNextGroup() {
		if (!loadingData) {
			cardStackView.setIsOnLayout(true);
			loadingData = true;
            if (voteController != null && voteController.needsCanvassDisplay()) {
                voteController.loadJudges(groupIndex, new PkJudgeCanvassDelegate.JudgeLoadCallback() {
					@Override
					public void onLoaded(JudgesMainItemList list, boolean isSelect) {
						loadingData = false;
						if (isSelect) {
							loadNextGroup();
						} else {
							onGroupLoaded(list);
                            cardStackView.setHaveMoveCard(true);
                            // When the newly loaded top card has no vote yet and canvassing is
                            // active, the next button is hidden and card moves are turned off
                            // until the user votes.
                            if (judgesItems != null && judgesItems.size() > 0 && !judgesItems.get(0).isSelect()
                                    && voteController != null && voteController.canBeJudged()) {
                                nextVoteButton.setVisibility(View.GONE);
                                cardStackView.setHaveMoveCard(false);
                            }
						}
					}

					@Override
					public void onLoadFailed(int errorNo, String msg, ProtocolError protocolError) {
						loadingData = false;
						JudgesMainDelegate.this.onLoadFailed(msg);
					}
				});
			} else {
                // On the protocol path loadingData is cleared only inside onGroupLoaded and
                // onLoadFailed, which do so only while the delegate is alive.
                new JudgesMainItemProtocol(context).loadJudgesMainItems(groupIndex, mType, new JudgesMainItemProtocol.JudgesMainItemListener() {
					@Override
					public void onSuccess(JudgesMainItemList list) {
						onGroupLoaded(list);
					}

					@Override
					public void onFail(int errorNo, String msg, ProtocolError protocolError) {
						onLoadFailed(msg);
					}
				});
			}
		}
	}

	/**
	 * Before the fragment's first start the error is stored, and onFragmentResume later shows it
	 * as a network error with the same message.
	 */
	private void onLoadFailed(String msg) {
		if (isAlive()) {
			loadingData = false;
			if (getFragment().isFragmentFirstStartInvoked()){
				showEmptyOrError(msg, false, true, false);
			} else {
                mCacheLoadFailedSign = true;
                mCacheFailedMsg = msg;
			}
		}
	}

    /**
     * A group that arrived before the fragment started; onFragmentResume applies it and clears it.
     */
    private JudgesMainItemList mCacheListItem;

    private String mCacheFailedMsg;

    /**
     * Pairs with mCacheFailedMsg: a failed load is held until resume instead of changing views too
     * early.
     */
    private boolean mCacheLoadFailedSign;

	private void onGroupLoaded(JudgesMainItemList list) {
		if (isAlive()) {
			loadingData = false;
			if (getFragment().isFragmentFirstStartInvoked()){
				applyGroupData(list);
			} else {
				mCacheListItem = list;
			}
		}
	}

	/**
	 * Checks run in order. During judge time a data-error empty view is shown and the list is
	 * ignored. A null list or null item list ends judging. Otherwise the group size decides the
	 * last group: 1 item gives isLoadFinish true, 5 items gives false, so more groups are fetched
	 * as cards run low. The size is counted before duplicates are dropped.
	 */
	private void applyGroupData(JudgesMainItemList list) {
		if (MatchUtils.isWithinJudgeTime()) {
			showEmptyOrError(null, false, false, true);
			return;
		}
		if (list == null || list.getOpusPKList() == null) {
			showEmptyOrError(null, false, false, false);
			isLoadFinish = true;
			return;
		}
		isLoadFinish = list.getOpusPKList().size() < 2;
		mergeAndShowCards(list);
		int groupSize = judgesItems.size();
		if (maskHelper != null){
			maskHelper.updateMasks(judgesItems);
		}
		// A non-empty queue loads the top card's album cover; an empty one, for example when every
		// incoming pkId was already queued and the queue was empty, ends judging.
		if (groupSize > 0) {
			loadAlbumCover(judgesItems.get(0).getAlbumURL());
		} else {
			showJudgeEmpty();
		}
	}

    /**
     * The first branch runs when cards are already shown, or when a song download failed while
     * emptyView's type is 2. It normally toasts and keeps the cards, but a download failure with
     * isDataError set replaces them with an error or empty view. The second branch always replaces
     * the cards: error views keep the retry listener, and empty views end judging.
     */
    public void showEmptyOrError(String msg, boolean isDownLoadSongFail, boolean isNetError, boolean isDataError) {
		emptyView.hideAllView();
		if (judgesAdapter != null && !judgesAdapter.isEmpty() || isDownLoadSongFail
                && (emptyView.getEmptyType() == 2)) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				msg = context.getString(R.string.ao7);
			} else if (isDownLoadSongFail) {
				msg = context.getString(R.string.qe);
                if (isDataError) {
					if (isNetError) {
						emptyView.setErrorMessage(msg);
						emptyView.showError();
					} else {
						emptyView.setEmptyMessage(msg);
						emptyView.showEmpty();
					}
					hideCardArea();
					return;
				}
			}
			ToastUtils.showToast(context, msg);

		} else {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				// With no network, the offline message replaces the caller's message in both the
				// error and the empty case.
				msg = context.getString(R.string.c2k);
			} else {
				// Only a non-network error picks a built-in message; a network error keeps the
				// caller's message, for example the server text passed from onLoadFailed.
				if (!isNetError) {
					if (!isDownLoadSongFail) {
						msg = context.getString(R.string.mq);
					} else {
						msg = context.getString(R.string.n0);
					}
				}

			}
			if (isNetError) {
				emptyView.setErrorMessage(msg);
				emptyView.showError();
			} else {
				emptyView.setEmptyMessage(msg);
				emptyView.showEmpty();
				// An empty view ends judging: the suspended tip is shown and judgeFinished stops
				// further group loads.
				stopTimer();
				judgeFinished = true;
			}
			hideCardArea();
		}

	}

	/**
	 * Shows the suspended tip through tipHelper; it changes nothing else.
	 */
	private void stopTimer() {
		if (tipHelper != null) {
			tipHelper.showSuspendedTip();
		}
	}

	private void loadAlbumCover(String albumURL) {
		if (imageHelper != null) {
			imageHelper.loadImage(albumURL);
		}
	}

	/**
	 * 合并之前的队列，并重新显示列表
	 * 
	 * @param judgesList
	 */
	private void mergeAndShowCards(JudgesMainItemList judgesList) {
		if (judgesItems == null) {
			judgesItems = new ArrayList<JudgesMainItem>();
		}
		if (judgesList != null) {
			List<JudgesMainItem> judgesMainItems = judgesList.getOpusPKList();
			if (judgesMainItems != null) {
				Set<Integer> pkidSet = new HashSet<Integer>();
				List<JudgesMainItem> removeItems = new ArrayList<JudgesMainItem>();
				for (JudgesMainItem item : judgesItems) {
					pkidSet.add(item.getPkId());
				}
				for (JudgesMainItem item : judgesMainItems) {
					if (pkidSet.contains(item.getPkId())) {
						removeItems.add(item);
					}
				}
				judgesMainItems.removeAll(removeItems);
				removeItems.clear();
				pkidSet.clear();
				// 合并
				if (judgesMainItems.size() > 0) {
					judgesItems.addAll(judgesMainItems);
				}
			}
		}
		// With nothing queued, the adapter is not built; applyGroupData sees size 0 and shows the
		// empty page.
		if (judgesItems.size() == 0) {
			return;
		}

		JudgesMainItem topItem = judgesItems.get(0);

		// One-time wiring: the adapter, fling helper, and player adapter, list, callbacks and
		// first item are set only when the adapter is first created.
		if (judgesAdapter == null) {
			judgesAdapter = new JudgesMainAdapter(fragment, context, judgesItems);
			if (surveyHelper != null) {
				surveyHelper.setAdapter(judgesAdapter);
			}
			judgesAdapter.setSelectedUserId(groupIndex);
			final KtvBaseFragment ktvFragment = getFragment();
			if(ktvFragment != null){
                flingHelper = new JudgeRelationDelegate(ktvFragment, cardStackView,judgesAdapter,
                        groupIndex);

                ktvFragment.addDelegate(flingHelper);
                playController.setAdapter(judgesAdapter);
                playController.setStartTime(startTime);
				cardStackView.setAdapter(judgesAdapter);
				judgesAdapter.setMatchCallback(playController);
                playController.setStateListener(loadingStatus);
				// The player gets the queue and the current top item before captureHashes below
				// asks it to load that item.
				playController.setJudgesList(judgesItems);
                playController.setCurrentItem(topItem);
                playController.setLoadCallback(new JudgesNetPlayerDelegate.LoadCallback() {

					@Override
					public void onLoadSuccess(JudgesMainItem item , String krcFilePath) {
						if (!judgeFinished && ktvFragment.isAlive()) {
							if (item != null && judgesAdapter != null
									&& judgesAdapter.getCount() > 0 && judgesAdapter.getItemT(0) == item) {
								nextKrcFilePath = null;
                                LyricData ld = playController.loadLyric(krcFilePath);
								// A lyric file that does not parse stops playback and shows a
								// retryable error; isLoadSongLyric makes the retry reload this
								// card rather than fetch a new group.
								if (ld == null) {
									isLoadSongLyric = true;
                                    if (playController != null) {
                                        playController.stopPlay();
                                        playController.stopUpdateData();
                                    }
									showJudgeContent(false);
									showEmptyOrError("", true, true, false);
									return;
								}
								if (DebugLog.isDebug) {
									DebugLog.info("JudgesMainDelegate", "onSongLyricSuccess krcFilePath:" + krcFilePath);
								}
                                playController.initLyricData(ld);
								if (votingRenderHelper != null){
									votingRenderHelper.scheduleReminder();
								}

								// After the top card starts, waits 600 ms and then prefetches the
								// second card's lyrics.
								playLyricDelayed();
							} else {
								// 当前卡片已不是该歌词对应的卡片，先缓存起来
								nextKrcFilePath = krcFilePath;
								if (DebugLog.isDebug) {
									DebugLog.info("JudgesMainDelegate", "onSongLyricSuccess nextKrcFilePath:" + nextKrcFilePath );
								}
							}
							// Runs for both the top and the prefetched item: fetches another group
							// if the queue is low, shows the cards, and hides the next button
							// again while canvassing.
							showEmptyJudgeState();
							showJudgeContent(true);
							// 判断是否需要隐藏下一位按钮
							hideNextButtonIfPossible();

						}

					}

					@Override
					public void onLoadFailed(int errorNo) {
						isLoadSongLyric = true;

						boolean isStillLoading = false;
						if (emptyView != null && emptyView.getEmptyType() == 2) {
							isStillLoading = true;
						} else if (cardStackView != null
								&& cardStackView.getVisibility() != View.VISIBLE) {
							isStillLoading = true;
						}
						showEmptyOrError("", true, true, isStillLoading);

					}

				});
                // When playback finishes, the queue is checked again in case a new group is
                // needed.
                playController.setFinishCallback(new JudgesNetPlayerDelegate.FinishCallback() {
					@Override
					public void onFinish() {
						showEmptyJudgeState();
					}
				});
                // Called after setCurrentItem wherever the current card's song must be loaded; the
                // error view's retry calls it again for the same item.
                playController.captureHashes();

				setupVoteListener();

			}
		} else {
			// If the head item already carries a vote, layout-driven moves are switched off before
			// the refresh.
			if (topItem != null && topItem.isSelect()) {
				cardStackView.setIsOnLayout(false);
			}
			judgesAdapter.notifyDataSetChanged();
			// While the stack is hidden, as it is after the queue ran empty and a new group
			// arrived, the player is pointed at the new top card and loading starts again.
			if (cardStackView.getVisibility() != View.VISIBLE) {
                playController.setCurrentItem(topItem);
                playController.captureHashes();
			}
		}
	}

	/**
	 * 如果需要的话隐藏下一位按钮
	 */
	private void hideNextButtonIfPossible() {
		if (voteController != null && voteController.canBeJudged()) {
			nextVoteButton.setVisibility(View.GONE);
			cardStackView.setHaveMoveCard(false);
		}
	}

	/**
	 * Checks mAlive when the 600 ms delay ends, so a page torn down in the meantime does not start
	 * a prefetch.
	 */
	private void playLyricDelayed() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAlive) {
					autoPlayNextLyric();
				}
			}
		}, 600L);
	}

	/**
	 * Vote taps come with one view id: a6s picks the left player and a72 the right. a6z and a6p
	 * only switch which recording plays.
	 */
	private void setupVoteListener() {
		judgesAdapter.setVoteListener(new JudgesMainAdapter.VoteListener() {
			@Override
			public void onVote(final JudgesMainItem item, final ViewHolder holder, final int viewId) {
                if (viewId == R.id.a6s || viewId == R.id.a72) {
                    // Votes are ignored until the player allows voting.
                    if (playController.enableVoted()) {
                        ApmReporter2.getInstance().startTiming(ApmDataEnum.cp, -2L);
						// 无法滑动
						cardStackView.setIsOnLayout(false);
						JudgesVoteProtocol protocol = new JudgesVoteProtocol(mContext);
						final int pkId = item.getPkId();
						// 调用投票接口
						final String songName = item.getSongName();
						PlayerBase leftPlayerBase = item.getPlayerBase1();
						PlayerBase rightPlayerBase = item.getPlayerBase2();
						if (leftPlayerBase == null || rightPlayerBase == null) {
							return;
						}
						final int songId = item.getSongId();
						// 选择的人userid
						final int userId;
						// 选择的人的头像
						final String headImg;
						// 选择的人的昵称
						final String nickName;
						final int relation;
						// 选择人的歌id
						final long opusId;
						final int toPlayerId;
						final boolean isMale;
						final int myPid;
						// 选择的是左边
						final boolean isLeft;
						final PlayerBase playerBase;
						final String opusHash;
						final int sex;
						if (viewId == R.id.a6s) {
							playerBase = leftPlayerBase;
							userId = leftPlayerBase.getPlayerId();
							headImg = leftPlayerBase.getHeadImg();
							nickName = leftPlayerBase.getNickname();
							relation = item.getP1Relation();
							opusId = item.getOpusId1();
							toPlayerId = rightPlayerBase.getPlayerId();
							isMale = leftPlayerBase.getSex() == 1;
							myPid = leftPlayerBase.getPlayerId();
							isLeft = true;
							opusHash = item.getOpusHash1();
							sex = leftPlayerBase.getSex();
						} else {
							playerBase = rightPlayerBase;
							userId = rightPlayerBase.getPlayerId();
							headImg = rightPlayerBase.getHeadImg();
							nickName = rightPlayerBase.getNickname();
							relation = item.getP2Relation();
							opusId = item.getOpusId2();
							toPlayerId = leftPlayerBase.getPlayerId();
							myPid = rightPlayerBase.getPlayerId();
							isLeft = false;
							isMale = rightPlayerBase.getSex() == 1;
							opusHash = item.getOpusHash2();
							sex = rightPlayerBase.getSex();
						}
						// Drops a second tap while a vote request is still pending; onSuccess,
						// onFail and the next swipe clear the flag.
						if (mVoteLoading) {
							return;
						}
						mVoteLoading = true;
						// Tells clearVotesForNewGroup that a vote was tried on this card, so the
						// streak count is kept when the card leaves.
						voteStarted = true;
						// 第几次点击投票
						int voteTime = 0;
						if (firstVote) {
							firstVote = false;
							voteTime = 1;
						} else if (votedCount == 0){
							voteTime = 2;
						}
                        // joinWhether is 1 when the canvass delegate has a player for a PK.
                        // memberPlace is 1 when this pkId and userId match its PK, 2 when they
                        // match its other PK, and 0 when there is no match or no canvass delegate.
                        int joinWhether = 0;
                        int memberPlace = 0;
                        if (voteController != null) {
                            if (voteController.hasPlayerWithPk()) {
                                joinWhether = 1;
                            }
                            if (voteController.matchesPk(pkId, userId)) {
                                memberPlace = 1;
                            } else if (voteController.matchesOtherPk(pkId, userId)) {
                                memberPlace = 2;
                            }
                        }
                        // Card 1's id and count are used by default, but card 3 replaces them when
                        // its index is the next vote number; for example, votedCount 2 and
                        // nextIndex 3 send card 3's values.
                        int gerecn = 0;
                        int songCardType = 0;
                        if (kCardPopHelper.getCard(1) != null) {
                            KCard card = kCardPopHelper.getCard(1);
                            gerecn = card.getId();
                            songCardType = card.getNum();
                        }
                        if (kCardPopHelper.nextIndex() > -1 && kCardPopHelper.nextIndex() == (votedCount + 1)) {
                            KCard card = kCardPopHelper.getCard(3);
                            if (card != null) {
                                gerecn = card.getId();
                                songCardType = card.getNum();
                            }
                        }
                        // The loading dialog appears only if the request takes longer than 3
                        // seconds.
                        showVotingDialogDelayed();
						// The canvass player id is sent only while canvassing is active, and 0
						// otherwise.
						int canvassPlayerId = voteController != null && voteController.canBeJudged() ? voteController.getCanvassPlayerId() : 0;
						// Copied to a final local so the callback can pass the card type sent with
						// the vote to handleKCardReward.
						final int rewardCardType = gerecn;
						protocol.submitJudgeVote(groupIndex, pkId, userId, item.getIndex(), opusId,
								songName, toPlayerId, songId, voteTime, joinWhether, memberPlace, gerecn,
								songCardType, canvassPlayerId, new JudgesVoteProtocol.JudgesVoteListener() {
									@Override
									public void onSuccess(final JudgesVotedResponse response) {
                                        mVoteLoading = false;
                                        dismissVotingDialog();
                                        ApmReporter2.getInstance().stopTiming(ApmDataEnum.cp, -2L);
										ApmReporter2.getInstance().markEnd(ApmDataEnum.cp, -2L);
										// A null response is shown as a generic vote error, and
										// the card stays unvoted.
										if (response == null) {
											showVoteError(null);
											ApmReporter2.getInstance().setSuccess(ApmDataEnum.cp, true);
											ApmReporter2.getInstance().report(ApmDataEnum.cp, -2L);
										} else {
											KtvStatistics.onEvent(mContext, "ktv_judge_click_vote_confirmed");
											// Marks the card as voted for the chosen player;
											// clearSelections clears these flags on the next
											// swipe.
											item.setIsSelect(true);
                                            item.setSelectedPid(userId);
											item.setSupportRate(response.getSupportRate());
											item.setVoterNum(response.getVoterNum());
                                            final KtvBaseFragment fragment = getFragment();
                                            if (fragment != null) {
                                            	// The streak count and hasVoted change only while
                                            	// the fragment exists; hasVoted turns off the
                                            	// leave-confirm dialogs in handleBack.
                                            	votedCount++;
                                                hasVoted = true;
												if (holder != null){
                                                    // Puts the page-level vote count views into this
                                                    // card's holder under their own ids before the
                                                    // adapter binds the holder below.
                                                    holder.putView(R.id.a8n, voteLeftText);
                                                    holder.putView(R.id.a8o, voteResultLayout);
                                                    holder.putView(R.id.a8q, voteCountText);
                                                    View dropHintIcon = holder
                                                            .getView(R.id.a6e);
                                                    if (dropHintIcon != null){
                                                        dropHintIcon.setVisibility(View.GONE);
                                                    }
												}
                                                if (votedRenderHelper != null){
                                                    votedRenderHelper.collapseCard();
                                                }
												// True only when the server released a K card
												// matching the type sent; the K card popup then
												// appears in onExit instead of the vote summary
												// refresh.
												final boolean showSummary = handleKCardReward(response, false, rewardCardType);

												// 更新投票数
												if (groupIndex > 0
                                                        && totalVoteDialogHelperController != null) {
													// The one-shot summary listener is installed before
													// requestVoteSummary is sent, so the reply cannot
													// come back before anything is listening for it.
													if (!showSummary) {
														// 获取投票总信息
														fetchVoteSummary();
													}
                                                    totalVoteDialogHelperController.requestVoteSummary(groupIndex);
												}

												judgesAdapter.bindShareInfo(holder, headImg,
														nickName,
														songName,
														opusHash, item.getSongId(),
														opusId, myPid, sex);
												judgesAdapter.bindVoteButtons(holder, headImg, nickName,
														playerBase, relation, userId,
														response.getSupportRate(), isMale,
														response.getVoterNum(), votedCount,
														new JudgesMainAdapter.ExitCallback() {
															@Override
															public void onExit() {
																// Runs when the adapter reports the vote animation's
																// exit. It shows the next button again, reports the
																// vote to the canvass delegate, switches playback to
																// the chosen side (1 left, 2 right), and then shows
																// any K card or clue card earned.
																if (nextVoteButton.getVisibility() != View.VISIBLE) {
																	nextVoteButton.setVisibility(View.VISIBLE);
                                                                    cardStackView.setHaveMoveCard(true);
																}
																if (voteController != null && voteController.canBeJudged()) {
                                                                    voteController.onFriendJudged(pkId,
                                                                            userId , response.getCanvassAlreadyFull());
																}
																if (fragment.isAlive() && playController != null) {
																	nextVoteButton.setText(R.string.m0);
                                                                    playController.switchPlayer(isLeft ? 1 : 2);
                                                                    nextVoteButton
                                                                            .setBackgroundResource(R.drawable.cb);
																}
																// 成功
																ApmReporter2.getInstance().setSuccess(ApmDataEnum.cp, true);
																ApmReporter2.getInstance().report(ApmDataEnum.cp, -2L);
																if (showSummary && kCardPopHelper != null) {
                                                                    kCardPopHelper.show();
																}

																boolean hasClueCard = response.getClueCard() != null && response.getClueCard().getClueCardId() > 0;
																if (hasClueCard && mReceiveClueCardDelegate != null) {
                                                                    mReceiveClueCardDelegate.showClueDialog(response.getClueCard());
																}
															}
														});
											}
										}

									}

									@Override
									public void onFail(int errorCode, String errorMsg,
											ProtocolError protocolError) {
										mVoteLoading = false;
                                        dismissVotingDialog();
										if (mContext != null) {
                                            removeExtraCardsOnError(errorCode);
                                            showVoteError(!NetworkUtils.isNetworkAvailable(mContext)
                                                    ? mContext.getString(R.string.ao7) : errorMsg);
                                            // 投票失败
                                            autoSwipeLeftDelayed(errorCode);
										}
									}
								});
                    }
				} else if (viewId == R.id.a6z || viewId == R.id.a6p) {
					// If the lyrics or the player are not ready, the switch is tried once more 100
					// ms later, without checking again.
					if (playController.isLyricReady() && playController.isPlayerReady()) {
                        onVoteButtonClicked(viewId);
					} else {
						postDelayed(new Runnable() {
							@Override
							public void run() {
                                onVoteButtonClicked(viewId);
							}
						}, 100L);
					}

				}
			}

		});
	}

    /**
     * Fires only if the request is still pending after the delay and the page is alive, so fast
     * responses never show the dialog.
     */
    private Runnable mVoteDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAlive) {
				if (mVoteLoading) {
                    countdownDialog = KtvDialogs.createLoadingDialog(getActivity(), getActivity().getString(R.string.a2h));
                    countdownDialog.show();
				}
			}
		}
	};


    /**
     * 展示提交投票对话框, 3秒后再展示
     */
    private void showVotingDialogDelayed() {
        getHandler().removeCallbacks(mVoteDialogRunnable);
        getHandler().postDelayed(mVoteDialogRunnable, 3000L);
    }

    /**
     * Also cancels the pending task, so a response that comes within 3 seconds prevents the dialog
     * entirely.
     */
    private void dismissVotingDialog() {
        getHandler().removeCallbacks(mVoteDialogRunnable);
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
    }

    /**
     * One-shot: the listener removes itself on the first summary it receives and then refreshes
     * the banner's counts with voteSuccess true.
     */
    private void fetchVoteSummary() {

        totalVoteDialogHelperController.setSummaryListener(new PkVoteDialogController.OnVoteSummaryListener() {
            @Override
            public void onSummaryReceived(PlayerVoteSummary summary) {
                totalVoteDialogHelperController.setSummaryListener(null);
                refreshVotedCount(true);
            }
        });

    }

	/**
	 * 刷新下投票次数
	 * 
     * @param voteSuccess
	 */
    private void refreshVotedCount(boolean voteSuccess) {
		int totalTime = totalVoteDialogHelperController != null && totalVoteDialogHelperController.getVoteSummary() != null ? totalVoteDialogHelperController.getVoteSummary().getVotedNumToday() : 0;
        votedRenderHelper.showTip(totalTime, votedCount, voteSuccess,
				false, 0);
	}

    /**
     * Does nothing unless the release flag is 1 and a card type was sent. For type 1 with the
     * whole-good-song flag set to 1, the card's id becomes 2. A card whose id is 3 is marked as a
     * mystery card. It then removes that type from the pending cards and returns true; in every
     * other case the passed flag is returned.
     */
    private boolean handleKCardReward(JudgesVotedResponse response, boolean isShowSummary, int gerecn) {
        if (response.getReleaseKCardSuccess() == 1) {
            if (gerecn > 0) {
				int type = response.getMakeAWholeGoodSongCard();
                int songCardType = type == 1 ? 1 : 0;

                if (gerecn == 1) {
                    if (songCardType == 0) {
                        KtvStatistics.onEvent(context, "ktv_pk_judge_kucard_goodsong1");
                    } else {
                        KtvStatistics.onEvent(context, "ktv_pk_judge_kucard_goodsong_receive2");
                    }
                } else if (gerecn == 3) {
                    KtvStatistics.onEvent(context, "ktv_pk_judge_kucard_liantou_receive");
                }
                votedRenderHelper.showTip(0, 0, true, true, gerecn);
                KCard card = kCardPopHelper.getCard(gerecn);
                if (card != null) {
					if (card.getId() == 3) {
                        card.setMysteryCard(true);
					}
                    card.setGetKcard(true);
					if (songCardType != 0) {
						if (gerecn == 1) {
                            card.setId(2);
						}
					}
                    kCardPopHelper.setCard(card);
                }
                kCardPopHelper.removeCard(gerecn);
                isShowSummary = true;
			}
		}
		return isShowSummary;
	}

    // 投票出错时三秒后自动滑走当前卡片
    private void autoSwipeLeftDelayed(int errorCode) {
        if (voteController != null && voteController.canBeJudged() && errorCode >= 2000) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mAlive) {
						cardStackView.setHaveMoveCard(true);
						if (cardStackView.getFlingCardListener() != null) {
							cardStackView.getTopCardListener().selectLeft();
						}
					}
				}
			}, 3000L);
		}
	}

    /**
     * 错误码为2215时，移除当前卡之后的卡片
     */
    private void removeExtraCardsOnError(int errorCode) {
        if (errorCode == 2215 && judgesItems != null && judgesItems.size() > 1) {
			int removePos = 0;
			for (int pos = 0; pos <= judgesItems.size(); pos++) {
				if (pos > 0) {
					removePos++;
				}
			}
			// 移除后面的卡，只保留第一张
			for (int pos = 0; pos < removePos; pos++) {
				if (judgesItems.size() > 1) {
					judgesItems.remove(1);
				}
			}
			nextKrcFilePath = null;
			showEmptyJudgeState();
		}

	}

    /**
     * a6z switches to player 2 when the left player is active or nothing is playing (index -1);
     * a6p switches to player 1 when the right player is active or nothing is playing. A tap on the
     * side already playing does nothing.
     */
    private void onVoteButtonClicked(final int viewId) {
        if (viewId == R.id.a6z) {
            if (JudgesNetPlayerDelegate.isLeftPlayer() || playController.getPlayingIndex() == -1) {
                KtvStatistics.onEvent(context, "ktv_click_freeplay_judge");
                playController.switchPlayer(2);
            }
        } else {
            if (!JudgesNetPlayerDelegate.isLeftPlayer() || playController.getPlayingIndex() == -1) {
                KtvStatistics.onEvent(context, "ktv_click_freeplay_judge");
                playController.switchPlayer(1);
            }
        }
    }

    /**
     * Resets the player's vote state so the user can vote again; an empty message falls back to a
     * generic toast.
     */
    private void showVoteError(String msg) {
        if (playController != null) {
            playController.resetVoteState();
		}
		if (StringUtils.isEmpty(msg)) {
            ToastUtils.showToastRes(context, R.string.z8);
		} else {
            ToastUtils.showToast(context, msg);
		}
	}

	// 自动播放下一个
	private void autoPlayNextLyric() {
		if (hasMultipleCards() && nextKrcFilePath == null) {
			JudgesMainItem item = judgesAdapter.getItemT(1);
            playController.setCurrentItem(item);
            playController.captureHashes();
		}
	}

	/**
	 * 卡片将用完时加载下一组
	 */
	private void showEmptyJudgeState() {
		boolean showJudgesNext = hasNoMoreCards();
		if (showJudgesNext && NetworkUtils.isNetworkAvailable(context)) {
			showCardsLayout();
			if (tipView != null) {
                tipView.setText("");
			}
			if (loadingStatus != null) {
				loadingStatus.showProgress(R.string.mz);
			}
			if (judgesItems != null && judgesItems.size() == 0) {
				cardStackView.setVisibility(View.INVISIBLE);
			}
			loadNextGroup();
		}
	}

	/**
	 * Example: with two cards it is false; after one swipe leaves one card it becomes true, unless
	 * the last group was already loaded or judging has ended.
	 */
	private boolean hasNoMoreCards() {
		return judgesItems != null && judgesItems.size() <= 1 && !isLoadFinish && !judgeFinished;
	}

	/**
	 * Retry has two modes: after a group load failure it fetches a new group; after a lyric
	 * failure it reloads the current card.
	 */
	private void setupErrorAndNextButtons() {
        KtvBaseFragment fragment = getFragment();
        KtvBaseTitleFragment ft = null;
        if (fragment instanceof KtvBaseTitleFragment) {
            ft = (KtvBaseTitleFragment) fragment;
        }
        if (ft == null) {
			return;
		}
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoadSongLyric) {
					emptyView.hideAllView();
					showJudgeContent(false);
					loadNextGroup();
				} else {
					// 歌词加载失败时重新加载
					emptyView.hideAllView();
					showJudgeContent(false);
                    playController.captureHashes();

				}
			}
		});
		setupFlingListener();
		nextVoteButton.setOnClickListener(this);
		reviewSongButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_judge_result_reviewsong");
				Bundle b = new Bundle();
				b.putInt("ktvSwipeTabCurrentIndex", 0);
				b.putInt("type", 0);
				b.putInt("scroll_mvp_day_list", 1);
				FragmentLauncher.startFragment(MatchMainFragment.class, b);
			}
		});

		// The summary dialog's continue choice moves to the next card; any other choice closes the
		// page.
		totalVoteDialogHelperController.setActionListener(new PkVoteDialogController.OnVoteActionListener() {
			@Override
			public void onContinueClicked(boolean isClickVote) {
                if (mAlive && nextVoteButton != null) {
                    if (isClickVote) {
                        nextVoteButton.performClick();
					} else {
                        if (getFragment() != null) {
                            getFragment().finish();
                        }
					}
				}
			}
		});

	}

	/**
	 * Uses the lyrics prefetched for the card that has just become the top. A parse failure drops
	 * the path, flags a lyric failure and shows an error in place of the cards; the player is
	 * stopped only when getPlayStatus reports 5.
	 */
	private void switchToNextLyric() {
		LyricData ld = playController.loadLyric(nextKrcFilePath);
		if (ld == null) {
			if (DebugLog.isDebug) {
				DebugLog.info("JudgesMainDelegate", "切换的时候歌词解析失败");
			}
			nextKrcFilePath = null;
			isLoadSongLyric = true;
			showEmptyOrError("", true, true, true);
            if (playController.getPlayStatus() == 5) {
                playController.stopPlay();
                playController.stopUpdateData();
			}
			return;
		}
        playController.initLyricData(ld);
		nextKrcFilePath = null;
		playLyricDelayed();
	}

	/**
	 * 设置滑动监听器
	 */
	private void setupFlingListener() {
		// removeFirstObjectInAdapter carries each swipe: it resets per-card state, may reset the
		// vote streak, removes the head, fetches more if low, and then loads or switches the new
		// top card's song and lyrics.
		cardStackView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

			/**
			 * 用于第一次滚动的时候,显示CardsLayout
			 */
			boolean scrollToEmpty = false;

			@Override
			public void removeFirstObjectInAdapter() {
				if (DebugLog.isDebug) {
					DebugLog.info("JudgesMainDelegate", "removeFirstObjectInAdapter isLoadFinish:" + isLoadFinish);
				}
				// A swipe made without the next button is logged with value "2"; the button path
				// logs its own value in onClick and sets hasClickNext to avoid a double count.
				if (!hasClickNext) {
					KtvStatistics.onEventWithValue(mContext, "ktv_judge_click_nextvote", "2");
                    EventBus.getDefault().post(new MatchBaseInfo());
				}
				// Once judge time is reached, the queue is emptied and a data-error view ends the
				// session.
				if (MatchUtils.isWithinJudgeTime() && judgesItems != null) {
					judgesItems.clear();
					showEmptyOrError(null, false, false, true);
					return;
				}
				// 清空judgesItems的显示状态
				clearSelections();
                if (playController != null) {
                    playController.resetPlayState();
                    playController.clearPlayCache();
                }
				hasClickNext = false;
				scrollToEmpty = false;
				nextVoteButton.setBackgroundDrawable(null);
				nextVoteButton.setText(R.string.n9);
				if (isLoadFinish && !hasJudgesLeft()) {
					showJudgeEmpty();
					return;
				}
                // Must run before remove(0): it inspects adapter item 0, which at this point is
                // still the card that is leaving.
                clearVotesForNewGroup();
                cardStackView.setHaveMoveCard(true);
                if (playController != null){
                    playController.stopPlay();
                    playController.stopUpdateData();
                }
				if (judgesAdapter != null){
                    judgesAdapter.setOpusHash(null);
				}
				if (isLoadSongLyric) {
					isLoadSongLyric = false;
					nextKrcFilePath = null;
				}
				mVoteLoading = false;
				if (hasJudgesLeft()) {
                    if (voteController != null) {
                        // The canvass delegate sees the card that is leaving before it is removed.
                        voteController.onItemChanged(judgesItems.get(0));
                    }
					// 判断是否需要隐藏下一位按钮
					hideNextButtonIfPossible();
					judgesItems.remove(0);
					// If the queue is now empty: offline, the page ends; online, the stack is
					// hidden while showEmptyJudgeState below fetches the next group.
					if (judgesItems.size() == 0) {
						// 判断当前网络是否可用；如果可用则隐藏，否则直接显示空页面。
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							showJudgeEmpty();
							return;
						} else {
							cardStackView.setVisibility(View.INVISIBLE);
						}
					}
					if (maskHelper != null){
						maskHelper.bindItem(judgesItems);
					}
				}
				if (isLoadFinish && !hasJudgesLeft()) {
					showJudgeEmpty();
				} else {
					showEmptyJudgeState();
					if (hasJudgesLeft()) {
                        // Shows the K card 3 tip when the next vote would earn that card.
                        if (kCardPopHelper.nextIndex() > -1 && kCardPopHelper.nextIndex() == (votedCount + 1)) {
                            votedRenderHelper.showTip(0, 0, false,
                                    true, 3);
                        }
						// 不调用滑动事件
						cardStackView.setIsOnLayout(false);
						JudgesMainItem topItem = judgesItems
								.get(0);
						loadAlbumCover(topItem.getAlbumURL());
						// With nothing prefetched, playback stops, progress shows, and the new top
						// card is loaded; otherwise the cached lyric path is used directly.
						if (nextKrcFilePath == null && playController != null) {
							if (DebugLog.isDebug) {
								DebugLog.info("JudgesMainDelegate", "swiperFlingListener nextKrcFilePath is null");
							}
							resetAndShowTip();
                            playController.setCurrentItem(topItem);
                            playController.captureHashes();

						} else {
							if (DebugLog.isDebug) {
								DebugLog.info("JudgesMainDelegate", "swiperFlingListener nextKrcFilePath:" + nextKrcFilePath);
							}
							switchToNextLyric();

						}
						// 允许滑动
						cardStackView.setIsOnLayout(true);
						cardStackView.setHaveMoveCard(false);
						// The reset-refresh listener removes itself on first use, then shows the
						// content and turns card moves back on for the new top card.
						judgesAdapter.notifyDataSetChanged();
						//用于刷新完毕之后的回调监听
						cardStackView
								.setOnResetRefreshListener(new SwipeFlingAdapterView.OnResetRefreshListener() {
						            @Override
						            public void refreshComplete() {
						            	cardStackView.setOnResetRefreshListener(null);
						            	showJudgeContent(true);
						            	cardStackView.setIsOnLayout(false);
						            	cardStackView.setHaveMoveCard(true);
						            	hideNextButtonIfPossible();
						                }
						          });
					}
				}

			}
			
			// True when the queue exists and has at least one card; checked both before and after
			// the head is removed.
			private boolean hasJudgesLeft() {
				return judgesItems != null && judgesItems.size() > 0;
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				if (DebugLog.isDebug) {
                        DebugLog.info("JudgesMainDelegate","onLeftCardExit");
                }
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				if (DebugLog.isDebug) {
					DebugLog.info("JudgesMainDelegate", "onRightCardExit");
				}

			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				if (DebugLog.isDebug) {
					DebugLog.info("JudgesMainDelegate", "onAdapterAboutToEmpty");
				}
			}

			// Only the first scroll of a card reaches showCardsLayout; the flag resets when the
			// card is removed.
			@Override
			public void onScroll(float scrollProgressPercent) {
                if (!scrollToEmpty) {
					scrollToEmpty = true;
					showCardsLayout();
				}
			}

		});

	}

    /**
     * 切换到下一组时清零连投数
     */
    private void clearVotesForNewGroup() {
        boolean hasVotedCard = false;
        JudgesMainItem currItem = null;
        if (judgesAdapter.getCount() > 0) {
            currItem = judgesAdapter.getItemT(0);
            if (currItem != null && !currItem.isSelect()) {
                hasVotedCard = true;
            }
        }
        if (playController != null && playController.isUserSwitched()){
            hasVotedCard = false;
        }
        if (voteStarted) {
            hasVotedCard = false;
            voteStarted = false;
        }
        if (hasVotedCard) {
            if (DebugLog.isDebug) {
                DebugLog.debug("JudgesMainDelegate", "切换下一组清零连投数");
            }
            resetVotedCount();
        }
    }

	/**
	 * True when the stack's child count differs from the adapter count; advanceToNextCard then
	 * shows the card layout before flinging.
	 */
	private boolean hasUnrenderedChildren() {
		return judgesAdapter != null && judgesAdapter.getCount() > 0
				&& cardStackView.getChildCount() != judgesAdapter.getCount();
	}

    /**
     * Re-reads groupIndex from the survey helper and clears the streak when it is positive.
     */
    private void restoreVoteCount() {
        if (surveyHelper != null) {
            groupIndex = surveyHelper.refreshPosition();
        }
        if (groupIndex > 0) {
			resetVotedCount();
		}
	}

    /**
     * The visible count is reset only when voteLeftText carries a tag.
     */
    private void resetVotedCount() {
        votedCount = 0;
        if (voteLeftText.getTag() != null) {
            voteCountText.setText(String.valueOf(0));
        }
    }

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// A page opened over this one only hides it (the page goes on when it is shown again):
		// what follows is let go only when the page itself closes.
		if (!getFragment().isRemoving() && !getActivity().isFinishing()) {
			return;
		}
        // Runs only when the page is really closing; playController is set to null inside, so
        // later null-checked paths skip player work.
        releaseListeners();

        dismissVotingDialog();
        votedCount = 0;
        voteStarted = false;
        hasVoted = false;
    }

	/***
	 * 清除监听器
	 */
	private void releaseListeners() {
		KtvBaseFragment ft = getFragment();
		if (ft instanceof KtvBaseTitleFragment) {
			KtvBaseTitleFragment titleFragment = (KtvBaseTitleFragment) ft;
		}

		emptyView.setErrorViewClickListener(null);
		nextVoteButton.setOnClickListener(null);
		cardStackView.setFlingListener(null);

		if (judgesAdapter != null) {
			judgesAdapter.exitPage();
            judgesAdapter.setVoteListener(null);
        }
        if (playController != null) {
            playController.setLoadCallback(null);
            playController.setFinishCallback(null);
            playController = null;
        }
        if (voteController != null) {
            voteController.setLoadCallback(null);
		}
	}



	@Override
	public void onClick(View v) {
		if (!ClickFilter.isFastClick()) {
			int id = v.getId();
			if (id == R.id.a6a) {
                if (visualHelper != null) {
                    visualHelper.showCourse();
                }

			} else if (id == R.id.g4) {
				JudgesMainItem nextItem = (judgesAdapter != null && judgesAdapter.getCount() > 0) ? judgesAdapter.getItemT(0) : null;
				if (nextItem != null && nextItem.isSelect()) {
					KtvStatistics.onEventWithValue(context, "ktv_judge_click_nextvote" ,"1");
				} else {
					KtvStatistics.onEventWithValue(context, "ktv_judge_click_nextvote", "3");
				}
                EventBus.getDefault().post(new MatchBaseInfo());

                hasClickNext = true;

                advanceToNextCard();
			}
		}
	}

	/**
	 * Ends judging when no card is left, or when the last group's final card is on top; otherwise
	 * it turns off the player's auto-play-next, makes sure the card layout shows, and flings the
	 * top card left.
	 */
	private void advanceToNextCard() {
		cardStackView.setIsOnLayout(false);
		// 如果判断加载完毕或者队列为0
		if (judgesAdapter == null || judgesAdapter.getCount() == 0
				|| (isLoadFinish && judgesAdapter.getCount() <= 1)) {
			showJudgeEmpty();
			return;
		}
		if (playController != null) {
            playController.setAutoPlayNext(false);
		}
		if (hasUnrenderedChildren()) {
			if (DebugLog.isDebug) {
                        DebugLog.info("JudgesMainDelegate","有部分childView未刷新");
			}
			showCardsLayout();
		}
		if (cardStackView.getFlingCardListener() != null) {
			cardStackView.getTopCardListener().selectLeft();
		}

	}


	/**
	 * 清除当前队列所有选择状态
	 */
	private void clearSelections() {
		if (judgesItems != null) {
			for (JudgesMainItem item : judgesItems) {
				item.setIsSelect(false);
                item.setSelectedPid(0);
            }
		}
	}

	private void showCardsLayout() {
		cardsLayout.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
	}

	private boolean hasMultipleCards() {
		return judgesAdapter != null && judgesAdapter.getCount() > 1;
	}

	/**
	 * Stops the player and shows the loading text while the new top card's song loads.
	 */
	private void resetAndShowTip() {
        playController.stopPlay();
        playController.stopUpdateData();
		loadingStatus.showProgress(R.string.n1);
	}

	/**
	 * Final state: pushes the current head to the canvass delegate, clears the cover, stops
	 * playback, shows the empty message, hides the next button again 100 ms later, and hides the
	 * card area.
	 */
	private void showJudgeEmpty() {
		pushFirstItemToVoteController();
		loadAlbumCover("");
		judgeFinished = true;
        if (playController != null) {
            playController.stopPlay();
            playController.stopUpdateData();
        }
		String msg = context.getString(R.string.mq);
		emptyView.setEmptyMessage(msg);
		emptyView.showEmpty();
		nextVoteButton.setVisibility(View.GONE);
		nextVoteButton.postDelayed(new Runnable() {
			@Override
			public void run(){
				nextVoteButton.setVisibility(View.GONE);
			}
		}, 100L);
		hideCardArea();
		if (tipView != null) {
			tipView.setText("");
		}
		stopTimer();
	}

	private void pushFirstItemToVoteController() {
		if (voteController != null && judgesItems != null && judgesItems.size() > 0) {
            voteController.onItemChanged(judgesItems.get(0));
        }
	}

	/**
	 * Hides the stack, header, card layout, bottom bar and content, swaps the background, and
	 * stops the progress.
	 */
	private void hideCardArea() {
		cardStackView.setVisibility(View.INVISIBLE);
		headerView.setVisibility(View.GONE);
		cardsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.INVISIBLE);
		contentPanel.setVisibility(View.GONE);
		backgroundPanel.setBackgroundResource(R.drawable.c1);
		if (loadingStatus != null) {
			loadingStatus.hideProgress();
		}
	}

    @Override
	public void onSaveState(Bundle outState) {
        if (mType > 0 && outState != null){
            outState.putInt(KtvIntent.KEY_MATCH_TYPE, mType);
        }
	}

	@Override
	public void onNewIntent(Intent intent) {
        restoreVoteCount();
    }

	/**
	 * 处理传递进来的参数，并刷新数据
	 */
	@Override
	public void onRestoreState(Bundle outState) {
		final int myOldType = mType;
		readMatchType(outState);
        refreshIfMatchChanged(myOldType, false);
		if (voteController != null && voteController.hasJudgeArguments(outState)) {
			if (nextVoteButton != null) {
				nextVoteButton.setBackgroundDrawable(null);
				nextVoteButton.setText(R.string.n9);
				nextVoteButton.setVisibility(View.GONE);
			}
			voteController.readArguments(outState);
            refreshIfMatchChanged(0, true);
		}
	}

	/**
	 * 匹配类型变化或强制刷新时，清空队列并重新加载
	 */
	private void refreshIfMatchChanged(int newType, boolean forceUpdate) {
		if (newType != mType || forceUpdate) {
			if (judgesItems != null && judgesItems.size() > 1) {
                if (playController != null) {
                    playController.resetPlayState();
                    playController.clearPlayCache();
                    playController.stopPlay();
                    playController.stopUpdateData();
				}
				judgesItems.clear();
				isLoadFinish = false;
				nextKrcFilePath = null;
				cardStackView.setIsOnLayout(true);
				judgesAdapter.notifyDataSetChanged();
				cardStackView.setVisibility(View.INVISIBLE);
				if(loadingStatus!=null){
					loadingStatus.showProgress(R.string.mz);
				}
				loadNextGroup();
			}
		}
	}

	/**
	 * Set after the first successful vote; while it is false, handleBack asks before leaving.
	 */
	private boolean hasVoted = false;

    @Override
    public boolean handleBack() {
        if (judgesItems != null && judgesItems.size() > 0
                && totalVoteDialogHelperController != null
                && totalVoteDialogHelperController.shouldShowVote()) {
            totalVoteDialogHelperController.showVoteDialog();
            return true;
        } else if (!hasVoted && playController != null && !playController.isPlayComplete()
                && judgesItems != null && judgesItems.size() > 0) {
            String title = context.getString(R.string.l7);
            KtvDialogs.showConfirmDialog(context, title,
                    context.getString(R.string.n9),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 滑走
                            if (nextVoteButton != null) {
                                nextVoteButton.performClick();
                            }
                            KtvStatistics.onEventWithValue(mContext, "ktv_pk_judge_rebackpop4", "2");
                            dialog.dismiss();
                        }
                    },
                    context.getString(R.string.g7),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop4");
                            KtvBaseFragment ft = getFragment();
                            if (ft != null) {
                                ft.finish();
                            }
                        }
                    });
            return true;
        } else if (!hasVoted && playController != null && playController.isPlayComplete()) {
            String title = context.getString(R.string.l8);
            KtvDialogs.showConfirmDialog(context, title,
                    context.getString(R.string.n9),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 滑走
                            if (nextVoteButton != null) {
                                nextVoteButton.performClick();
                            }
                            KtvStatistics.onEventWithValue(mContext, "ktv_pk_judge_rebackpop5", "2");
                            dialog.dismiss();
                        }
                    },
                    context.getString(R.string.g7),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop5");
                            KtvBaseFragment ft = getFragment();
                            if (ft != null) {
                                ft.finish();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

	/**
	 * The K card popup gets the key first, then the canvass delegate; false passes the key on.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean consume = false;
		if (kCardPopHelper != null) {
			consume = kCardPopHelper.handleBack(keyCode, event);
		}
        if (!consume && voteController != null) {
            consume = voteController.onKeyBack(keyCode, event);
		}
		return consume;
	}


	/**
	 * Holds the current user's id from AccountManager, or the survey helper's position after
	 * restoreVoteCount.
	 */
	private int groupIndex;

	private View rootView;

	/**
	 * 本次已投票数
	 */
	private int votedCount;

	/**
	 * 标志是否执行过投票操作
	 */
	private boolean voteStarted;

}
