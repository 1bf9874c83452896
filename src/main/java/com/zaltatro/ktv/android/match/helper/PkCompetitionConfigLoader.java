/*
 * Fetches the competition config, posts it on the default EventBus as a MatchConfigHolder and
 * copies its switches into JudgePreference. handleConfig may then attach a
 * JudgeLevelUpgradeDelegate to the fragment. A background thread waits until the fragment reports
 * its first start or is collected, and the main thread then decides which guide dialog, if any, to
 * show. The fragment is held only weakly, so each use re-reads getFragment(). setPkHelperEnabled
 * must be called before the config arrives for a delegate to exist, while setShowJudgeLevel is
 * read only when the wait ends.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.dto.sing.match.CompetitionConfig;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.dialog.JudgeLevelTipDialog;
import com.zaltatro.ktv.android.match.dialog.MatchConfirmDialog;
import com.zaltatro.ktv.android.match.model.MatchConfigHolder;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CompetitionConfigRequest;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkCompetitionConfigLoader {

    /**
     * Weak, so a pending request or the waiting thread does not keep a destroyed fragment
     * reachable; once it is cleared, the wait loop ends.
     */
    private WeakReference<KtvBaseFragment> fragmentRef;
    private Context context;
    private boolean showJudgeLevelDialog = true;
    private boolean pkHelperEnabled = false;
    private CompetitionConfigRequest configProtocol;
    private JudgeLevelUpgradeDelegate pkHelper;

    public PkCompetitionConfigLoader(Context context, KtvBaseFragment fragment) {
        this.configProtocol = new CompetitionConfigRequest(context);
        this.fragmentRef = new WeakReference<>(fragment);
        this.context = context;
    }

    public void setPkHelperEnabled(boolean enabled) {
        this.pkHelperEnabled = enabled;
    }

    public void setShowJudgeLevel(boolean show) {
        this.showJudgeLevelDialog = show;
    }

    public KtvBaseFragment getFragment() {
        return fragmentRef.get();
    }

    public void loadCompetitionConfig() {
        this.configProtocol.loadCompetitionConfig(new CompetitionConfigRequest.Callback() {
            @Override
            public void onSuccess(final CompetitionConfig config) {
                // A null config is ignored: nothing is posted and the stored switches keep their
                // previous values.
                if (config != null) {
                    EventBus.getDefault().post(new MatchConfigHolder(config));
                    JudgePreference.getInstance().setCanvassSwitch(config.getJudgeCanvassSwitch());
                    JudgePreference.getInstance().setLevelSwitch(config.getJudgeLevelSwitch());

                    handleConfig(config);

                    // The stored gift JSON is overwritten only when a gift is present; otherwise
                    // the earlier string stays.
                    if (config.getMysteryGift() != null) {
                        String jsonMysteryGift = JsonUtils.toJson(config.getMysteryGift());
                        JudgePreference.getInstance().setMysteryGiftConfig(jsonMysteryGift);
                    }
                    JudgePreference.getInstance().setMaskedSingerSwitch(config.getMaskedSingerSwitch());
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError error) {
            }
        });
    }

    private void handleConfig(final CompetitionConfig config) {
        // The fragment is fetched again instead of cached because the weak reference can clear
        // between calls; each handleConfig call assigns a new delegate to pkHelper.
        if (this.pkHelperEnabled && getFragment() != null) {
            this.pkHelper = new JudgeLevelUpgradeDelegate(getFragment(), this.context);
            getFragment().addDelegate(this.pkHelper);
        }
        // The wait runs on Schedulers.newThread() so it does not block the UI thread, and results
        // come back on the main thread where dialogs can be shown; either exit of the loop emits
        // once and completes.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                waitForFragment(subscriber);
            }

            // busy-waits until the fragment has started or is gone
            public void waitForFragment(Subscriber<? super Object> subscriber) {
                while (getFragment() != null) {
                    if (getFragment().isFragmentFirstStartInvoked()) {
                        break;
                    }
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // The wait may have ended because the fragment was collected, so it is
                        // checked again, together with isAlive, before any dialog is built.
                        if (getFragment() != null && getFragment().isAlive()) {
                            // The masked singer guide takes priority and returns early, skipping
                            // the judge level handling; it needs switch value 1, an unshown guide
                            // and a JudgesMainFragment.
                            if (config.getMaskedSingerSwitch() == 1 && !JudgePreference.getInstance().isMaskedSingerGuideShown() && (getFragment() instanceof JudgesMainFragment)) {
                                new MatchConfirmDialog(context).show();
                                return;
                            }
                            if (config.getJudgeLevelSwitch() == 1) {
                                // The level tip wins when enabled and unseen; otherwise the
                                // delegate loads judge info, but only if it was created in
                                // handleConfig.
                                if (PkCompetitionConfigLoader.this.showJudgeLevelDialog && !JudgePreference.getInstance().isLevelGuideShown()) {
                                    new JudgeLevelTipDialog(context).show();
                                } else if (PkCompetitionConfigLoader.this.pkHelperEnabled && PkCompetitionConfigLoader.this.pkHelper != null) {
                                    PkCompetitionConfigLoader.this.pkHelper.loadJudgeInfo((JudgeInfo) null);
                                }
                            }
                        }
                    }

                    public void onError(Throwable e) {
                    }

                    public void onNext(Object o) {
                    }
                });
    }
}
