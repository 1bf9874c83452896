/*
 * Drives the live room's sound effect button: when tapping stops, the button's current effect
 * plays if its file is on disk, and otherwise a toast shows and the download starts.
 * SoundEffectEvent sets the effect the button holds and plays or fetches it; on the first such
 * event it also shows a guide popup below the button, while an event with no effect hides the
 * button. loadSoundEffects prefetches each listed effect that has a URL and is not yet downloaded,
 * so later taps can play at once. SoundEffectFileManager tracks the files and
 * KtvPlaybackController plays them.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;
import com.zaltatro.ktv.android.live.enitity.SoundEffectList;
import com.zaltatro.ktv.android.live.event.SoundEffectEvent;
import com.zaltatro.ktv.android.live.flower.FlowerClickListener;
import com.zaltatro.ktv.android.live.flower.SoundEffectButton;
import com.zaltatro.ktv.android.live.protocol.SoundEffectListRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SoundEffectDelegate  extends LiveBaseDelegate {
    private SoundEffectButton soundEffectButton;
    private PopupWindow guidePopup;
    /**
     * Read from KTV_LIVE_ROOM_SOUND_GUIDE when the button is bound and set once the popup is
     * shown, so the guide is not shown again after the preference is stored.
     */
    private boolean guideShown;
    /**
     * Non-null once a layout listener has been registered; it is never reset, so the popup is
     * scheduled at most once per delegate.
     */
    private ViewTreeObserverRegister globalLayoutRegister;
    public SoundEffectDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    private void initSoundEffectButton() {
        guideShown = KtvPreferences.getBoolean("KTV_LIVE_ROOM_SOUND_GUIDE", false);
        // Reads the inherited contentView, so this runs only after super.onViewCreated.
        soundEffectButton = (SoundEffectButton) contentView.findViewById(ViewIds.live_sound_effect_button);
        soundEffectButton.setBtnEnable(true);
        soundEffectButton.setOnFlowerClickListener(new FlowerClickListener() {
            // Single hits are not handled; all the work happens in onHitStopped, once tapping
            // stops.
            @Override
            public void onHit(int hitTimes) {

            }

            @Override
            public void onHitStopped(int stopHitTimes) {
                SoundEffect soundEffect = soundEffectButton.getSoundEffect();
                if (soundEffect != null) {
                    // The statistic is sent with the effect's map id on every finished tap, before
                    // the download check.
                    KtvStatistics.onEvent(activity, "ktv_live_host_effects", soundEffect.getMapId());
                    if (SoundEffectFileManager.getInstance().isDownloaded(soundEffect)) {
                        showMessage(SoundEffectFileManager.getInstance().getFilePath(soundEffect));
                    } else {
                        ToastUtils.show(activity, "声效文件加载中，请稍候再试");
                        SoundEffectFileManager.getInstance().download(activity, soundEffect);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(final View contentView) {
        super.onViewCreated(contentView);
        initSoundEffectButton();
    }

    private void applyEffect(SoundEffect e) {
        if (soundEffectButton != null) {
            soundEffectButton.setSoundEffect(e);
        }
    }

    private void hideButton() {
        if (soundEffectButton != null) {
            soundEffectButton.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(SoundEffectEvent event) {
        if (event.getSoundEffect() != null) {
            // Plays only effects already on disk. Otherwise the download starts.
            if (SoundEffectFileManager.getInstance().isDownloaded(event.getSoundEffect())) {
                showMessage(SoundEffectFileManager.getInstance().getFilePath(event.getSoundEffect()));
            } else {
                SoundEffectFileManager.getInstance().download(activity, event.getSoundEffect());
            }
            // The button gets the effect even while its file is still downloading; a tap in that
            // state shows the loading toast and requests the download again.
            applyEffect(event.getSoundEffect());
            // 首次收到声效时在按钮旁显示引导弹窗
            if (!guideShown) {
                if (guidePopup == null) {
                    View contentView = LayoutInflater.from(activity)
                            .inflate(LayoutIds.live_sound_effect_guide, null, false);
                    guidePopup = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable together with outside-touchable lets the popup close
                    // when the user touches outside it.
                    guidePopup.setBackgroundDrawable(new BitmapDrawable());
                    guidePopup.setFocusable(true);
                    guidePopup.setOutsideTouchable(true);
                }

                if (soundEffectButton !=null && globalLayoutRegister == null) {
                    globalLayoutRegister = new ViewTreeObserverRegister();
                    // The popup needs the button's screen position, which is known only after
                    // layout, so it is placed on the next global layout: 40 dp left of the button
                    // and 65 dp below its top.
                    globalLayoutRegister.register(soundEffectButton, new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            soundEffectButton.getLocationOnScreen(location);
                            guidePopup.showAtLocation(soundEffectButton, Gravity.NO_GRAVITY
                                    , location[0] - ScreenUtils.dip2px(activity, 40f), location[1] + ScreenUtils.dip2px(activity, 65f));
                            KtvPreferences.putBoolean("KTV_LIVE_ROOM_SOUND_GUIDE", true);
                            guideShown = true;
                            // Unregistering after the first layout keeps later layouts from
                            // showing the popup again.
                            globalLayoutRegister.unregister();
                        }
                    });

                }
            }
        } else {
            hideButton();
        }
    }

    private void showMessage(String filePath) {
        KtvPlaybackController.getInstance().playSoundEffect(filePath);
    }

    public void loadSoundEffects() {
        new SoundEffectListRequest(activity).request(new SoundEffectListRequest.Callback() {
            @Override
            public void success(Object o) {
                cacheEffects((SoundEffectList) o);
            }

            public void cacheEffects(SoundEffectList soundEffectList) {
                if (soundEffectList == null) {
                    return;
                }
                for (SoundEffect effect : soundEffectList.getSoundEffectList()) {
                    // Null effects, effects without a sound URL, and effects whose file is already
                    // on disk are skipped.
                    if (effect != null && !TextUtils.isEmpty(effect.getSoundUrl()) && !SoundEffectFileManager.getInstance().isDownloaded(effect)) {
                        SoundEffectFileManager.getInstance().download(activity, effect);
                    }
                }
            }

            @Override
            public void fail(int i, String s, ProtocolError protocolError) {
                // A failed list request is only logged; no retry is made.
                DebugLog.log("SoundEffectDelegate", s + i);
            }
        });
    }

}
