/*
 * Loads the competition configuration once and spreads it across the app. requestConfig sends the
 * request. A non-null result is posted on the EventBus, its switches are copied into the
 * JudgeStateHelper singleton, and applyConfig runs. applyConfig waits on a background thread until
 * the fragment has had its first start. It then switches to the main thread and either shows the
 * judge badge poster or asks the judge delegate to load. The fragment is held weakly, so every
 * step re-checks getFragment() for null before touching it.
 */
package com.zaltatro.ktv.android.match.helper;

import rx.Observable;
import rx.Subscriber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zaltatro.dto.sing.match.CompetitionConfig;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.JsonHelper;
import com.zaltatro.ktv.android.match.dialog.JudgeBadgeDialog;
import com.zaltatro.ktv.android.match.event.CompetitionConfigEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CompetitionConfigRequest;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 比赛活动的详细配置
 * 
 */

public class CompetitionConfigHelper {
    private Context context;
    /**
     * Cleared once the fragment is garbage collected, after which getFragment() returns null and
     * every later step is skipped.
     */
    private WeakReference<KtvBaseFragment> fragmentRef;// 用于存储当前的Fragment，避免内存泄露
    private CompetitionConfigRequest configRequest;

    private boolean posterEnabled = true;
    /**
     * Read both when the config arrives and again on the main thread, so it must be set before the
     * response comes back to take effect.
     */
    private boolean judgeEnabled = false;
    private JudgeLevelUpgradeDelegate judgeDisplay;

    public CompetitionConfigHelper(Context context, KtvBaseFragment fragment) {
        configRequest = new CompetitionConfigRequest(context);
        fragmentRef = new WeakReference<KtvBaseFragment>(fragment);
        this.context = context;
    }

    public void setJudgeEnabled(boolean judgeEnabled) {
        this.judgeEnabled = judgeEnabled;
    }

    public void setPosterEnabled(boolean posterEnabled) {
        this.posterEnabled = posterEnabled;
    }

    public KtvBaseFragment getFragment() {
        return fragmentRef.get();
    }

    /**
     * A failed request is ignored, so no event is posted and no switch in JudgeStateHelper
     * changes.
     */
    public void requestConfig() {
        configRequest.request(new CompetitionConfigRequest.CompetitionConfigCallback() {

            @Override
            public void success(Object obj) {
                onConfigLoaded((CompetitionConfig) obj);
            }

            public void onConfigLoaded(CompetitionConfig config) {
                // A null config leaves every earlier setting in JudgeStateHelper as it was.
                if (config != null) {
                    EventBus.getDefault().post(new CompetitionConfigEvent(config));

                    JudgeStateHelper.getInstance().setJudgeCanvassSwitch(config.getJudgeCanvassSwitch());
                    JudgeStateHelper.getInstance().setJudgeLevelSwitch(config.getJudgeLevelSwitch());
                    applyConfig(config);

                    // The gift is stored as JSON only when present, so a config without one keeps
                    // any previously saved value.
                    if (config.getMysteryGift() != null) {// 保存神秘礼物信息
                        JudgeStateHelper.getInstance().setMysteryGift(JsonHelper.toJson(config.getMysteryGift()));
                    }
                    JudgeStateHelper.getInstance().setMaskedSingerSwitch(config.getMaskedSingerSwitch());
                    JudgeStateHelper.getInstance().setOriginalOpusSwitch(config.getOriginalOpusSwitch());
                    JudgeStateHelper.getInstance().setOriginalOpusVolumeNum(config.getOriginalOpusvolumeNum());
                }
            }

            @Override
            public void fail(int arg0, String tag, ProtocolError arg2) {
            }
        });
    }

    private void applyConfig(final CompetitionConfig config) {
        // The delegate is created only here, so judgeDisplay stays null when judging is disabled
        // or the fragment is already gone.
        if (judgeEnabled && getFragment() != null) {
            judgeDisplay = new JudgeLevelUpgradeDelegate(getFragment(), context);
            getFragment().addDelegate(judgeDisplay);
        }

        // 等待Fragment首次启动后再在主线程处理
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                // Polls until the fragment is either collected or reports its first start; a
                // collected fragment also ends the wait so the subscriber still completes.
                while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {

                }
                s.onNext(null);
                s.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // The fragment may have died during the wait, so it is checked again on the main
                // thread before any UI work.
                if (getFragment() != null && getFragment().isAlive()) {
                    if (config.getJudgeLevelSwitch() == 1) {
                        // The poster wins over the delegate: with the level switch at 1,
                        // posterEnabled true and the badge not yet shown, only the dialog path
                        // runs.
                        if (posterEnabled && !JudgeStateHelper.getInstance().hasShownJudgeBadge()) {
                            com.bumptech.glide.Glide.with(context).load("http://img.cdn.example/v2/sing_img/20171127145915739976.png").asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                                @Override
                                public void onLoadFailed(Exception arg0, Drawable arg1) {
                                }

                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    // The image loads asynchronously, so the fragment and the
                                    // bitmap are checked again before the dialog is shown.
                                    if (getFragment() != null && getFragment().isAlive() && resource != null && !resource.isRecycled()) {
                                        new JudgeBadgeDialog(context).showWithPhoto(resource);
                                    }
                                }
                            });

                        } else if (judgeEnabled && judgeDisplay != null) {
                            // Reached only when the level switch is 1 and the poster path is
                            // skipped.
                            judgeDisplay.loadJudgeInfo((JudgeInfo) null);
                        }
                    }
                }
            }

            @Override
            public void onNext(Object t) {
            }

            @Override
            public void onError(Throwable e) {
            }

        });
    }

}
