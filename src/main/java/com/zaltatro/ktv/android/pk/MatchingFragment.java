/*
 * Runs the matching state. On bind it shows the user's own song and rank, starts a looping Lottie,
 * an avatar carousel and a per-second clock, and asks PkFollowApi for a rival. Empty or failed
 * replies are retried after a delay that grows with the seconds on the clock. Error 30033 from the
 * third attempt on, or reaching pkHost.maxWaitSecond, shows the no-rival screen, which stops
 * everything and turns the cancel button into a retry. A found rival is stored in
 * pkHost.matchRival; onMatchFound enforces a 1.5 s minimum, starts the rival's accompaniment and,
 * once the host is ready, switches to MatchSuccessFragment. Each outcome is tracked with the time
 * since bind.
 */
package com.zaltatro.ktv.android.pk;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zaltatro.android.app.player.utils.ViewAnimUtils;
import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.android.child.content.entity.SongInfoBean;
import com.zaltatro.android.child.pk.api.PkFollowApi;
import com.zaltatro.android.child.pk.bean.MatchRivalBean;
import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.useraccount.utils.RxUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.pk.animation.PkAvatarCarousel;
import com.zaltatro.ktv.android.pk.widget.PkInfoDetailLayout;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 匹配状态
 */
public class MatchingFragment extends BasePkFragment
        implements View.OnClickListener {

    private TextView titleTv;
    private TextView timerTv;
    private TextView cancelBtn;
    private PkInfoDetailLayout rivalInfo;

    private LottieAnimationView matchAnimView;

    /**
     * startTime is reset on every startMatching and drives the 1.5 s minimum; searchStartTime is
     * set once per bind and gives the duration in every tracked result, retries included.
     */
    private long startTime;
    private int elapsedSeconds;
    /**
     * True while the no-rival screen is shown; it turns the cancel button into a retry and keeps
     * onResume from restarting the animations.
     */
    private boolean noRival;
    private Subscription timerSubscription;
    private Subscription matchSubscription;

    /**
     * Counts replies and errors since the last startMatching; only the 30033 give-up rule reads
     * it.
     */
    private int retryCount;
    private PkAvatarCarousel avatarGroup;
    private long searchStartTime;

    @Override
    protected void initViews() {
        super.initViews();
        titleTv = rootView.findViewById(ResourceIds.ViewIds.pk_state_title);
        timerTv = rootView.findViewById(ResourceIds.ViewIds.pk_match_timer);
        cancelBtn = rootView.findViewById(ResourceIds.ViewIds.pk_match_cancel);

        matchAnimView = rootView.findViewById(ResourceIds.ViewIds.pk_match_anim);
        rivalInfo = rootView.findViewById(ResourceIds.ViewIds.pk_self_info);

        matchAnimView.setImageAssetsFolder("images");
        matchAnimView.setAnimation("pk_match.json");
        matchAnimView.setRepeatCount(LottieDrawable.INFINITE);  // 无限循环
        cancelBtn.setOnClickListener(this);

        this.avatarGroup = new PkAvatarCarousel(pkHost);
        avatarGroup.setImages(
                (ImageView) rootView.findViewById(ResourceIds.ViewIds.pk_match_avatar_1),
                (ImageView) rootView.findViewById(ResourceIds.ViewIds.pk_match_avatar_2),
                (ImageView) rootView.findViewById(ResourceIds.ViewIds.pk_match_avatar_3),
                (ImageView) rootView.findViewById(ResourceIds.ViewIds.pk_match_avatar_4)
        );
    }

    @Override
    protected void bindData(Object args) {
        super.bindData(args);
        showMatchingLayout();
        checkSongPrivilege();
        searchStartTime = SystemClock.elapsedRealtime();
    }

    private void checkSongPrivilege() {
        pkHost.recordDelegate.checkPrivilege(pkHost.songParams, rootView);
    }

    protected void onMatchFound() {
        // Waits until at least 1.5 s have passed since startMatching. If 400 ms have passed,
        // timerRunnable runs this method again 1100 ms later, when remaining is no longer
        // positive.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        long remaining = 1500 - elapsed;  // 从开始匹配起至少等待1.5秒
        if (remaining > 0) {
            this.rootView.postDelayed(timerRunnable, remaining);
            return;
        }
        if (this.pkHost.matchRival != null) {
            SongInfoBean songInfo = this.pkHost.matchRival.getSongInfo();
            if (songInfo != null) {
                // Any failure while walking the song's album chain or starting the accompaniment
                // is only logged; the readiness check below still runs.
                try {
                    String fileHash = songInfo.getAlbum_info().getAudio_info().getHash();
                    String songName = songInfo.getSong_name();
                    String singName = songInfo.getAlbum_info().getBase().getAuthor_name();
                    long songId = songInfo.getSong_id();
                    this.pkHost.recordDelegate.startSingAccompany(fileHash, songName, singName, songId);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
        // If the host is not ready yet, nothing switches here; onDataChanged calls back in as more
        // data arrives.
        if (this.pkHost.isPkReady()) {
            switchTo(MatchSuccessFragment.class);
            StatTracker.track(new StatEvent(StatKeys.PK_MATCH_RESULT)
                                  .put("svar1", "匹配成功")
                                  .put("duration", String.valueOf(
                                          SystemClock.elapsedRealtime() - searchStartTime))
            );
        }
    }

    /**
     * More of the PK's data arrived (the host calls this while matching): a rival already found
     * goes on once the PK is ready.
     */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (this.pkHost.matchRival != null && this.pkHost.isPkReady()) {
            onMatchFound();
        }
    }

    private final Runnable retryRunnable = new Runnable() {
        @Override public void run() {
            requestMatchRival();
        }
    };

    private void requestMatchRival() {
        // Each reply or error counts one attempt. A null reply, an error, or a failure other than
        // the give-up case posts retryRunnable after nextRetryDelay; a success stores the rival on
        // the host and goes to onMatchFound.
        matchSubscription =
                PkFollowApi.matchRival(Integer.valueOf(this.pkHost.userRank.userid))
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Action1<BaseResponse<MatchRivalBean>>() {
                               @Override
                               public void call(BaseResponse<MatchRivalBean> response) {
                                   retryCount++;
                                   if (response == null) {
                                       rootView.postDelayed(retryRunnable, nextRetryDelay());
                                       return;
                                   }
                                   if (response.isSuccess() && response.data != null) {
                                       pkHost.matchRival = response.data;
                                       onMatchFound();
                                   } else {
                                       // Gives up on 30033 only from the third attempt; the first
                                       // two 30033 replies still retry.
                                       if (response.errcode == 30033 && retryCount >= 3) {
                                           // 匹配不到对手
                                           showNoRivalFound();
                                           StatTracker.track(new StatEvent(StatKeys.PK_MATCH_RESULT)
                                                                 .put("svar1", "匹配不到对手")
                                                                 .put("duration", String.valueOf(
                                                                         SystemClock.elapsedRealtime() -
                                                                                 searchStartTime))
                                           );
                                       } else {
                                           rootView.postDelayed(retryRunnable, nextRetryDelay());
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   retryCount++;
                                   rootView.postDelayed(retryRunnable, nextRetryDelay());
                               }
                           });
    }

    /**
     * 下次重试的延迟
     *
     * @return 毫秒数
     */
    private int nextRetryDelay() {
        // Depends on the seconds on the clock, not on attempts: at 25 s a retry waits 1500 ms, and
        // from 90 s on it waits 4000 ms.
        if (elapsedSeconds < 10) {
            return 1000;
        }
        if (elapsedSeconds < 30) {
            return 1500;
        }
        if (elapsedSeconds < 60) {
            return 2000;
        }
        if (elapsedSeconds < 90) {
            return 3000;
        }
        return 4000;
    }

    private void showMatchingLayout() {
        // rivalInfo is filled from the host's own songParams and userRank.
        ViewAnimUtils.showViews(new View[]{titleTv, rivalInfo, cancelBtn});

        rivalInfo.setCover(this.pkHost.songParams.coverUrl, this.pkHost.songParams.songName);
        rivalInfo.setParams(PkInfoDetailLayout.RankUserInfo.fromRankBean(this.pkHost.userRank));

        startMatching();
    }

    /**
     * Posted by onMatchFound to run it again once the 1.5 s minimum has passed; onDetach removes
     * it.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override public void run() {
            onMatchFound();
        }
    };

    private void startMatching() {
        ViewAnimUtils.showViews(new View[]{timerTv, matchAnimView});
        titleTv.setText("正在匹配对手");
        timerTv.setText(null);
        cancelBtn.setText("取消匹配");
        startTime = SystemClock.elapsedRealtime();
        avatarGroup.startRotation();
        matchAnimView.playAnimation();

        noRival = false;
        elapsedSeconds = 1;  // 界面数字从1开始
        updateTimerText();
        // interval first fires one second after subscribing, so the display goes 00:01, 00:02 and
        // on, updated on the main thread.
        timerSubscription =
                Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                elapsedSeconds++;
                                updateTimerText();
                            }
                        }, RxUtils.DEFAULT_ERROR_ACTION);

        // Resetting retryCount here gives a retry from the no-rival screen three more attempts
        // before 30033 gives up again.
        retryCount = 0;
        requestMatchRival();
    }

    private void updateTimerText() {
        // 75 s gives sec 15 and min 1, shown as 01:15.
        int sec = elapsedSeconds % 60;
        int min = (elapsedSeconds - sec) / 60;
        timerTv.setText(String.format(Locale.CHINA, "%02d:%02d", min, sec));
        // Reaching maxWaitSecond ends matching; otherwise, from 90 s on, the title changes, which
        // can only be seen if maxWaitSecond is above 90.
        if (elapsedSeconds >= pkHost.maxWaitSecond) {
            showNoRivalFound();
            StatTracker.track(new StatEvent(StatKeys.PK_MATCH_RESULT)
                                  .put("svar1", "匹配超时")
                                  .put("duration", String.valueOf(
                                          SystemClock.elapsedRealtime() - searchStartTime))
            );
        } else if (elapsedSeconds >= 90) {
            titleTv.setText("努力匹配中");
        }
    }

    /**
     * Stops the clock, the pending request and any posted retry; the posted timerRunnable is
     * removed only in onDetach.
     */
    private void stopMatching() {
        RxUtils.unsubscribe(new Subscription[]{timerSubscription, matchSubscription});
        this.rootView.removeCallbacks(retryRunnable);
        matchAnimView.cancelAnimation();
        avatarGroup.stopRotation();
    }

    private void showNoRivalFound() {
        // Stops the clock, request, retries and animations, then hides the clock and animation
        // while keeping the title and button visible.
        noRival = true;
        titleTv.setText("暂时找不到合适的对手");
        cancelBtn.setText("再次匹配");
        stopMatching();
        ViewAnimUtils.hideViews(new View[]{timerTv, matchAnimView});
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        stopMatching();
        this.rootView.removeCallbacks(retryRunnable);
        // Also drops a pending timerRunnable so that onMatchFound cannot run after this state has
        // been left.
        this.rootView.removeCallbacks(timerRunnable);
        ViewAnimUtils.hideViews(new View[]{timerTv, matchAnimView, cancelBtn});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animations stopped by the no-rival screen stay stopped until the user presses retry.
        if (!noRival) {
            matchAnimView.resumeAnimation();
            avatarGroup.startRotation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        matchAnimView.pauseAnimation();
        avatarGroup.stopRotation();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            // After no rival was found, the same button retries and restarts the clock and
            // request; otherwise it ends the whole PK and tracks a cancel with the time since
            // bind.
            if (noRival) {
                startMatching();
            } else {
                pkHost.finish();
                StatTracker.track(new StatEvent(StatKeys.PK_MATCH_CANCEL));
                StatTracker.track(new StatEvent(StatKeys.PK_MATCH_RESULT)
                                      .put("svar1", "取消匹配")
                                      .put("duration", String.valueOf(
                                              SystemClock.elapsedRealtime() - searchStartTime))
                );
            }
        }
    }
}
