/*
 * Runs a child PK singing contest as a chain of stage objects (BasePkFragment subclasses) inside
 * one fragment, one stage current at a time. onViewCreated reads the rank, wait limit, user rank
 * and PK info from the arguments, builds a PkRecordController with a PkCallbackListener, the
 * comment bar and the bottom panel, then enters the matching stage. Controller callbacks and host
 * resume or pause are routed to the current stage. Leaving before the score is submitted asks for
 * confirmation unless forceFinish is set; error types 1 to 6 share one retry dialog, and
 * getResultInfo collects the scores for submission.
 */
package com.zaltatro.ktv.android.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.child.pk.bean.MatchRivalBean;
import com.zaltatro.android.child.pk.bean.PkInfoBean;
import com.zaltatro.android.child.pk.bean.UserRankBean;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.dialog8.ConfirmDialog;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.environment.EnvironmentConfig;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.utils.DelegateProvider;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ObjectFactory;
import com.zaltatro.fanxing.shortvideo.common.animation.AnimatorEndListener;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.pk.animation.PkAnimators;
import com.zaltatro.ktv.android.pk.bean.PkSubmitBody;
import com.zaltatro.ktv.android.pk.comment.CommentController;
import com.zaltatro.ktv.android.pk.delegate.PkRecordController;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

@ModuleId(id = 177295334)
public class ChildPkMainFragment extends KtvBaseFragment {

    /**
     * Read from "key_rank_id"; 0 when the argument is missing.
     */
    public int rankId;
    public UserRankBean userRank;
    public PkInfoBean pkInfo;
    /**
     * Created in onViewCreated only if still null; recordDelegate points at the same object.
     */
    public PkRecordController pkPresenter;
    /**
     * The same CommentController object is also stored in controlBar.
     */
    public CommentController resultDelegate;
    public MatchRivalBean matchRival;
    public long startTime;
    /**
     * Read from "key_max_wait_second"; 90 when the argument is missing.
     */
    public int maxWaitSecond;//最大等待的时间
    /** The PK's song as the stages show it (cover and name), taken from pkInfo. */
    public com.zaltatro.ktv.android.pk.bean.SongParams songParams;
    /** Sing-along and recording, as the stages call the presenter. */
    public PkRecordController recordDelegate;
    /** Plays the user's recorded segment in the singing stage. */
    public KtvPkPlayer player;
    /** The bottom panel the stages slide in and out. */
    public PkPanelController panelController;
    /** The comment bar, as the singing stage calls it. */
    public CommentController controlBar;

    /**
     * Null until createDelegates runs, which is why the lifecycle methods and getCurrentStage
     * check it first.
     */
    private DelegateProvider<BasePkFragment> delegateProvider;
    /**
     * OR of every flag passed to onStateChanged; it is only ever added to here, and isPkReady
     * compares it with 31.
     */
    private int dataFlags = 0;
    /**
     * Once true, tryExitConfirm lets any exit through without the confirmation dialog.
     */
    public boolean forceFinish = false;
    private View contentView;
    /**
     * Built on the first getResultInfo call and reused afterwards.
     */
    private PkResultInfo resultInfo;
    /**
     * While false, finish and the back key open the exit dialog instead of leaving; it also picks
     * the exit label while JudgeResultState is current.
     */
    public boolean scoreSubmitted = false;

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_fra_pk_main, container, false);
    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        Bundle data = getArguments();
        // Without arguments the page closes through super.finish, which skips this class's exit
        // confirmation in finish.
        if (data == null) {
            super.finish(false);
            return;
        }
        try {
            // Keeps the screen on during the contest; onDestroy clears the flag. Exceptions here
            // are only logged so setup goes on.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        rankId = data.getInt("key_rank_id", 0);
        maxWaitSecond = data.getInt("key_max_wait_second", 90);
        userRank = data.getParcelable("key_user_level");
        // A non-positive user ID in the passed rank is replaced by the current account's ID,
        // narrowed to int.
        if (userRank.userid <= 0) {
            userRank.userid = (int) EnvironmentHelper.getUserId();
        }
        pkInfo = data.getParcelable("key_user_pk_info");
        PkCallbackListener callback = new PkCallbackListener();
        if (pkPresenter == null) {
            pkPresenter = new PkRecordController(this, callback);
        }
        recordDelegate = pkPresenter;
        // The song shown by the stages is derived from pkInfo, and the player is the presenter's
        // own instance, so both need pkPresenter set just above.
        songParams = com.zaltatro.ktv.android.pk.bean.SongParams.from(pkInfo);
        player = pkPresenter.player;

        // getTitleDelegate is only used after these two calls.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackgroundColor(Color.TRANSPARENT);
        getTitleDelegate().setTransparent();
        getTitleDelegate().setMenuVisible(false);
        // Fixes the title area at 56 dp converted to pixels.
        DimenUtils.setViewHeight(findViewById(R.id.ktv_fraw_fl_title), DimenUtils.dip2px(56.0F));
        initViews(mainView);

        // Must run before switchStage, which dereferences delegateProvider.
        createDelegates(mainView);
        //开始匹配
        switchStage(MatchingFragment.class, null);
        StatTracker.onEvent(new StatEvent(StatKeys.PK_ENTER));
        PlaybackServiceUtil.stopKGSecondPlayer();
    }

    private void initViews(View mainView) {
        contentView = findViewById(R.id.ktv_fl_main_container);
        getTitleDelegate().getBackIcon().setImageResource(R.mipmap.kg_bar_tab_bar);
        resultDelegate = new CommentController(this, mainView);
        controlBar = resultDelegate;
        panelController = new PkPanelController(mainView.findViewById(R.id.ktv_pk_bottom_panel));
    }

    /**
     * Returns null when the fragment has no view yet or any more.
     */
    private View findViewById(int id) {
        View root = getView();
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * Needs initViews to have run, since contentView is assigned only there.
     */
    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void createDelegates(final View mainView) {
        // Maps each of the six stage classes to a fresh instance attached to this host and the
        // main view; any other class throws IllegalArgumentException.
        delegateProvider = new DelegateProvider<BasePkFragment>(new ObjectFactory.Creator<BasePkFragment>() {
            @Override
            public BasePkFragment createInstance(Class<? extends BasePkFragment> cls) {
                BasePkFragment fraInstance = null;
                if (MatchingFragment.class == cls) {
                    fraInstance = new MatchingFragment();
                } else if (MatchSuccessFragment.class == cls) {
                    fraInstance = new MatchSuccessFragment();
                } else if (FingerGuessingState.class == cls) {
                    fraInstance = new FingerGuessingState();
                } else if (JudgeResultState.class == cls) {
                    fraInstance = new JudgeResultState();
                } else if (SingFragment.class == cls) {
                    fraInstance = new SingFragment();
                } else if (PkSingingFragment.class == cls) {
                    fraInstance = new PkSingingFragment();
                }
                if (fraInstance != null) {
                    fraInstance.attach(ChildPkMainFragment.this, mainView);
                } else {
                    throw new IllegalArgumentException("illegal state of " + cls);
                }
                return fraInstance;
            }

            @Override
            public Object create(Class cls) {
                return createInstance(cls);
            }
        });
    }

    /**
     * Makes cls the current stage: the current one is left, then cls is entered with args.
     */
    public void switchStage(Class<? extends BasePkFragment> cls, Object args) {
        // The old stage leaves before the new one enters, and the new one learns where it came
        // from: the first call, from onViewCreated, passes null as the previous class to
        // MatchingFragment.
        BasePkFragment previous = delegateProvider.getCurrent();
        if (previous != null) {
            previous.leave();
        }
        BasePkFragment next = delegateProvider.switchTo(cls);
        next.enter(previous != null ? previous.getClass() : null, args);
    }

    public BasePkFragment getCurrentStage() {
        // Null before createDelegates has run.
        return delegateProvider == null ? null : delegateProvider.getCurrent();
    }

    /**
     * 翻转过后接下来的行为
     */
    public void playTurnAnimation(Object bundle, boolean playJ, ImageView imageView) {
        // Only a Bundle whose "key_turn" is true plays the flip animation; any other argument goes
        // straight to the follow-up. The follow-up starts recording when playJ is true, otherwise
        // it calls showSinging if the current stage is PkSingingFragment.
        boolean result = false;
        if (bundle instanceof Bundle) {
            result = ((Bundle) bundle).getBoolean("key_turn", false);
        }
        if (result) {

            imageView.setVisibility(View.VISIBLE);
            // Scales through 1.1, 0.95, 1.05 and back to 1.0 over 500 ms; the fade below adds 1000
            // ms, so the follow-up runs about 1.5 s after the call.
            AnimatorSet animatorSet = PkAnimators.createScaleAnimator(imageView, 500, 1.1f, 0.95f, 1.05f, 1.0f);
            animatorSet.start();
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The animation can end after the fragment is gone, so each end callback stops
                    // there.
                    if (!isAlive()) {
                        return;
                    }

                    ObjectAnimator alphaAnimor = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0f);

                    alphaAnimor.setDuration(1000);
                    alphaAnimor.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!isAlive()) {
                                return;
                            }
                            imageView.setVisibility(View.GONE);
                            if (playJ) {
                                pkPresenter.startRecording();
                            } else {
                                if (delegateProvider.getCurrent() instanceof PkSingingFragment) {
                                    ((PkSingingFragment) delegateProvider.getCurrent()).showSinging();
                                }
                            }
                        }
                    });
                    alphaAnimor.start();

                }
            });
        } else {
            // Without a flip the same follow-up runs at once.
            if (playJ) {
                pkPresenter.startRecording();
            } else {
                if (delegateProvider.getCurrent() instanceof PkSingingFragment) {
                    ((PkSingingFragment) delegateProvider.getCurrent()).showSinging();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegateProvider != null) {
            delegateProvider.getCurrent().onHostResume();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // onResume and onFragmentResume both forward to the current stage's onHostResume.
        if (delegateProvider != null) {
            delegateProvider.getCurrent().onHostResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegateProvider != null) {
            delegateProvider.getCurrent().onHostPause();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Like onPause, forwards to the current stage's onHostPause.
        if (delegateProvider != null) {
            delegateProvider.getCurrent().onHostPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the stages are released, so the current stage can still choose the exit
        // label.
        reportExitStatistics();
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // Releases the stages, the comment controller, the player and then the presenter,
        // resetting config key 178 to 0 before the presenter.
        if (delegateProvider != null) {
            delegateProvider.release();
        }
        if (resultDelegate != null) {
            resultDelegate.release();
        }
        if (player != null) {
            player.releasePlayer();
        }
        EnvironmentConfig.getInstance().setInt(178, 0);
        if (pkPresenter != null) {
            pkPresenter.release();
        }
    }

    public boolean isPkReady() {
        // True only when the accumulated flags equal 31 exactly, for example after flags 1, 2, 4,
        // 8 and 16 in any order, and the PK info, user rank and matched rival are all set.
        return dataFlags == 31 && pkInfo != null && userRank != null && matchRival != null;
    }

    @Override
    protected void onRequestError(int requestType, String errorCode) {
        super.onRequestError(requestType, errorCode);
        // Ignored once the fragment is no longer active. Request type 0 retries the match, 1 or 2
        // retries the round info, and other types do nothing more.
        if (!isActive) {
            return;
        }
        if (requestType != 0) {
            if (requestType == 1 || requestType == 2) {
                pkPresenter.retryRoundInfo();
            }
        } else {
            pkPresenter.retryMatch();
        }

    }

    @Override
    public void finish(boolean immediate) {
        // The confirmation path ends the call; the page only closes later, when the dialog's
        // confirm button calls finish.
        if (tryExitConfirm()) {
            return;
        }
        super.finish(immediate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever the exit dialog is shown; otherwise the key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && tryExitConfirm()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean canSlide() {
        return false;
    }


    private ConfirmDialog permissionDialog;

    /**
     * Returns true when it has opened the exit dialog and the caller must stop. With forceFinish
     * set, or once the score is submitted, it returns false and the exit goes ahead.
     */
    private boolean tryExitConfirm() {
        if (forceFinish) {
            return false;
        }
        if (!scoreSubmitted) {
            showExitDialog();
            return true;
        } else {
            return false;
        }
    }

    private void showExitDialog() {
        // Built once and reused on later exits.
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(getContext());
            View bodyView = LayoutInflater.from(getContext()).inflate(com.zaltatro.common.R.layout.dialog_permission_acquire, null);
            TextView contentTv = bodyView.findViewById(com.zaltatro.common.R.id.tv_content);
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            String content = "现在退出本次PK会中断\n确定退出吗？";
            contentTv.setText(content);

            permissionDialog.setTitleVisible(false);
            permissionDialog.setBodyView(bodyView);
            permissionDialog.setPositiveHint("确定退出");
            permissionDialog.setNegativeHint("取消");
            permissionDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onPositiveClick() {
                    permissionDialog.dismiss();
                    // Set before finish() so that tryExitConfirm returns false from now on and
                    // does not reopen this dialog.
                    forceFinish = true;
                    finish();
                }

                @Override
                public void onNegativeClick() {
                    permissionDialog.dismiss();
                }

                @Override
                public void onOptionClick(DialogOption option) {

                }
            });
        }
        permissionDialog.show();
    }

    private void reportExitStatistics() {
        // Labels the exit by the current stage. The matching stage, or no stage, sends no event.
        // Duration is in milliseconds since startTime, for example 10000 and now 25000 give
        // "15000".
        BasePkFragment fragment = getCurrentStage();
        String type;
        if (fragment instanceof MatchSuccessFragment ||
                fragment instanceof FingerGuessingState) {
            type = "准备中退出";
        } else if (fragment instanceof SingFragment) {
            type = "自己演唱中退出";
        } else if (fragment instanceof PkSingingFragment) {
            type = "对手演唱中退出";
        } else if (fragment instanceof JudgeResultState) {
            if (scoreSubmitted) {
                type = "已出评分结果后退出";
            } else {
                type = "出评分结果中退出";
            }
        } else {
            type = null;
        }
        if (type != null) {
            StatTracker.onEvent(new StatEvent(StatKeys.PK_EXIT).addParam("svar1", type)
                    .addParam("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime)));
        }
    }

    private ConfirmDialog retryDialog;

    public void showErrorDialog(final int errorType) {
        // Built once, not cancelable, and reused for every error type.
        if (retryDialog == null) {
            retryDialog = new ConfirmDialog(getContext());
            View bodyView = LayoutInflater.from(getContext()).inflate(com.zaltatro.common.R.layout.dialog_permission_acquire, null);
            TextView contentTv = bodyView.findViewById(com.zaltatro.common.R.id.tv_content);
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            retryDialog.setCancelable(false);
            retryDialog.setTitleVisible(false);
            retryDialog.setBodyView(bodyView);
            retryDialog.setPositiveHint("重试");
            String content = getResources().getString(R.string.ktv_pk_printscreen);
            contentTv.setText(content);
        }
        // While the dialog is showing, a new error request is dropped, so the first error keeps
        // the dialog.
        if (retryDialog.isShowing()) {
            return;
        }
        // Looked up again from the dialog because the text view found while building it is out of
        // scope here.
        TextView contentTv = retryDialog.findViewById(com.zaltatro.common.R.id.tv_content);
        switch (errorType) {
            case 1:
                retryDialog.setButtonMode(2);
                retryDialog.setNegativeHint("退出比赛");
                retryDialog.setPositiveHint("重试");
                contentTv.setText(getResources().getString(R.string.ktv_pk_printscreen));
                break;
            case 2:
                retryDialog.setButtonMode(2);
                retryDialog.setNegativeHint("退出评分");
                retryDialog.setPositiveHint("重试");
                contentTv.setText(getResources().getString(R.string.ktv_pk_printscreen));
                break;
            case 3:
                retryDialog.setNegativeHint("关闭");
                retryDialog.setButtonMode(2);
                contentTv.setText("系统评分暂时失败");
                break;
            case 4:
                retryDialog.setButtonMode(0);
                contentTv.setText("很抱歉，比赛被中断了");
                String exit = "退出";
                retryDialog.setNegativeHint(exit);
                break;
            case 5:

                retryDialog.setButtonMode(0);
                contentTv.setText("很抱歉，录音出问题了，试试退出重进吧~");
                String confirm = "退出";
                retryDialog.setNegativeHint(confirm);
                break;
            case 6:
                retryDialog.setButtonMode(1);
                contentTv.setText("暂不支持PK");
                retryDialog.setPositiveHint("退出匹配");

                break;
        }
        // A new listener replaces the old one on each call so that it sees this call's errorType.
        // Confirm reloads the rival audio for 1, retries scoring for 2 or 3 and exits for 6.
        // Dismiss always exits.
        retryDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                if (errorType == 1) {
                    // Reads the audio file from matchRival's sing info, so matchRival must be set
                    // when error 1 is shown.
                    pkPresenter.loadRivalAudio(matchRival.getUserSingInfo().getAudioFile());
                } else if (errorType == 3
                        || errorType == 2) {
                    pkPresenter.retryScore();
                } else if (errorType == 6) {
                    forceFinish = true;
                    finish();
                }
            }

            @Override
            public void onNegativeClick() {
                //退出
                forceFinish = true;
                finish();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        retryDialog.show();
    }

    public PkResultInfo getResultInfo() {
        // The same object is refreshed on every call; fields whose source is missing keep their
        // earlier values.
        if (resultInfo == null) {
            resultInfo = new PkResultInfo();
            resultInfo.submitBody = new PkSubmitBody();
        }
        if (pkPresenter != null) {
            resultInfo.averageScore = pkPresenter.getAverageScore2();
            resultInfo.recordFile = pkPresenter.recordFile;
            resultInfo.getDetail().audioFile = pkPresenter.getUploadUrl();
            // Start and end of the sung segment, both narrowed to int; the end is the song
            // position at the time of this call.
            resultInfo.getDetail().segmentStart = (int) pkPresenter.getSegmentBegin();
            resultInfo.getDetail().segmentEnd = (int) pkPresenter.getSongPosition();
            // A songId that is not a number is stored as 0.
            resultInfo.getDetail().songId = StringUtils.parseInt(pkInfo.songId, 0);
            // The detail carries both the raw average score and its level from SongScoreHelper.
            resultInfo.getDetail().systemScore = SongScoreHelper.getLevelInteger(pkPresenter.getAverageScore2());
            resultInfo.getDetail().score = pkPresenter.getAverageScore2();
        }
        if (matchRival != null) {
            resultInfo.rivalScore = matchRival.getUserSingInfo().getScore();
            resultInfo.getDetail().rivalUserId = matchRival.getUserid();
            resultInfo.getDetail().rivalUserSingId = matchRival.getUserSingInfo().getId();
        }
        return resultInfo;
    }

    /**
     * Relays each controller event to the current stage under the stage's own method name, for
     * example onRecordReady to onStartRecord and onPlayFinished to onPlayOtherEnd.
     */
    public class PkCallbackListener implements PkRecordController.PkRecordCallback {
        @Override
        public void onRecordReady() {
            Log.d("PkCallBack", "onStartRecord: ");
            delegateProvider.getCurrent().onStartRecord();

        }

        @Override
        public void onPlayResumed() {
            Log.d("PkCallBack", "onPlayOther: ");
            delegateProvider.getCurrent().onPlayOther();

        }

        @Override
        public void onRecordSaved() {
            Log.d("PkCallBack", "onRecordEnd: ");
            delegateProvider.getCurrent().onRecordEnd();

        }

        @Override
        public void onPlayFinished() {
            Log.d("PkCallBack", "onPlayOtherEnd: ");
            delegateProvider.getCurrent().onPlayOtherEnd();

        }

        @Override
        public void onRecordEnd() {
            // Submission results reach only JudgeResultState; other stages ignore them.
            if (delegateProvider.getCurrent() instanceof JudgeResultState) {
                ((JudgeResultState) delegateProvider.getCurrent()).onSubmitResult();
            }
        }

        @Override
        public void onError(String reason) {
            if (LogUtils.isDebug) {
                LogUtils.d("load failed:" + reason);
            }
            // The reason "climax info empty" shows error 6 and a failed upload of the take error 3,
            // whose retry uploads it again; other reasons are just logged in debug builds.
            if ("climax info empty".equals(reason)) {
                showErrorDialog(6);
            } else if ("upload failed".equals(reason)) {
                showErrorDialog(3);
            }
        }

        @Override
        public void onProgressUpdate(int totalCount, int opusAccessCount) {
            // The two counts are not read; each call opens error dialog 5.
            showErrorDialog(5);
        }

        @Override
        public void onStateChanged(int flag) {
            // Flags accumulate: flag 1 and then flag 4 leave dataFlags at 5. The matching stage is
            // told after each change so it can check isPkReady.
            dataFlags = dataFlags | flag;
            LogUtils.i("notifyData:" + flag + " ");
            if (delegateProvider.getCurrent() instanceof MatchingFragment) {
                ((MatchingFragment) delegateProvider.getCurrent()).onDataChanged();

            }
        }


    }

    /**
     * Holds what the result stage submits: the own and rival scores, the record file and the
     * submit body.
     */
    public class PkResultInfo {
        public String recordFile;
        public int averageScore;
        public PkSubmitBody submitBody;
        public int rivalScore;

        public PkSubmitBody getDetail() {
            // Returns a fresh body that is not stored when submitBody is null; getResultInfo
            // always sets submitBody first, so its writes land in the stored body.
            return submitBody == null ? new PkSubmitBody() : submitBody;
        }
    }

}
