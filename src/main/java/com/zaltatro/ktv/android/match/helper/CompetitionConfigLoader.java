/*
 * Fetches the competition configuration on each loadConfig call, posts it on the default EventBus
 * and copies its switches into JudgesPreferences. It then decides whether to show the judge-level
 * guide. The protocol callback hands the config to onConfigLoaded, which may attach a
 * JudgeLevelUpgradeDelegate to the fragment, waits on a new thread until the fragment reports its
 * first start, and continues on the main thread. The fragment is held only weakly, so every step
 * re-reads it and stops once it is gone or no longer alive. setSessionEnabled and
 * setAutoShowEnabled take effect only if called before the config arrives.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.dto.sing.match.CompetitionConfig;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.match.dialog.JudgeLevelGuideDialog;
import com.zaltatro.ktv.android.match.model.JudgeDataChangedEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CompetitionConfigProtocol;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompetitionConfigLoader {
    /**
     * When false, the guide dialog is never loaded and the flow goes straight to the delegate's
     * judge-info load, as if the guide had already been shown.
     */
    private boolean autoShowEnabled = true;
    private Context context;
    /**
     * Created only in onConfigLoaded when sessionEnabled is true and stays null otherwise, which
     * onCompleted checks before using it.
     */
    private JudgeLevelUpgradeDelegate playerFragment;
    /**
     * Weak, so the async callbacks below do not keep the fragment reachable; getFragment returns
     * null once it is collected.
     */
    private WeakReference<KtvBaseFragment> fragmentRef;
    private CompetitionConfigProtocol configRequest;
    private boolean sessionEnabled = false;

    public CompetitionConfigLoader(Context context, KtvBaseFragment fragment) {
        this.configRequest = new CompetitionConfigProtocol(context);
        this.fragmentRef = new WeakReference<>(fragment);
        this.context = context;
    }

    public void setSessionEnabled(boolean enabled) {
        this.sessionEnabled = enabled;
    }

    public void setAutoShowEnabled(boolean enabled) {
        this.autoShowEnabled = enabled;
    }

    public KtvBaseFragment getFragment() {
        return this.fragmentRef.get();
    }

    public void loadConfig() {
        this.configRequest.queryCompetitionConfig(new CompetitionConfigProtocol.CompetitionConfigCallback() {
            @Override
            public void onSuccess(final CompetitionConfig config) {
                // A null config is ignored entirely: no event, no preference writes and no guide
                // check.
                if (config != null) {
                    EventBus.getDefault().post(new JudgeDataChangedEvent(config));
                    JudgesPreferences.getInstance().setCanvassSwitch(config.getJudgeCanvassSwitch());
                    JudgesPreferences.getInstance().setLevelSwitch(config.getJudgeLevelSwitch());
                    // Runs after the level switch is stored but before the mystery gift, masked
                    // singer and original opus values are written; onConfigLoaded reads the level
                    // switch from the config object, not from preferences.
                    CompetitionConfigLoader.this.onConfigLoaded(config);
                    // The stored mystery gift JSON is replaced only when the config carries one,
                    // so a missing gift leaves the previous value in place.
                    if (config.getMysteryGift() != null) {
                        JudgesPreferences.getInstance().setMysteryGift(JsonUtils.toJson(config.getMysteryGift()));
                    }
                    JudgesPreferences.getInstance().setMaskedSingerSwitch(config.getMaskedSingerSwitch());
                    JudgesPreferences.getInstance().setOriginalOpusSwitch(config.getOriginalOpusSwitch());
                    JudgesPreferences.getInstance().setOriginalOpusVolume(config.getOriginalOpusvolumeNum());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
            }
        });
    }

    private void onConfigLoaded(final CompetitionConfig config) {
        // The delegate is added to the fragment right away, before the start wait below, so it is
        // registered even if the guide is never shown.
        if (this.sessionEnabled && getFragment() != null) {
            this.playerFragment = new JudgeLevelUpgradeDelegate(getFragment(), this.context);
            getFragment().addDelegate(this.playerFragment);
        }
        // Emits once on a fresh thread after the wait ends, then runs onCompleted on the main
        // thread, where the dialog and delegate can touch UI. The wait also ends if the fragment
        // is collected, which the main-thread checks then catch.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Busy-waits on the background thread until the fragment has started
                while (CompetitionConfigLoader.this.getFragment() != null && !CompetitionConfigLoader.this.getFragment().isFragmentFirstStartInvoked()) {
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object obj) {
            }

            @Override
            public void onCompleted() {
                // Everything below needs a live fragment and a level switch of exactly 1; any
                // other switch value ends the flow with no further effect.
                if (CompetitionConfigLoader.this.getFragment() != null && CompetitionConfigLoader.this.getFragment().isAlive() && config.getJudgeLevelSwitch() == 1) {
                    // If auto show is off or the guide was already shown, the delegate loads judge
                    // info with no preloaded value; otherwise the guide image is fetched and the
                    // dialog shown, and the delegate is not called here.
                    if (!CompetitionConfigLoader.this.autoShowEnabled || JudgesPreferences.getInstance().isLevelGuideShown()) {
                        if (CompetitionConfigLoader.this.sessionEnabled && CompetitionConfigLoader.this.playerFragment != null) {
                            CompetitionConfigLoader.this.playerFragment.loadJudgeInfo((JudgeInfo) null);
                        }
                    } else {
                        // The fragment may die while Glide downloads the bitmap, so the result is
                        // checked again before use.
                        Glide.with(CompetitionConfigLoader.this.context).load("http://img.example/v2/sing_img/20171127145915739976.png").asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // A recycled bitmap cannot be drawn, so it is skipped along with a
                                // null result or a dead fragment.
                                if (CompetitionConfigLoader.this.getFragment() != null && CompetitionConfigLoader.this.getFragment().isAlive() && resource != null && !resource.isRecycled()) {
                                    new JudgeLevelGuideDialog(CompetitionConfigLoader.this.context).showWithImage(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }
}
