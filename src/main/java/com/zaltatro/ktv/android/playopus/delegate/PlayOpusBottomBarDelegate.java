/*
 * Runs the bottom bar of the opus play page: it wires the comment, sing, gift, praise, share and
 * video views to one click handler and turns taps into EventBus posts, statistics reports or
 * network requests. The onEventMainThread overloads react to bus events by updating the gift
 * badge, praise icon, opus status, share-tip timer and a rotate animation. The praised flag
 * decides between praiseOpus and cancelPraise, and successful requests go through setPraised,
 * which redraws the icon and posts PraiseChangedEvent2. onViewCreated assigns every view, so it
 * must run before clicks, updateVideoButton or praise-icon updates. The share tip is queued on the
 * fragment's UI handler through shareTipRunnable and removed again on state and stop events.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.zaltatro.android.musiczone.event.MusicZoneEvent;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.chorus.OpusBottomBarPresenter;
import com.zaltatro.ktv.android.playopus.event.ActionEvent;
import com.zaltatro.ktv.android.playopus.event.CommentEvent;
import com.zaltatro.ktv.android.playopus.event.GiftNumEvent;
import com.zaltatro.ktv.android.playopus.event.OpenGiftEvent;
import com.zaltatro.ktv.android.playopus.event.OpenSingEvent;
import com.zaltatro.ktv.android.playopus.event.OpusAppendEvent;
import com.zaltatro.ktv.android.playopus.event.OpusStartInfo;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.event.PlayStopEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseChangedEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseChangedEvent2;
import com.zaltatro.ktv.android.playopus.event.PraiseCountEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseRequestEvent;
import com.zaltatro.ktv.android.playopus.event.ShareRequestEvent;
import com.zaltatro.ktv.android.playopus.event.ShowSongHintEvent;
import com.zaltatro.ktv.android.playopus.event.ShowWelcomeEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.CancelPraiseRequest2;
import com.zaltatro.ktv.android.protocol.opus.PraiseRequest;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PlayOpusBottomBarDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = "PlayOpusBottomBarDelegate";
    private View barView;
    private View commentView;
    private View giftView;
    private View singView;
    private View praiseView;
    private ImageView giftBadge;
    /**
     * Whether the current user has praised this opus as far as this bar knows; it is set by
     * setPraised and PraiseChangedEvent2, and a tap on the praise view reads it to choose between
     * praise and cancel.
     */
    private boolean praised;
    private View shareView;
    private OpusBottomBarPresenter bottomBarPresenter;
    private ImageView rotatingIcon;
    private View videoButton;
    private SongHelper songHelper;
    /**
     * Last status taken from OpusStartInfo; onShareClick refuses to share with a warning when it
     * is 4 or 6.
     */
    private int opusStatus;
    /**
     * Set just before a praise request is sent and cleared in both callbacks, so repeated triggers
     * while one request is pending are dropped.
     */
    private boolean praiseInProgress;
    private PlayOpusInfo opusInfoHolder;
    private KGTransImageButton praiseButton;
    /**
     * One-shot observer on the comment view's layout; its listener destroys it on the first
     * callback.
     */
    private ViewTreeObserverRegister layoutRegister;
    /**
     * 1 makes the page open the comment input with a hint about 300 ms after layout; read from the
     * fragment arguments and again from saved state under the same key.
     */
    private int openCommentMode = 0;

    /**
     * Missing fragment or arguments leave openCommentMode at 0, so no comment input opens on its
     * own.
     */
    public PlayOpusBottomBarDelegate(KtvBaseFragment fragment, PlayOpusInfo info) {
        super(fragment);
        praised = false;
        opusInfoHolder = info;
        bottomBarPresenter = new OpusBottomBarPresenter(context, info);
        if (fragment != null) {
            Bundle arg = fragment.getArguments();
            if (arg != null) {
                openCommentMode = arg.getInt("PLAY_OPUS_OPEN_COMMEND", 0);
            }
        }
    }

    public void setSongHelper(SongHelper songHelper) {
        this.songHelper = songHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state only the value read from the arguments in the constructor applies.
        if (savedInstanceState == null) {
            return;
        }
        openCommentMode = savedInstanceState.getInt("PLAY_OPUS_OPEN_COMMEND", 0);
        // commentView is only assigned in onViewCreated; while it is null this branch is skipped
        // and the layout listener there reads the restored openCommentMode instead.
        if (openCommentMode == 1 && commentView != null) {
            // active is checked when the runnable fires rather than now, so a page that lost focus
            // during the 300 ms delay posts nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        CommentEvent event = new CommentEvent(pageId);
                        event.setMessage(context.getString(R.string.ktv_open_comment_hint));
                        EventBus.getDefault().post(event);
                    }
                }
            }, 300);
        }
    }

    public void onEventMainThread(PlayOpusStateEvent event) {
        // Every accepted event first removes a pending tip, so at most one shareTipRunnable is
        // queued at a time.
        if (!destroyed && active && getFragment() != null) {
            getFragment().getUiHandler().removeCallbacks(shareTipRunnable);
            if (event != null && event.state == 1 && ShareUtil.canShowShareTip()) {
                // Compares the calendar day of the stored timestamp with today; a missing key
                // yields 0L, whose day never matches today, so the tip is queued with no delay.
                boolean shownToday = TextUtils.equals(TimeFormatter.format(ConfigPrefs.getLong("keyPlayOpusShowShareTip",
                        0L), "yyyy-MM-dd"),
                        TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd"));
                // The share tip waits 30 seconds when it was already shown today
                getFragment().getUiHandler().postDelayed(shareTipRunnable, shownToday ? 30000L : 0L);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        // None of these lookups are null-checked, so the inflated layout must contain every id
        // used here.
        barView = view.findViewById(R.id.ktv_bottom_bar);
        commentView = view.findViewById(R.id.ktv_bottom_comment);
        singView = view.findViewById(R.id.ktv_bottom_sing);
        giftView = view.findViewById(R.id.ktv_bottom_gift);
        praiseView = view.findViewById(R.id.ktv_bottom_praise);
        praiseView.setOnClickListener(this);
        praiseButton = (KGTransImageButton) view.findViewById(R.id.ktv_bottom_praise_icon);
        shareView = view.findViewById(R.id.ktv_bottom_share);
        shareView.setOnClickListener(this);
        giftBadge = (KGImageView) view.findViewById(R.id.ktv_bottom_gift_badge);
        videoButton = view.findViewById(R.id.ktv_bottom_video);
        rotatingIcon = (ImageView) view.findViewById(R.id.ktv_bottom_rotating_icon);
        commentView.setOnClickListener(this);
        singView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        // Waiting for the first global layout means the comment event is posted only once the
        // comment view has been laid out.
        layoutRegister = new ViewTreeObserverRegister();
        layoutRegister.observe(commentView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Destroying the register first makes this body run once, even though layout
                // passes repeat.
                if (layoutRegister != null) {
                    layoutRegister.destroy();
                }

                if (destroyed) {
                    return;
                }

                if (openCommentMode == 1 && commentView != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                CommentEvent event = new CommentEvent(pageId);
                                event.setMessage(context.getString(R.string.ktv_open_comment_hint));
                                EventBus.getDefault().post(event);
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Video and sing share one slot and exactly one of them is visible. Example: a logged-in owner
     * with record switch 1 sees the video button; a visitor, or the owner with the switch off,
     * sees the sing button.
     */
    public void updateVideoButton() {
        if (UserManager.isLoggedIn() && opusInfoHolder.getOpusOwnerId() == UserManager.getUserId()
                && VideoLauncher.getRecordSwitch() == 1) {
            videoButton.setVisibility(View.VISIBLE);
            singView.setVisibility(View.GONE);
        } else {
            videoButton.setVisibility(View.GONE);
            singView.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(GiftNumEvent event) {
        if (destroyed) {
            return;
        }
        // The badge reflects only the latest list; each event replaces the previous state.
        updateGiftBadge(event.giftNumList);
    }

    public void onEventMainThread(OpusAppendEvent event) {
        if (destroyed) {
            return;
        }
        if (bottomBarPresenter != null) {
            bottomBarPresenter.onEventMainThread(event);
        }
    }

    public void onEventMainThread(ShowSongHintEvent event) {
        if (destroyed) {
            return;
        }

        // Turns the hint request into a ShowWelcomeEvent carrying this page's id and the song hint
        // text.
        ShowWelcomeEvent welcomeEvent = new ShowWelcomeEvent();
        welcomeEvent.setPageId(pageId);
        welcomeEvent.setMessage(context.getString(R.string.ktv_song_hint));
        EventBus.getDefault().post(welcomeEvent);
    }

    /**
     * Only ever praises, never cancels; unlike a tap it neither reports ktv_click_praise nor goes
     * through LoginHelper.runWithLogin.
     */
    public void onEventMainThread(PraiseRequestEvent event) {
        if (!active) {
            return;
        }
        if (!praised) {
            praiseOpus();
        }
    }

    public void onEventMainThread(PraiseChangedEvent2 event) {
        if (!active) {
            return;
        }
        // Sets the field directly instead of calling setPraised, so an incoming sync neither
        // animates nor reposts PraiseChangedEvent2.
        praised = event.praised;
        updatePraiseIcon(praised, false);
    }

    /**
     * Leaving the page keeps the praised flag, so on return the icon still shows it and a tap
     * cancels the praise.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // A tap rejected here does nothing at all, not even dismissing the share tip.
        if (ClickFilter.isFastClick(800))
            return;

        // Any accepted tap dismisses a visible share tip while the page is active.
        if (active) {
            if (bottomBarPresenter != null) {
                bottomBarPresenter.dismissShareTip();
            }
        }

        int id = v.getId();
        if (id == R.id.ktv_bottom_comment) {
            // A null holder or detail falls through to posting the comment event; only an explicit
            // close flag of 1 shows the closed toast.
            if (opusInfoHolder != null && opusInfoHolder.getOpusDetail() != null && opusInfoHolder.getOpusDetail().getIsCloseComment() == 1) {
                ToastUtils.showMessage(context, context.getString(R.string.ktv_comment_closed));
                return;
            }
            // The statistics value encodes the source: sourceType 0 gives "4#1", any other value
            // gives "4#2".
            String str = "4#" + (opusInfoHolder.getSourceType() == 0 ? "1" : "2");
            KtvStatistics.reportEvent(context, "ktv_click_comment", str);
            EventBus.getDefault().post(new CommentEvent(pageId));
        } else if (id == R.id.ktv_bottom_sing) {
            KtvStatistics.reportSimpleEvent(context, "ktv_av_sing");
            EventBus.getDefault().post(new OpenSingEvent());
        } else if (id == R.id.ktv_bottom_gift) {
            // The gift panel opens whether or not the user is logged in; only the reported value
            // differs, "1" or "2".
            if (UserManager.isLoggedIn()) {
                KtvStatistics.reportEvent(context, "ktv_click_sendgift", "1");
            } else {
                KtvStatistics.reportEvent(context, "ktv_click_sendgift", "2");
            }
            EventBus.getDefault().post(new OpenGiftEvent());
        } else if (id == R.id.ktv_bottom_praise) {
            // Cancelling goes straight to the request with no login wrapper and no statistics;
            // praising reports first and then runs praiseOpus only after login succeeds.
            if (praised) {
                cancelPraise();
            } else {
                String str = "4#" + (opusInfoHolder.getSourceType() == 0 ? "1" : "2");
                KtvStatistics.reportEvent(context, "ktv_click_praise", str);
                LoginHelper.runWithLogin(context, "PlayOpusBottomBarDelegate.ktv_playopus_bottom_bar_praise", new Runnable() {
                    @Override
                    public void run() {
                        praiseOpus();
                    }
                });
            }
        } else if (id == R.id.ktv_bottom_share) {
            onShareClick();
        } else if (id == R.id.ktv_bottom_video) {
            KtvStatistics.reportEvent(context, "ktv_click_video_recording", "4");
            // Three routes: a full song is converted and recorded; otherwise, unless video is
            // unsupported, a SongInfo is built from the holder's song id, name and hash key;
            // otherwise an error toast shows. A null holder reports the click and does nothing
            // else.
            if (opusInfoHolder != null) {
                if (opusInfoHolder.getSong() != null) {
                    VideoLauncher.startRecord(context, 1, SongInfoConverter.toSongInfo(opusInfoHolder.getSong()), opusInfoHolder.getOpusId(), opusInfoHolder.getVideoExtra());
                } else if (!opusInfoHolder.isVideoUnsupported()) {
                    SongInfo songInfo = new SongInfo();
                    songInfo.setSongId(opusInfoHolder.getSongId());
                    if (opusInfoHolder.getOpusBaseInfo() != null) {
                        songInfo.setSongName(opusInfoHolder.getOpusBaseInfo().getOpusName());
                    } else {
                        // Fixed fallback name used when the opus base info has not loaded yet.
                        songInfo.setSongName("清唱5分钟");
                    }
                    songInfo.setHashKey(opusInfoHolder.getHashKey());

                    VideoLauncher.startRecord(context, 1, songInfo, opusInfoHolder.getOpusId(), opusInfoHolder.getVideoExtra());
                } else {
                    ToastUtils.showError(context, context.getResources().getString(R.string.ktv_video_record_unavailable));
                }
            }
        }
    }

    public int getBarHeight() {
        // Returns 0 before onViewCreated, and also before the bar's first layout, since a view's
        // height is 0 until it is laid out.
        if (barView != null) {
            return barView.getHeight();
        }
        return 0;
    }

    private void updateGiftBadge(FreeGiftNumList numList) {
        if (giftBadge == null) {
            return;
        }

        if (numList != null && numList.getList() != null) {
            int num = 0;
            // Sums all free-gift counts. Example: counts 0 and 3 total 3, so the badge shows;
            // counts 2 and -2 total 0, so it hides.
            for (FreeGiftNum freeGiftNum : numList.getList()) {
                num += freeGiftNum.getNum();
            }

            if (num > 0) {
                giftBadge.setVisibility(View.VISIBLE);
            } else {
                giftBadge.setVisibility(View.GONE);
            }
        } else {
            // A null list, or a list object with no inner list, hides the badge.
            giftBadge.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(OpusStartInfo info) {
        if (destroyed) {
            return;
        }
        // Stored only; onShareClick reads it on the next share attempt.
        opusStatus = info.status;
    }

    public void onEventMainThread(ShareRequestEvent event){
        if (destroyed){
            return;
        }
        // Same path as a share tap but without the fast-click filter and without dismissing the
        // share tip.
        onShareClick();
    }

    public void onEventMainThread(PlayStopEvent event) {
        if (destroyed) return;
        // Cancels only a tip still waiting in the handler; a tip already on screen is left to the
        // presenter.
        if (getFragment() != null && getFragment().isAlive() && getFragment().getUiHandler() != null) {
            getFragment().getUiHandler().removeCallbacks(shareTipRunnable);
        }
    }

    private void onShareClick() {
        // A busy song helper ends the attempt silently; the checks below run in order and the
        // first match wins.
        if (songHelper != null && songHelper.isBusy()) {
            return;
        }
        if (songHelper != null && songHelper.isBlocked()) {
            ToastUtils.showMessage(context, context.getString(R.string.ktv_share_blocked_tip));
            return;
        }

        // Opus status -3 or -2 in the base info blocks sharing with the unavailable toast.
        if (opusInfoHolder != null && opusInfoHolder.getOpusBaseInfo() != null &&
                (opusInfoHolder.getOpusBaseInfo().getStatus() == -3 || opusInfoHolder.getOpusBaseInfo().getStatus() == -2)) {
            ToastUtils.showMessage(context, context.getString(R.string.ktv_opus_unavailable));
            return;
        }
        if (opusStatus == 4 || opusStatus == 6) {
            // Status 4 or 6 from OpusStartInfo blocks sharing with a fixed warning message.
            ToastUtils.showWarning(context, "由于对方拉黑了你，你无法分享其作品");
            return;
        }
        // The click is reported before the base-info check, so a tap that only triggers the info
        // request is still counted.
        String str = "4#" + (opusInfoHolder.getSourceType() == 0 ? "1" : "2");
        KtvStatistics.reportEvent(context, "ktv_click_share", str);
        // Without base info the info is requested and this tap ends; sharing needs another trigger
        // once it has loaded.
        if (opusInfoHolder.getOpusBaseInfo() == null) {
            opusInfoHolder.requestOpusInfo();
            return;
        }

        if (bottomBarPresenter != null) {
            bottomBarPresenter.share();
        }
    }

    public void onEventMainThread(ActionEvent event) {
        if (!active || destroyed) {
            return;
        }
        // Only action code 292 triggers the animation; every other code is ignored.
        if (event.event == 292) {
            playRotateAnimation();
        }
    }

    private void playRotateAnimation() {
        // The pivot sits at the icon's horizontal centre and 10 dp from its top, so the icon
        // swings about a point near its top edge.
        rotatingIcon.setPivotX(rotatingIcon.getWidth() / 2);
        rotatingIcon.setPivotY(DisplayUtils.dip2px(context, 10.0F));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 0f, 20f);
        // CycleInterpolator(2) maps progress to sin(4πt), so the 0 to 20 range becomes two full
        // swings between +20 and -20 degrees over 800 ms, ending back at 0.
        objectAnimator.setInterpolator(new CycleInterpolator(2));
        objectAnimator.setDuration(800);
        objectAnimator.start();
    }

    private void praiseOpus() {
        if (LogUtils.isEnabled) {
            LogUtils.logTag(TAG, "praiseOpus");
        }
        // Missing base info starts a load and returns; the praise is not retried here when it
        // arrives.
        if (opusInfoHolder.getOpusBaseInfo() == null) {
            opusInfoHolder.requestOpusInfo();
            return;
        }
        // Without a player or with type below 1 the tap does nothing, because type - 1 is sent as
        // the praise mark below.
        if (opusInfoHolder.getOpusBaseInfo().getPlayer() == null || opusInfoHolder.getOpusBaseInfo().getType() < 1) {
            return;
        }
        if (praiseInProgress)
            return;
        praiseInProgress = true;

        // Starts an APM timing record for the praise request.
        ApmReporter2.getInstance().startRecord(ApmDataEnum.KTV_PRAISE_OPUS, -2);

        PraiseRequest praiseRequest = new PraiseRequest(context);
        praiseRequest.setStatisticsKey("ktv_av_praise");
        // Sends player id, opus id, mark (type - 1), 0 and the music zone id; the callback runs on
        // the result.
        praiseRequest.request(opusInfoHolder.getOpusBaseInfo().getPlayer().getPlayerId(), opusInfoHolder.getOpusId(), opusInfoHolder.getOpusBaseInfo().getType() - 1, 0, opusInfoHolder.getMusicZoneId(), new PraiseRequest.Callback() {
            @Override
            public void onSuccess(HashMap response) {
                if (LogUtils.isEnabled) {
                    LogUtils.logInfo("PlayOpusFragment praiseOpus success");
                }
                boolean flag = false;
                // A success response with flag false, or a null response, leaves the praised state
                // and counts untouched.
                if (response != null) {
                    flag = (Boolean) response.get("flag");
                    if (flag) {
                        setPraised(true);
                        // PraiseCountEvent(1) is posted after setPraised has already redrawn the
                        // icon and posted PraiseChangedEvent2.
                        EventBus.getDefault().post(new PraiseCountEvent(1));

                        if (!TextUtils.isEmpty(opusInfoHolder.getMusicZoneId())) {
                            MusicZoneEvent musicZoneEvent = new MusicZoneEvent(2, 1, opusInfoHolder.getMusicZoneId());
                            musicZoneEvent.setPraise(true);
                            EventBus.getDefault().post(musicZoneEvent);
                        }

                        int praiseNum = -1;
                        if (opusInfoHolder.getOpusDetail() != null) {
                            // The cached count is raised by one and the new value is posted;
                            // without an opus detail -1 is posted instead.
                            opusInfoHolder.getOpusDetail().setPraiseNum(opusInfoHolder.getOpusDetail().getPraiseNum() + 1);
                            praiseNum = opusInfoHolder.getOpusDetail().getPraiseNum();
                        }
                        EventBus.getDefault().post(new PraiseChangedEvent(opusInfoHolder.getOpusBaseInfo() != null
                                ? opusInfoHolder.getOpusBaseInfo().getPlayer().getPlayerId() : 0, opusInfoHolder.getOpusId(), praiseNum, true));

                    }
                }
                // Cleared after the success handling whatever the flag, so the next praise attempt
                // is allowed.
                praiseInProgress = false;

            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                praiseInProgress = false;
                if (LogUtils.isEnabled) {
                    LogUtils.logTag(TAG, "praiseOpus fail:" + errorMsg);
                }
                // Shows the server's error message; the praised state is unchanged.
                ToastUtils.showError(context, errorMsg);
            }

        });
    }

    private void updatePraiseIcon(boolean praised, boolean showAnim) {
        if (praised) {
            praiseButton.setImageResource(R.drawable.ktv_praise_selected);
            if (showAnim) {
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.ktv_praise_anim);
                // setFillAfter(false) returns the button to its normal drawing when the animation
                // ends instead of holding the last frame.
                hyperspaceJumpAnimation.setFillAfter(false);
                praiseButton.startAnimation(hyperspaceJumpAnimation);
            }
        } else {
            // Unpraised state never animates, whatever showAnim is.
            praiseButton.setImageResource(R.drawable.ktv_praise_normal);
        }
    }


    private void cancelPraise() {
        if (LogUtils.isEnabled) {
            LogUtils.logTag(TAG, "cancelPraise");
        }
        // Same preconditions as praiseOpus, but no in-progress flag, so repeated cancels are
        // limited only by the click filter.
        if (opusInfoHolder.getOpusBaseInfo() == null) {
            opusInfoHolder.requestOpusInfo();
            return;
        }
        if (opusInfoHolder.getOpusBaseInfo().getPlayer() == null || opusInfoHolder.getOpusBaseInfo().getType() < 1) {
            return;
        }

        OpusBaseInfo opusBaseInfo = opusInfoHolder.getOpusBaseInfo();
        if (opusBaseInfo != null && opusBaseInfo.getPlayer() != null) {
            long opusId = opusBaseInfo.getOpusId();
            // The mark is type - 1, matching the value sent when praising.
            int mark = opusBaseInfo.getType() - 1;
            CancelPraiseRequest2 praiseRequest = new CancelPraiseRequest2(context);
            praiseRequest.request(opusId, mark, 0, new CancelPraiseRequest2.Callback() {
                @Override
                public void onSuccess(HashMap response) {
                    handleCancelPraiseResult(response);
                }

                public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                    // When the fragment is gone the error is dropped without a toast.
                    if (getFragment() == null)
                        return;
                    ToastUtils.showError(context, errorMsg);
                }


            });
        }

    }

    private void handleCancelPraiseResult(HashMap response) {
        boolean flag = false;
        if (response != null) {
            // The success callback can still report failure through the flag; only flag true
            // changes state.
            flag = (Boolean) response.get("flag");
        }
        if (flag) {
            setPraised(false);
            int praiseNum = -1;
            // The count is lowered only when above 0, so it never goes negative. Example: with
            // count 5 the cached value becomes 4 and 4 is posted; with count 0 or no detail, -1 is
            // posted.
            if (opusInfoHolder.getOpusDetail() != null && opusInfoHolder.getOpusDetail().getPraiseNum() > 0) {
                opusInfoHolder.getOpusDetail().setPraiseNum(opusInfoHolder.getOpusDetail().getPraiseNum() - 1);
                praiseNum = opusInfoHolder.getOpusDetail().getPraiseNum();
            }
            EventBus.getDefault().post(new PraiseChangedEvent(opusInfoHolder.getOpusBaseInfo() != null ?
                    opusInfoHolder.getOpusBaseInfo().getPlayer().getPlayerId() : 0, opusInfoHolder.getOpusId(), praiseNum, false));
            // Order differs from praising: PraiseChangedEvent comes before PraiseCountEvent(0)
            // here.
            EventBus.getDefault().post(new PraiseCountEvent(0));

            if (!TextUtils.isEmpty(opusInfoHolder.getMusicZoneId())) {
                MusicZoneEvent musicZoneEvent = new MusicZoneEvent(2, 1, opusInfoHolder.getMusicZoneId());
                musicZoneEvent.setPraise(false);
                EventBus.getDefault().post(musicZoneEvent);
            }
        }

        if (LogUtils.isEnabled) {
            // Debug log only, chosen by the flag.
            LogUtils.logDebug(flag ? "已取消点赞" : "取消点赞失败");
        }
    }

    /**
     * Does nothing when the state is unchanged, so a repeated success never replays the animation
     * or reposts PraiseChangedEvent2.
     */
    private void setPraised(boolean isPraised) {
        if (praised == isPraised)
            return;
        praised = isPraised;
        updatePraiseIcon(isPraised, true);
        EventBus.getDefault().post(new PraiseChangedEvent2(isPraised));
    }

    /**
     * It can fire up to 30 seconds after being queued, so it checks again that the page is alive,
     * active and has a share view.
     */
    private Runnable shareTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && active && shareView != null && bottomBarPresenter != null) {
                bottomBarPresenter.showShareTip(shareView);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a visible tip is dismissed here; a queued shareTipRunnable is not removed and
        // relies on its own destroyed check.
        if (bottomBarPresenter != null) {
            bottomBarPresenter.dismissShareTip();
        }
    }
}
