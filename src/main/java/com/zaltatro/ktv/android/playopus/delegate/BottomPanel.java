/*
 * Drives the bottom action bar of the opus play page: it wires the comment, sing, praise, gift and
 * share buttons, and turns each click into a statistics event plus an EventBus post or a request.
 * It also keeps the praised flag in step with the rest of the page. That state is shared through
 * BooleanFlagEvent: setPraised posts it, and the matching handler applies incoming values without
 * posting again. Praising needs the host's player info first; when it is missing, the host is
 * asked to fetch it and the call returns. Sharing is gated on opusType, which arrives through
 * PageRequestEvent, and on the same player info.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.BooleanFlagEvent;
import com.zaltatro.ktv.android.playopus.event.ClickEvent;
import com.zaltatro.ktv.android.playopus.event.FreeGiftNumListEvent;
import com.zaltatro.ktv.android.playopus.event.LoadMoreEvent;
import com.zaltatro.ktv.android.playopus.event.OpusAppendInfoEvent;
import com.zaltatro.ktv.android.playopus.event.OpusNameEvent;
import com.zaltatro.ktv.android.playopus.event.OpusNamePairEvent;
import com.zaltatro.ktv.android.playopus.event.PageIndexEvent;
import com.zaltatro.ktv.android.playopus.event.PageRequestEvent;
import com.zaltatro.ktv.android.playopus.event.RefreshCompleteEvent;
import com.zaltatro.ktv.android.playopus.event.RefreshEvent;
import com.zaltatro.ktv.android.playopus.event.SaveEvent;
import com.zaltatro.ktv.android.playopus.event.ShowDialogEvent;
import com.zaltatro.ktv.android.playopus.gift.OpusSharePresenter;
import com.zaltatro.ktv.android.protocol.opus.PraiseRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BottomPanel extends BaseDelegate implements View.OnClickListener {

    private final String TAG = "PlayOpusBottomBarDelegate";
    private View commentButton;
    private View singButton;
    private View praiseButton;
    private KGTransImageButton praiseIcon;
    private View shareButton;
    private View giftButton;
    private ImageView giftBadge;
    /**
     * Whether the current opus counts as praised; reset to false by onReset and checked to skip a
     * second praise.
     */
    private boolean praised = false;
    private PlayOpusHost opusHost;
    private View bottomBar;
    private OpusSharePresenter shareDelegate;
    /**
     * Read once from the fragment arguments in the constructor; 1 makes the comment view open
     * automatically after the first layout, and any other value (default 0) does nothing.
     */
    private int openCommentFlag = 0;
    /**
     * Stops overlapping praise requests; set just before the request is sent and cleared in both
     * the success and the failure callback.
     */
    private boolean praiseInProgress;
    /**
     * Copied from PageRequestEvent.pageSize; the values 4 and 6 block sharing.
     */
    private int opusType;

    public BottomPanel(KtvBaseFragment fragment, PlayOpusHost opusHost) {
        super(fragment);
        this.opusHost = opusHost;
        // The share presenter is built here, before initView, so OpusAppendInfoEvent can be
        // forwarded to it whenever it arrives.
        shareDelegate = new OpusSharePresenter(activity, opusHost);
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                openCommentFlag = bundle.getInt("PLAY_OPUS_OPEN_COMMEND", 0);
            }
        }
    }

    public void initView(View rootView) {
        // Must run before any event or click handler touches the views; updateGiftBadge and
        // updatePraiseIcon use the fields set here without null checks.
        bottomBar = rootView.findViewById(R.id.azh);
        commentButton = rootView.findViewById(R.id.azk);
        singButton = rootView.findViewById(R.id.azo);
        praiseButton = rootView.findViewById(R.id.azl);
        giftButton = rootView.findViewById(R.id.azi);
        giftButton.setOnClickListener(this);
        praiseIcon = (KGTransImageButton) rootView.findViewById(R.id.azj);
        shareButton = rootView.findViewById(R.id.azn);
        shareButton.setOnClickListener(this);
        giftBadge = (KGImageView) rootView.findViewById(R.id.azm);
        commentButton.setOnClickListener(this);
        singButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        // A one-shot layout listener that waits until the comment button has been laid out once,
        // then decides whether to open comments.
        commentButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run only on the first layout pass;
                // API 16 renamed the removal method, so older devices use the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    commentButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    commentButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (isDestroyed) {
                    return;
                }
                // opened with a request to show the comments right away
                if (openCommentFlag == 1 && commentButton != null) {
                    // The 300 ms delay starts from the layout pass; isAlive is checked again when
                    // it fires because the page may have closed in between.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isAlive) {
                                OpusNameEvent event = new OpusNameEvent(pageKey);
                                event.setSubtitle(activity.getString(R.string.a2j));
                                EventBus.getDefault().post(event);
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Free-gift counts arrive here; a null list or null inner list leaves the badge unchanged.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FreeGiftNumListEvent event){
        if(isDestroyed){
            return;
        }
        if (event.freeGiftNumList != null && event.freeGiftNumList.getList() != null)
            updateGiftBadge(event.freeGiftNumList);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OpusAppendInfoEvent event){
        if(isDestroyed){
            return;
        }
        if (shareDelegate != null) {
            shareDelegate.onEventMainThread(event);
        }
    }

    /**
     * Answers a SaveEvent with an OpusNamePairEvent whose title is this page's key and whose
     * subtitle is a fixed string resource.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SaveEvent event) {
        if (isDestroyed) {
            return;
        }
        OpusNamePairEvent namePair = new OpusNamePairEvent();
        namePair.setTitle(pageKey);
        namePair.setSubtitle(activity.getString(R.string.zd));
        EventBus.getDefault().post(namePair);

    }

    /**
     * When a refresh completes on a live page that is not yet praised, a praise request is sent
     * without any click.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshCompleteEvent event) {
        if (!isAlive || praised) {
            return;
        }
        praise();
    }

    /**
     * Applies a praised flag posted elsewhere, or by setPraised, directly to the field and icon.
     * It skips the animation and does not call setPraised, so nothing is posted back.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BooleanFlagEvent event) {
        if (isAlive) {
            praised = event.enabled;
            updatePraiseIcon(praised,false);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Goes through setPraised so the icon and other subscribers see the reset, but only when
        // the flag was true.
        setPraised(false);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter reports as too fast (800 ms window) are dropped for every
        // button.
        if (ClickFilter.isFastClick(800))
            return;

        int vid = v.getId();
        if (vid == R.id.azk) {
            // A closed comment section (getIsCloseComment() == 1) shows a toast instead of opening
            // comments.
            if (opusHost != null && opusHost.getOpus() != null
                    && opusHost.getOpus().getIsCloseComment() == 1) {
                ToastUtils.show(activity, activity.getString(R.string.a0c));
            } else {
                // The statistics value is "4#1" when the play source is 0 and "4#2" for any other
                // source; the praise and share events use the same rule.
                String platFrom = "4#" + (opusHost.getPlaySource() == 0 ? "1" : "2");
                KtvStatistics.onValueEvent(activity, "ktv_click_comment",
                        platFrom);
                OpusNameEvent event = new OpusNameEvent(pageKey);
                EventBus.getDefault().post(event);
            }
        } else if (vid == R.id.azo) {
            KtvStatistics.onEvent(activity, "ktv_av_sing");
            EventBus.getDefault().post(new LoadMoreEvent());
        } else if (vid == R.id.azl) {
            String platFrom;
            // The value is "1" for a signed-in user and "2" otherwise.
            if (AccountManager.isLogin()) {
                platFrom = "1";
            } else {
                platFrom = "2";
            }
            KtvStatistics.onValueEvent(activity, "ktv_click_sendgift", platFrom);
            EventBus.getDefault().post(new PageIndexEvent());
        } else if (vid == R.id.azi) {
            // An opus that is already praised only gets a toast; otherwise praise() is wrapped in
            // LoginHelper.runAfterLogin so it follows sign-in.
            if (praised) {
                ToastUtils.showMessage(activity, "已经点过赞了哦");
            } else {
                String platFrom = "4#" + (opusHost.getPlaySource() == 0 ? "1" : "2");
                KtvStatistics.onValueEvent(activity, "ktv_click_praise", platFrom);
                LoginHelper.runAfterLogin(activity, new Runnable() {
                    @Override
                    public void run() {
                        praise();

                    }
                });
            }
        } else if (vid == R.id.azn) {
            share();
        }
    }

    /**
     * Returns 0 before initView has run; before the first layout pass, View.getHeight is also 0.
     */
    public int getBarHeight() {
        return bottomBar != null ? bottomBar.getHeight() : 0;
    }

    /**
     * Sums getNum over all entries and shows the badge only for a positive total. For example,
     * counts 0 and 2 give 2 and show it, while an empty list gives 0 and hides it.
     */
    private void updateGiftBadge(FreeGiftNumList freeGiftNums) {
        int total = 0;
        for (FreeGiftNum gift : freeGiftNums.getList()) {
            total += gift.getNum();
        }
        if (total > 0) {
            giftBadge.setVisibility(View.VISIBLE);
        } else {
            giftBadge.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PageRequestEvent event) {
        if(isDestroyed){
            return;
        }
        opusType = event.pageSize;
    }
    
    /**
     * A ShowDialogEvent takes the same share path as the share button, without the click filter.
     */
    public void onEventMainThread(ShowDialogEvent event) {
        if(isDestroyed){
            return;
        }
        share();
    }

    /**
     * Checked in order: opus types 4 and 6 show a warning and stop, then the click is logged, then
     * missing player info is requested instead of sharing. So an attempt made before player info
     * is loaded only fetches data.
     */
    private void share() {
        if(opusType == 4 || opusType == 6){
            ToastUtils.showWarning(activity, "由于对方拉黑了你，你无法分享其作品");
            return;
        }
        String platFrom = "4#" + (opusHost.getPlaySource() == 0 ? "1" : "2");
        KtvStatistics.onValueEvent(activity, "ktv_click_share", platFrom);

        if (opusHost.getPlayerInfo() == null) {
            opusHost.requestPlayerInfo();
        } else if (shareDelegate != null) {
            shareDelegate.share();
        }
    }

    /**
     * Preconditions, checked in order: player info is loaded (otherwise it is requested and this
     * call ends), it holds a player, its type is at least 1, and no request is already running.
     */
    private void praise() {
        if (DebugLog.isDebug)
            DebugLog.info(TAG, "praiseOpus");

        if (opusHost.getPlayerInfo() == null) {
            opusHost.requestPlayerInfo();
            return;
        }

        if (opusHost.getPlayerInfo().getPlayer() == null) {
            return;
        }

        if (opusHost.getPlayerInfo().getType() < 1) {
            return;
        }

        if (praiseInProgress)
            return;

        praiseInProgress = true;
        // Records an OPUS_PRAISE APM entry with the value -2 before the request goes out.
        ApmReporter2.getInstance().record(ApmDataEnum.OPUS_PRAISE, -2);

        PraiseRequest request = new PraiseRequest(activity);
        request.setEventId("ktv_av_praise");
        // The type sent is the player info type minus one, so a type of 1 is sent as 0; types
        // below 1 never reach this call.
        request.praise(opusHost.getPlayerInfo().getPlayer().getPlayerId(), opusHost.getOpusId(), opusHost.getPlayerInfo()
                .getType() - 1, 0, new PraiseRequest.Callback() {

            @Override
            public void onSuccess(HashMap praiseResult) {
                if (DebugLog.isDebug) {
                    DebugLog.print("PlayOpusFragment praiseOpus success");
                }
                // Only a result whose "flag" entry is true marks the opus praised, raises the
                // local praise count by one and posts ClickEvent and RefreshEvent. Any other
                // result just ends the request.
                if (praiseResult != null && (Boolean) praiseResult.get("flag")) {
                    setPraised(true);
                    EventBus.getDefault().post(new ClickEvent());
                    if (opusHost.getOpus() != null)
                        opusHost.getOpus().setPraiseNum(opusHost.getOpus().getPraiseNum() + 1);
                    EventBus.getDefault().post(new RefreshEvent());
                }
                praiseInProgress = false;
            }

            @Override
            public void onFail(int what, String errorMessage,
                    ProtocolError error) {
                praiseInProgress = false;
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "praiseOpus fail:" + errorMessage);
                }
                // The error message from the request is shown to the user unchanged.
                ToastUtils.showMessage(activity, errorMessage);
            }
        });
    }

    /**
     * Praised shows one drawable and, when anim is true, plays the loaded animation once;
     * setFillAfter(false) returns the icon to its normal transform when it ends. Unpraised shows
     * the other drawable and clears any color filter.
     */
    private void updatePraiseIcon(boolean paised,boolean anim) {
        if (paised) {
            praiseIcon.setImageResource(R.drawable.zj);
            if (anim) {
                Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.p);
                scaleAnimation.setFillAfter(false);
                praiseIcon.startAnimation(scaleAnimation);
            }

        } else {
            praiseIcon.setImageResource(R.drawable.zi);
            praiseIcon.setColorFilter(null);
        }
    }

    /**
     * Acts only on a real change: it updates the field, animates the icon and posts
     * BooleanFlagEvent so other parts of the page learn the new state.
     */
    public void setPraised(boolean paised) {
        if (this.praised != paised) {
            this.praised = paised;
            updatePraiseIcon(paised,true);
            EventBus.getDefault().post(new BooleanFlagEvent(paised));
        }
    }

}
