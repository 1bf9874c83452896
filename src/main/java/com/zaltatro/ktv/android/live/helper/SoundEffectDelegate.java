/*
 * Drives the host's sound-effect button in a live room. Once the view exists it binds the button
 * and its click listener, which plays the selected effect from local storage or, when the file is
 * not there yet, shows a toast and asks SoundEffectDownloadMgr to fetch it. An
 * OpenSoundEffectEvent plays its effect and makes it the button's effect. The first time, it also
 * shows a guide popup beside the button once layout has placed it. An event without an effect
 * hides the button. quietDownloadFile prefetches each listed effect that is not yet stored, and
 * the guide's shown state persists in SharedPrefs under KTV_LIVE_ROOM_SOUND_GUIDE.
 */
package com.zaltatro.ktv.android.live.helper;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;
import com.zaltatro.ktv.android.live.enitity.SoundEffectList;
import com.zaltatro.ktv.android.live.event.OpenSoundEffectEvent;
import com.zaltatro.ktv.android.live.flower.OnFlowerClickListener;
import com.zaltatro.ktv.android.live.flower.SoundEffectButton;
import com.zaltatro.ktv.android.live.protocol.GetSoundEffectListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.framework.service.KtvPlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SoundEffectDelegate extends BaseLiveDelegate {

    private SoundEffectButton soundBtn;
    private PopupWindow mGuidePopupWindow;
    private ViewTreeObserverRegister mViewTreeObserverRegister;
    /**
     * Mirrors the persisted guide flag so the guide is not shown again after it has appeared once.
     */
    private boolean hasShowGuide;

    public SoundEffectDelegate(KtvBaseFragment ktvBaseFragment) {
        super(ktvBaseFragment);
    }

    /**
     * Needs rootView from onViewCreated; soundBtn stays null before that, which is why the other
     * methods check it.
     */
    private void init() {
        hasShowGuide = SharedPrefs.getBoolean("KTV_LIVE_ROOM_SOUND_GUIDE", false);
        soundBtn = (SoundEffectButton) rootView.findViewById(R.id.ktv_live_room_sound_effect_button);
        soundBtn.setBtnEnable(true);
        soundBtn.setOnFlowerClickListener(new OnFlowerClickListener() {
            @Override
            public void onFlowerClick(final int num) {
                // The effect is read at click time, so the button plays whatever effect the latest
                // event set on it; with none set, a click does nothing.
                final SoundEffect effect = soundBtn.getSoundEffect();
                if (effect != null) {
                    KtvStatistics.onEvent(context, "ktv_live_host_effects", effect.getMapId());
                    // Plays only a file already stored under the current key; otherwise the
                    // download starts and the user must click again once it is done.
                    if (SoundEffectDownloadMgr.getInstance().checkFileExist(effect)) {
                        playSound(SoundEffectDownloadMgr.getInstance().getSoundPath(effect));
                    } else {
                        ToastUtils.showToast(context, "声效文件加载中，请稍候再试");
                        SoundEffectDownloadMgr.getInstance().startDownloadSound(context, effect);
                    }
                }
            }

            @Override
            public void onClickComplete(int num) {

            }
        });
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        init();
    }

    @Override
    public void onDestroyView() {
        // A guide listener still waiting for its layout pass goes with the view.
        if (mViewTreeObserverRegister != null) {
            mViewTreeObserverRegister.destroy();
        }
        super.onDestroyView();
    }

    private void setSoundBtnData(SoundEffect effect) {
        if (soundBtn != null) {
            soundBtn.setSoundEffect(effect);
        }
    }

    private void hideSoundBtn() {
        if (soundBtn != null) {
            soundBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the event's effect from its download path and makes it the button's current effect, so
     * later clicks replay the same effect.
     */
    public void onEventMainThread(OpenSoundEffectEvent event) {
        if (event.getSoundEffect() != null) {
            playSound(SoundEffectDownloadMgr.getInstance().getSoundPath
                    (event.getSoundEffect()));
            setSoundBtnData(event.getSoundEffect());

            if (!hasShowGuide) {
                if (mGuidePopupWindow == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.live_sound_effect_guide, null, false);
                    mGuidePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                            .LayoutParams.WRAP_CONTENT);
                    // The background drawable, together with outside-touchable, lets a tap outside
                    // the popup dismiss it.
                    mGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mGuidePopupWindow.setFocusable(true);
                    mGuidePopupWindow.setOutsideTouchable(true);
                }
                if (soundBtn != null) {
                    // Drops a listener from an earlier event that has not fired yet, so only one
                    // guide display is pending.
                    if (mViewTreeObserverRegister != null) {
                        mViewTreeObserverRegister.destroy();
                    }
                    mViewTreeObserverRegister = new ViewTreeObserverRegister();
                    // The button's screen position is only known after layout, so the popup waits
                    // for the next global layout pass.
                    mViewTreeObserverRegister.observe(soundBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            soundBtn.getLocationOnScreen(location);
                            // Placed 40dp left of and 65dp below the button's top-left corner on
                            // screen.
                            mGuidePopupWindow.showAtLocation(soundBtn, Gravity.NO_GRAVITY, location[0]
                                    - DisplayUtils.dpToPx(context, 40.0F), location[1] + DisplayUtils.dpToPx(context, 65.0F));
                            // Persisted and mirrored in hasShowGuide so later events skip the
                            // guide; destroying the register stops further layout passes from
                            // showing it again.
                            SharedPrefs.putBoolean("KTV_LIVE_ROOM_SOUND_GUIDE", true);
                            hasShowGuide = true;
                            mViewTreeObserverRegister.destroy();
                        }
                    });
                }
            }
        } else {
            hideSoundBtn();
        }
    }

    private void playSound(String filePath) {
        KtvPlaybackService.getInstance().playEffect(filePath);
    }

    /**
     * Fetches the effect list and starts a download for each entry that has a sound URL and no
     * stored file; a failed request is only logged and nothing is played.
     */
    public void quietDownloadFile() {
        new GetSoundEffectListProtocol(context).request(new GetSoundEffectListProtocol.Callback() {
            @Override
            public void onSuccess(SoundEffectList soundEffectList) {
                if (soundEffectList != null) {
                    for (SoundEffect effect : soundEffectList.getSoundEffectList()) {
                        if (effect != null && !TextUtils.isEmpty(effect.getSoundUrl()) && !SoundEffectDownloadMgr
                                .getInstance().checkFileExist(effect)) {
                            SoundEffectDownloadMgr.getInstance().startDownloadSound(context, effect);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                CacheUtils.logError("SoundEffectDelegate", errMsg + errCode);
            }
        });
    }
}
