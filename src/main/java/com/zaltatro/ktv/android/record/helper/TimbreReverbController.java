/*
 * Drives the timbre and reverb adjustment panel of the record-play screen. It loads per-mode
 * slider positions from KtvPreferences, binds two seek bars and turns slider positions into effect
 * parameters through fixed 19-entry lookup tables. showPanel moves the shared panel into the right
 * container and shows one mode's layout; selectMode then stores the mode, syncs the bars, applies
 * the effect and tints the bars. A user drag writes the new position to preferences at once and
 * calls applyEffect, which sends table values to AudioEffectManager for modes 1–4 and raw 0–100
 * values for mode 5. initView must run before showPanel, reset or selectMode, because those use
 * the bound views.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.util.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.util.ColorPalette;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.android.record.view.VolumnSeekBar;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 音色混响面板控制器
 * 负责管理各模式的音色、混响参数和进度条交互
 */
public class TimbreReverbController extends KtvBaseDelegate {

    // 录歌模式参数
    private static final int[] timbreRecordValues = new int[]{70, 76, 81, 87, 92, 98, 103, 109, 114, 120, 133, 146, 159, 172, 186, 199, 212, 225, 238};
    // 混响录歌模式参数
    private static final int[] reverbRecordValues = new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 103, 117, 130, 143, 157, 170, 183, 197, 210};
    // K歌模式参数
    private static final int[] timbreKtvValues = new int[]{63, 66, 69, 71, 74, 77, 80, 82, 85, 88, 92, 97, 101, 105, 110, 114, 118, 123, 127};
    // 混响K歌模式参数
    private static final int[] reverbKtvValues = new int[]{50, 61, 72, 83, 94, 106, 117, 128, 139, 150, 161, 172, 183, 194, 206, 217, 228, 239, 250};
    // 放歌模式参数
    private static final int[] timbreMusicValues = new int[]{63, 66, 69, 71, 74, 77, 80, 82, 85, 88, 92, 97, 101, 105, 110, 114, 118, 123, 127};
    // 混响放歌模式参数
    private static final int[] reverbMusicValues = new int[]{100, 117, 133, 150, 167, 183, 200, 217, 233, 250, 267, 283, 300, 317, 333, 350, 367, 383, 400};
    // 演唱会模式参数
    private static final int[] timbreConcertValues = new int[]{56, 59, 61, 64, 67, 69, 72, 75, 77, 80, 84, 87, 91, 95, 98, 102, 106, 109, 113};
    // 混响演唱会模式参数
    private static final int[] reverbConcertValues = new int[]{350, 367, 383, 400, 417, 433, 450, 467, 483, 500, 517, 533, 550, 567, 583, 600, 617, 633, 650};

    /**
     * Passed to every AudioEffectManager call in applyEffect; it stays null if setChorusOpusInfo
     * is never called.
     */
    private ChorusOpusInfo chorusOpusInfo;

    // 当前模式 (1-5)
    private int mode;
    /**
     * Table values last derived for modes 1–4; applyEffect sends them as the timbre and reverb
     * arguments of startChorusEffect, and syncSeekBars sets both to 0 for an unknown mode.
     */
    private int timbreValue;
    private int reverbValue;
    /**
     * 1-based slider positions kept for statistics: set from the stored index in syncSeekBars and
     * from progress + 1 when a drag ends, then sent as mode#index by reportChanges and the
     * get…Stat methods.
     */
    private int timbreStatIndex;
    private int reverbStatIndex;
    // UI 控件引用
    private VolumnSeekBar timbreSeekBar;
    /**
     * Both bars share one range per mode: 0–18 for modes 1–4, so progress + 1 gives a 1–19 table
     * index, and 0–100 for mode 5, where progress is used as is.
     */
    private VolumnSeekBar reverbSeekBar;
    /**
     * Single panel view that the two attach methods move between the record and ktv containers;
     * only one per-mode layout inside it is visible at a time.
     */
    private View panelView;
    private View timbreRecordView;
    private View timbreKtvView;
    private View timbreMusicView;
    private View timbreConcertView;
    /**
     * Looked up inside an optional container in bindViews and may stay null, so every use of it is
     * guarded.
     */
    private View rayView;
    /**
     * Hint view shown until mode 5 is opened once; the preference flag
     * keyRecordPlayerVoiceMusicNewIsShow then keeps it hidden on later screens.
     */
    private View voiceMusicNewView;
    private LinearLayout ktvContainer;
    private LinearLayout recordContainer;

    private RecordPlayFragment recordFragment;
    // 音色状态
    private int savedTimbreRecord;
    /**
     * Each mode has a pair: the index loaded at construction (saved…) and the live index. The live
     * index is 1-based, 1–19, and is written back to preferences on every drag; the saved value
     * stays fixed so reportChanges can tell whether the user moved the slider.
     */
    private int timbreRecordIndex;
    private int savedTimbreKtv;
    private int timbreKtvIndex;
    private int savedTimbreMusic;
    private int timbreMusicIndex;
    private int savedTimbreConcert;
    private int timbreConcertIndex;
    // 混响状态
    private int savedReverbRecord;
    /**
     * Reverb counterparts of the timbre pairs above, with the same 1–19 range and the same role
     * for reportChanges.
     */
    private int reverbRecordIndex;
    private int savedReverbKtv;
    private int reverbKtvIndex;
    private int savedReverbMusic;
    private int reverbMusicIndex;
    private int savedReverbConcert;
    private int reverbConcertIndex;
    /**
     * Mode 5 values, stored as raw seek bar progress in 0–100 rather than as table indices; they
     * default to 50 when nothing is saved.
     */
    private int timbreRayValue;
    private int reverbRayValue;
    // 状态标志
    private boolean initialized;
    /**
     * Set on the first user drag of the matching bar in any mode. They are only ever assigned true
     * in this class, so they stay true for the life of the controller.
     */
    private boolean timbreChanged = false;
    private boolean reverbChanged = false;

    public TimbreReverbController(RecordPlayFragment fragment) {
        super(fragment);
        this.recordFragment = fragment;
        // 从SharedPreferences加载保存的参数
        savedTimbreRecord = KtvPreferences.getInt("keyTimbreRecord", 10);
        // Each live index starts equal to its saved baseline, so reportChanges sends nothing until
        // a drag changes it. Missing keys give index 10, which for mode 1 selects
        // timbreRecordValues[9] = 120 and reverbRecordValues[9] = 90.
        timbreRecordIndex = savedTimbreRecord;
        savedTimbreKtv = KtvPreferences.getInt("keyTimbreKtv", 10);
        timbreKtvIndex = savedTimbreKtv;
        savedTimbreMusic = KtvPreferences.getInt("keyTimbreMusic", 10);
        timbreMusicIndex = savedTimbreMusic;
        savedTimbreConcert = KtvPreferences.getInt("keyTimbreConcert", 10);
        timbreConcertIndex = savedTimbreConcert;

        savedReverbRecord = KtvPreferences.getInt("keyReverbRecord", 10);
        reverbRecordIndex = savedReverbRecord;
        savedReverbKtv = KtvPreferences.getInt("keyReverbKtv", 10);
        reverbKtvIndex = savedReverbKtv;
        savedReverbMusic = KtvPreferences.getInt("keyReverbMusic", 10);
        reverbMusicIndex = savedReverbMusic;
        savedReverbConcert = KtvPreferences.getInt("keyReverbConcert", 10);
        reverbConcertIndex = savedReverbConcert;

        // Mode 5 settings default to 50, the middle of their 0–100 range.
        timbreRayValue = KtvPreferences.getInt("keyTimbreRay", 50);
        reverbRayValue = KtvPreferences.getInt("keyReverbRay", 50);

        initialized = true;
    }

    /**
     * Takes effect on the next applyEffect call; nothing is resent here.
     */
    public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
        this.chorusOpusInfo = chorusOpusInfo;
    }

    /**
     * 是否修改过音色
     */
    public boolean isTimbreChanged() {
        return timbreChanged;
    }

    /**
     * 是否修改过混响
     */
    public boolean isReverbChanged() {
        return reverbChanged;
    }

    /**
     * 隐藏所有模式面板视图
     */
    private void hideViews() {
        // Hides the four mode layouts and, when present, the ray layout, so showPanel can then
        // reveal exactly one.
        timbreRecordView.setVisibility(View.GONE);
        timbreKtvView.setVisibility(View.GONE);
        timbreMusicView.setVisibility(View.GONE);
        timbreConcertView.setVisibility(View.GONE);
        if (rayView != null) {
            rayView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置面板状态，隐藏所有视图
     */
    public void reset() {
        // Mode 0 matches no case, so later drags update nothing and applyEffect sends nothing
        // until showPanel or selectMode sets a real mode.
        mode = 0;
        hideViews();
        panelView.setVisibility(View.GONE);
    }

    /**
     * 显示指定模式的面板
     *
     * @param targetMode 目标模式 (1-5)
     * @param extraParam 颜色索引
     */
    public void showPanel(int targetMode, int extraParam) {
        // Everything is hidden first, so switching modes never leaves two layouts visible.
        hideViews();
        switch (targetMode) {
            case 1: // 录歌模式
                attachToRecordContainer();
                // Modes 1, 2 and 4 each show their own layout in the record container.
                timbreRecordView.setVisibility(View.VISIBLE);
                break;
            case 2: // K歌模式
                attachToRecordContainer();
                timbreKtvView.setVisibility(View.VISIBLE);
                break;
            case 3: // 放歌模式
                // Mode 3 shows the ray layout and moves the panel to the ktv container. When
                // rayView is null the panel stays where it was with every layout hidden, though
                // selectMode still runs below.
                if (rayView != null) {
                    rayView.setVisibility(View.VISIBLE);
                    attachToKtvContainer();
                }
                break;
            case 4: // 演唱会模式
                attachToRecordContainer();
                timbreConcertView.setVisibility(View.VISIBLE);
                break;
            case 5: // 干湿音模式
                attachToRecordContainer();
                // Opening mode 5 marks the new-feature hint as seen, so bindViews will not show it
                // again on a later screen, and hides it now.
                KtvPreferences.putBoolean("keyRecordPlayerVoiceMusicNewIsShow", true);
                voiceMusicNewView.setVisibility(View.GONE);
                // Mode 5 uses the timbreMusicView layout.
                timbreMusicView.setVisibility(View.VISIBLE);
                break;
        }
        // The panel becomes visible after its content is chosen; selectMode then loads the mode's
        // slider positions and applies the effect immediately.
        panelView.setVisibility(View.VISIBLE);
        selectMode(targetMode, extraParam);
    }

    /**
     * 将面板附加到录歌容器
     */
    private void attachToRecordContainer() {
        // Match-parent width and wrap-content height (-1 and -2), with 20 dp side margins
        // converted to pixels for the current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        params.rightMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        // A view can have only one parent, so the panel is removed from its old parent before
        // being added. If it already sits in the record container, checked by id, nothing changes,
        // which avoids removing and re-adding it on every call.
        if (panelView.getParent() != null) {
            ViewGroup parentGroup = (ViewGroup) panelView.getParent();
            if (parentGroup.getId() != ResourceIds.ViewIds.record_container) {
                parentGroup.removeView(panelView);
                recordContainer.addView(panelView, params);
            }
        } else {
            recordContainer.addView(panelView, params);
        }
    }

    /**
     * 将面板附加到K歌容器
     */
    private void attachToKtvContainer() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        params.rightMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        // Same move-or-keep rule as attachToRecordContainer, checked against the ktv container id.
        if (panelView.getParent() != null) {
            ViewGroup parentGroup = (ViewGroup) panelView.getParent();
            if (parentGroup.getId() != ResourceIds.ViewIds.ktv_container) {
                parentGroup.removeView(panelView);
                // Inserted at child index 1 of the ktv container, so it sits right after the first
                // child rather than at the end.
                ktvContainer.addView(panelView, 1, params);
            }
        } else {
            ktvContainer.addView(panelView, 1, params);
        }
    }

    /**
     * 绑定视图引用，初始化进度条和拖拽监听
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Every other UI method relies on the fields bound here, so initView has to be called with
        // the screen's root before the panel is used.
        bindViews(rootView);
    }

    /**
     * 绑定视图引用并初始化进度条
     */
    private void bindViews(View rootView) {
        // 查找绑定视图
        panelView = rootView.findViewById(ResourceIds.ViewIds.timbre_reverb_panel);
        timbreRecordView = rootView.findViewById(ResourceIds.ViewIds.timbre_record_layout);
        timbreKtvView = rootView.findViewById(ResourceIds.ViewIds.timbre_ktv_layout);
        timbreMusicView = rootView.findViewById(ResourceIds.ViewIds.timbre_music_layout);
        timbreConcertView = rootView.findViewById(ResourceIds.ViewIds.timbre_concert_layout);

        // The ray container is optional in the layout; any failure during lookup is swallowed and
        // rayView stays null.
        try {
            View rayContainer = rootView.findViewById(ResourceIds.ViewIds.ray_container);
            if (rayContainer != null) {
                rayView = rayContainer.findViewById(ResourceIds.ViewIds.ray_layout);
            }
        } catch (Exception e) {
        }

        ktvContainer = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ktv_container);
        recordContainer = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.record_container);
        voiceMusicNewView = rootView.findViewById(ResourceIds.ViewIds.voice_music_new_tip);
        // The hint shows only while the flag is still false, which it is until mode 5 is first
        // opened in showPanel.
        if (!KtvPreferences.getBoolean("keyRecordPlayerVoiceMusicNewIsShow", false) && voiceMusicNewView != null) {
            voiceMusicNewView.setVisibility(View.VISIBLE);
        }

        timbreSeekBar = (VolumnSeekBar) rootView.findViewById(ResourceIds.ViewIds.timbre_seek_bar);
        reverbSeekBar = (VolumnSeekBar) rootView.findViewById(ResourceIds.ViewIds.reverb_seek_bar);
        // 加载 SeekBar 进度条样式
        timbreSeekBar.setMax(18);
        // Range 0–18 gives 19 positions, matching the 19 entries of each value table; syncSeekBars
        // changes it to 100 for mode 5.
        reverbSeekBar.setMax(18);

        // Each bar gets its own layer drawable. Element 1 is the track drawable inside the clip
        // layer; it is kept so selectMode can tint the filled part of each bar.
        Drawable[] timbreDrawables = createProgressDrawables();
        Drawable[] reverbDrawables = createProgressDrawables();
        timbreDrawable = timbreDrawables[1];
        reverbDrawable = reverbDrawables[1];
        timbreSeekBar.setProgressDrawable(timbreDrawables[0]);
        reverbSeekBar.setProgressDrawable(reverbDrawables[0]);

        // mutate() gives each thumb its own drawable state, so a change to one bar's thumb does
        // not show on the other.
        Drawable sliderDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.seek_bar_thumb).mutate();
        Drawable sliderDrawable2 = context.getResources().getDrawable(ResourceIds.DrawableIds.seek_bar_thumb).mutate();
        timbreSeekBar.setThumb(sliderDrawable);
        reverbSeekBar.setThumb(sliderDrawable2);
        // 绑定拖拽事件
        bindSeekBarListeners();
    }

    /**
     * Highest valid 1-based index. It equals the table length of 19, so clampIndex never yields an
     * index past the end.
     */
    final int maxLevel = 19; // 最大档位值
    /**
     * Filled-part drawables of the two bars, tinted in selectMode.
     */
    private Drawable timbreDrawable;
    private Drawable reverbDrawable;

    /**
     * 绑定进度条拖拽事件监听
     */
    private void bindSeekBarListeners() {
        // Only user drags (fromUser) change state. setProgress calls from syncSeekBars also fire
        // this callback but are ignored, so syncing never writes preferences or sends the effect a
        // second time.
        timbreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (mode) {
                        case 1: // 录歌模式 - 音色
                            timbreChanged = true;
                            // Progress 0–18 maps to index 1–19 and is stored at once so the choice
                            // survives the screen. For example, progress 4 gives index 5 and
                            // timbreRecordValues[4] = 92.
                            timbreRecordIndex = progress + 1;
                            KtvPreferences.putInt("keyTimbreRecord", timbreRecordIndex);
                            if (timbreRecordIndex - 1 < 0) {
                                timbreRecordIndex = 1;
                            }
                            // The reverb value is recomputed too, because applyEffect sends both
                            // values. Its index is raised to 1 if lower, keeping the lookup in
                            // range at the low end.
                            if (reverbRecordIndex - 1 < 0) {
                                reverbRecordIndex = 1;
                            }
                            timbreValue = timbreRecordValues[timbreRecordIndex - 1];
                            reverbValue = reverbRecordValues[reverbRecordIndex - 1];
                            break;
                        case 2: // K歌模式 - 音色
                            timbreChanged = true;
                            timbreKtvIndex = progress + 1;
                            KtvPreferences.putInt("keyTimbreKtv", timbreKtvIndex);
                            if (timbreKtvIndex - 1 < 0) {
                                timbreKtvIndex = 1;
                            }
                            if (reverbKtvIndex - 1 < 0) {
                                reverbKtvIndex = 1;
                            }
                            // Same mapping as mode 1 with the ktv tables: progress 4 gives index 5
                            // and timbre 74, and a stored reverb index of 5 gives 94.
                            timbreValue = timbreKtvValues[timbreKtvIndex - 1];
                            reverbValue = reverbKtvValues[reverbKtvIndex - 1];
                            break;
                        case 3: // 放歌模式 - 音色
                            timbreChanged = true;
                            timbreMusicIndex = progress + 1;
                            KtvPreferences.putInt("keyTimbreMusic", timbreMusicIndex);
                            if (timbreMusicIndex - 1 < 0) {
                                timbreMusicIndex = 1;
                            }
                            if (reverbMusicIndex - 1 < 0) {
                                reverbMusicIndex = 1;
                            }
                            timbreValue = timbreMusicValues[timbreMusicIndex - 1];
                            reverbValue = reverbMusicValues[reverbMusicIndex - 1];
                            break;
                        case 4: // 演唱会模式 - 音色
                            timbreChanged = true;
                            timbreConcertIndex = progress + 1;
                            KtvPreferences.putInt("keyTimbreConcert", timbreConcertIndex);
                            if (timbreConcertIndex - 1 < 0) {
                                timbreConcertIndex = 1;
                            }
                            if (reverbConcertIndex - 1 < 0) {
                                reverbConcertIndex = 1;
                            }
                            timbreValue = timbreConcertValues[timbreConcertIndex - 1];
                            reverbValue = reverbConcertValues[reverbConcertIndex - 1];
                            break;
                        case 5: // 干湿音模式 - 音色
                            timbreChanged = true;
                            // Mode 5 keeps the raw 0–100 progress with no table lookup.
                            timbreRayValue = progress;
                            KtvPreferences.putInt("keyTimbreRay", timbreRayValue);
                            break;
                    }
                    // Runs after every user step, so the sound follows the slider while it is
                    // dragged, not only on release.
                    applyEffect();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recorded only when the drag ends, as a 1-based position; in mode 5 it can reach
                // 101 because the bar's max is 100.
                timbreStatIndex = seekBar.getProgress() + 1;
            }
        });

        reverbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (mode) {
                        case 1: // 录歌模式 - 混响
                            reverbChanged = true;
                            reverbRecordIndex = progress + 1;
                            KtvPreferences.putInt("keyReverbRecord", reverbRecordIndex);
                            // Both indices pass through clampIndex to 1–19 before the lookup. For
                            // example, progress 18 gives index 19, the last entry,
                            // reverbRecordValues[18] = 210.
                            timbreRecordIndex = clampIndex(timbreRecordIndex);
                            reverbRecordIndex = clampIndex(reverbRecordIndex);
                            timbreValue = timbreRecordValues[timbreRecordIndex - 1];
                            reverbValue = reverbRecordValues[reverbRecordIndex - 1];
                            break;
                        case 2: // K歌模式 - 混响
                            reverbChanged = true;
                            reverbKtvIndex = progress + 1;
                            KtvPreferences.putInt("keyReverbKtv", reverbKtvIndex);
                            timbreKtvIndex = clampIndex(timbreKtvIndex);
                            reverbKtvIndex = clampIndex(reverbKtvIndex);
                            timbreValue = timbreKtvValues[timbreKtvIndex - 1];
                            reverbValue = reverbKtvValues[reverbKtvIndex - 1];
                            break;
                        case 3: // 放歌模式 - 混响
                            reverbChanged = true;
                            // Example: progress 9 gives index 10 and reverbMusicValues[9] = 250,
                            // while the timbre value comes from the mode's stored timbre index.
                            reverbMusicIndex = progress + 1;
                            KtvPreferences.putInt("keyReverbMusic", reverbMusicIndex);
                            timbreMusicIndex = clampIndex(timbreMusicIndex);
                            reverbMusicIndex = clampIndex(reverbMusicIndex);
                            timbreValue = timbreMusicValues[timbreMusicIndex - 1];
                            reverbValue = reverbMusicValues[reverbMusicIndex - 1];
                            break;
                        case 4: // 演唱会模式 - 混响
                            reverbChanged = true;
                            reverbConcertIndex = progress + 1;
                            KtvPreferences.putInt("keyReverbConcert", reverbConcertIndex);
                            timbreConcertIndex = clampIndex(timbreConcertIndex);
                            reverbConcertIndex = clampIndex(reverbConcertIndex);
                            timbreValue = timbreConcertValues[timbreConcertIndex - 1];
                            reverbValue = reverbConcertValues[reverbConcertIndex - 1];
                            break;
                        case 5: // 干湿音模式 - 混响
                            reverbChanged = true;
                            // Raw progress again; applyEffect passes reverb before timbre to
                            // startRayEffect.
                            reverbRayValue = progress;
                            KtvPreferences.putInt("keyReverbRay", reverbRayValue);
                            break;
                    }
                    applyEffect();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same 1-based recording as the timbre bar.
                reverbStatIndex = seekBar.getProgress() + 1;
            }
        });
    }

    /**
     * 获取音色值
     *
     * @param mode  模式
     * @param index 参数位置
     * @return 参数，找不到返回-1
     */
    public static int getTimbreValue(int mode, int index) {
        // Static lookup usable without a controller. An index of 0 or less means the stored index
        // is used, default 10. Returns -1 for mode 5, for any other unmatched mode and for an
        // index outside 1–19. For example, getTimbreValue(1, 0) with nothing stored gives
        // timbreRecordValues[9] = 120, and getTimbreValue(1, 20) gives -1.
        switch (mode) {
            case 1: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyTimbreRecord", 10);
                }
                if (index - 1 < timbreRecordValues.length && index - 1 >= 0) {
                    return timbreRecordValues[index - 1];
                }
                break;
            }
            case 2: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyTimbreKtv", 10);
                }
                if (index - 1 < timbreKtvValues.length && index - 1 >= 0) {
                    return timbreKtvValues[index - 1];
                }
                break;
            }
            case 3: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyTimbreMusic", 10);
                }
                if (index - 1 < timbreMusicValues.length && index - 1 >= 0) {
                    return timbreMusicValues[index - 1];
                }
                break;
            }
            case 4: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyTimbreConcert", 10);
                }
                if (index - 1 < timbreConcertValues.length && index - 1 >= 0) {
                    return timbreConcertValues[index - 1];
                }
                break;
            }
        }
        return -1;
    }

    public static int getTimbreValue(int mode) {
        // -1 makes the lookup use the stored index for the mode.
        return getTimbreValue(mode, -1);
    }

    /**
     * 获取混响值
     *
     * @param mode  模式
     * @param index 参数位置
     * @return 参数，找不到返回-1
     */
    public static int getReverbValue(int mode, int index) {
        // Same rules as getTimbreValue, using the reverb tables. For example, getReverbValue(3, 0)
        // with nothing stored reads index 10 and returns reverbMusicValues[9] = 250.
        switch (mode) {
            case 1: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyReverbRecord", 10);
                }
                if (index - 1 >= 0 && index - 1 < reverbRecordValues.length) {
                    return reverbRecordValues[index - 1];
                }
                break;
            }
            case 2: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyReverbKtv", 10);
                }
                if (index - 1 >= 0 && index - 1 < reverbKtvValues.length) {
                    return reverbKtvValues[index - 1];
                }
                break;
            }
            case 3: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyReverbMusic", 10);
                }
                if (index - 1 >= 0 && index - 1 < reverbMusicValues.length) {
                    return reverbMusicValues[index - 1];
                }
                break;
            }
            case 4: {
                if (index <= 0) {
                    index = KtvPreferences.getInt("keyReverbConcert", 10);
                }
                if (index - 1 >= 0 && index - 1 < reverbConcertValues.length) {
                    return reverbConcertValues[index - 1];
                }
                break;
            }
        }
        return -1;
    }

    public static int getReverbValue(int mode) {
        return getReverbValue(mode, -1);
    }

    /**
     * 获取保存的干湿音模式混响值
     *
     * @return 保存的值，默认50
     */
    public static int getReverbRayDefault() {
        // Reads the same key that the mode 5 reverb drag writes, so it returns the last saved
        // slider position.
        return KtvPreferences.getInt("keyReverbRay", 50);
    }

    /**
     * 获取保存的干湿音模式音色值
     *
     * @return 保存的值，默认50
     */
    public static int getTimbreRayDefault() {
        return KtvPreferences.getInt("keyTimbreRay", 50);
    }

    public String getTimbreStat() {
        // Format is mode#index; for example, mode 2 with the bar released at progress 4 gives
        // "2#5".
        return mode + "#" + timbreStatIndex;
    }

    public String getReverbStat() {
        return mode + "#" + reverbStatIndex;
    }

    public boolean isLevelMode() {
        // True for modes 1–4, which use the table-driven chorus effect; false for mode 5 and for
        // any mode outside 1–5, such as 0 after reset.
        return mode == 5 ? false : isValidMode(mode);
    }

    public boolean isValidMode(int mode) {
        return mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5;
    }

    /**
     * 应用当前音色混响参数
     */
    public void applyEffect() {
        // Modes 1–4 send the table values with fixed arguments 1 and 100; mode 5 sends the raw ray
        // values with a fixed first argument of 3; any other mode sends nothing.
        if (isLevelMode()) {
            AudioEffectManager.getInstance().startChorusEffect(mode, 1, 100, timbreValue, reverbValue, chorusOpusInfo);
        } else if (mode == ID_VOCALE_MODE) {
            AudioEffectManager.getInstance().startRayEffect(3, reverbRayValue, timbreRayValue, chorusOpusInfo);
        }
    }

    /**
     * Same number as the mode 5 case labels used throughout this class.
     */
    private static final int ID_VOCALE_MODE = 5;


    /**
     * Builds one bar's progress look: a rounded background of fixed color under a clip layer. The
     * background and progress ids let SeekBar find the layers and set the clip level from
     * progress. Returns {layer, track, background}; callers use element 0 as the bar drawable and
     * element 1 for tinting.
     */
    public Drawable[] createProgressDrawables() {
        Drawable trackDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.seek_bar_progress);
        if (trackDrawable != null) {
            // Bounds come from the drawable's own minimum size.
            trackDrawable.setBounds(0, 0, trackDrawable.getMinimumWidth(), trackDrawable.getMinimumHeight());
        }
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.parseColor("#1B1A1E"));
        backgroundDrawable.setCornerRadius(ScreenUtils.dip2px(context, 2.5f));
        // Gravity 3 (LEFT) with orientation 1 (HORIZONTAL) reveals the track from the left edge,
        // wider as progress grows.
        ClipDrawable progressDrawable = new ClipDrawable(trackDrawable, 3, 1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return new Drawable[]{layerDrawable, trackDrawable, backgroundDrawable};
    }

    /**
     * 选中指定模式的音色混响参数
     *
     * @param mode  模式
     * @param level 等级/颜色索引
     */
    public void selectMode(int mode, int level) {
        // Mode is stored before syncing because syncSeekBars and applyEffect both read this.mode;
        // the effect is then sent with the freshly derived values.
        this.mode = mode;
        syncSeekBars();
        applyEffect();
        // Only the local copy is lowered for the color lookup, so a mode beyond the palette uses
        // the last main color while this.mode keeps the real value.
        if (mode >= ColorPalette.mainColors.length) {
            mode = ColorPalette.mainColors.length - 1;
        }
        if (level >= ColorPalette.altColors.length) {
            level = ColorPalette.altColors.length - 1;
        }
        int color;
        // Level 0 picks the mode's main color; any other level picks an alternate color, so level
        // 2 uses altColors[2] for both bars.
        if (level == 0) {
            color = Color.parseColor(ColorPalette.mainColors[mode]);
        } else {
            color = Color.parseColor(ColorPalette.altColors[level]);
        }
        // The tint goes on the track drawables kept from createProgressDrawables, so only the
        // filled part of each bar changes color.
        Drawable drawable13 = this.timbreDrawable;
        SkinManager.getInstance();
        drawable13.setColorFilter(SkinManager.getColorFilter(color));
        Drawable drawable14 = this.reverbDrawable;
        SkinManager.getInstance();
        drawable14.setColorFilter(SkinManager.getColorFilter(color));
    }

    /**
     * 同步进度条位置到当前模式的参数值
     */
    private void syncSeekBars() {
        // The range is set before setProgress because SeekBar caps progress at its max: mode 5
        // values up to 100 would be cut to 18 if the table range were still in place.
        if (isLevelMode()) {
            timbreSeekBar.setMax(18);
            reverbSeekBar.setMax(18);
        } else {
            if (this.mode == ID_VOCALE_MODE) {
                this.timbreSeekBar.setMax(100);
                this.reverbSeekBar.setMax(100);
            }
        }
        switch (this.mode) {
            case 1:
                // The slider shows index - 1; the index is then clamped to 1–19 and used for both
                // lookups. The stat indices start at the stored positions, so a report made
                // without any drag sends those.
                this.timbreSeekBar.setProgress(this.timbreRecordIndex - 1);
                this.reverbSeekBar.setProgress(this.reverbRecordIndex - 1);
                this.timbreRecordIndex = clampIndex(this.timbreRecordIndex);
                this.reverbRecordIndex = clampIndex(this.reverbRecordIndex);
                this.timbreValue = timbreRecordValues[this.timbreRecordIndex - 1];
                this.reverbValue = reverbRecordValues[this.reverbRecordIndex - 1];
                this.timbreStatIndex = this.timbreRecordIndex;
                this.reverbStatIndex = this.reverbRecordIndex;
                return;
            case 2:
                this.timbreSeekBar.setProgress(this.timbreKtvIndex - 1);
                this.reverbSeekBar.setProgress(this.reverbKtvIndex - 1);
                this.timbreKtvIndex = clampIndex(this.timbreKtvIndex);
                this.reverbKtvIndex = clampIndex(this.reverbKtvIndex);
                this.timbreValue = timbreKtvValues[this.timbreKtvIndex - 1];
                this.reverbValue = reverbKtvValues[this.reverbKtvIndex - 1];
                this.timbreStatIndex = this.timbreKtvIndex;
                this.reverbStatIndex = this.reverbKtvIndex;
                return;
            case 3:
                this.timbreSeekBar.setProgress(this.timbreMusicIndex - 1);
                this.reverbSeekBar.setProgress(this.reverbMusicIndex - 1);
                this.timbreMusicIndex = clampIndex(this.timbreMusicIndex);
                this.reverbMusicIndex = clampIndex(this.reverbMusicIndex);
                this.timbreValue = timbreMusicValues[this.timbreMusicIndex - 1];
                this.reverbValue = reverbMusicValues[this.reverbMusicIndex - 1];
                this.timbreStatIndex = this.timbreMusicIndex;
                this.reverbStatIndex = this.reverbMusicIndex;
                return;
            case 4:
                this.timbreSeekBar.setProgress(this.timbreConcertIndex - 1);
                this.reverbSeekBar.setProgress(this.reverbConcertIndex - 1);
                this.timbreConcertIndex = clampIndex(this.timbreConcertIndex);
                this.reverbConcertIndex = clampIndex(this.reverbConcertIndex);
                this.timbreValue = timbreConcertValues[this.timbreConcertIndex - 1];
                this.reverbValue = reverbConcertValues[this.reverbConcertIndex - 1];
                this.timbreStatIndex = this.timbreConcertIndex;
                this.reverbStatIndex = this.reverbConcertIndex;
                return;
            case 5:
                // Mode 5 only moves the bars; timbreValue and reverbValue keep their previous
                // values, which applyEffect does not use for this mode.
                this.timbreSeekBar.setProgress(this.timbreRayValue);
                this.reverbSeekBar.setProgress(this.reverbRayValue);
                return;
            default:
                // Unknown modes clear the derived values and the stat indices.
                this.reverbValue = 0;
                this.timbreValue = 0;
                this.reverbStatIndex = 0;
                this.timbreStatIndex = 0;
        }
    }

    /**
     * 限制索引值在 [1, maxLevel] 范围内
     *
     * @param val 原始索引
     * @return 安全范围内的索引
     */
    private int clampIndex(int val) {
        // Example: 0 becomes 1, 25 becomes 19 and 7 stays 7.
        if (val < 1) {
            val = 1;
        } else if (val >= maxLevel) {
            val = maxLevel;
        }
        return val;
    }

    /**
     * 上报统计数据
     */
    public void reportChanges() {
        // Sends at most one effect event and one reverb event, each only if that live index
        // differs from the index loaded at construction. Moving a slider away and back to its
        // starting position sends nothing, and mode 5 and other modes report nothing.
        switch (this.mode) {
            case 1:
                if (this.timbreRecordIndex != this.savedTimbreRecord) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", this.mode + "#" + this.timbreStatIndex);
                }
                if (this.reverbRecordIndex != this.savedReverbRecord) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", this.mode + "#" + this.reverbStatIndex);
                    return;
                }
                return;
            case 2:
                if (this.timbreKtvIndex != this.savedTimbreKtv) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", this.mode + "#" + this.timbreStatIndex);
                }
                if (this.reverbKtvIndex != this.savedReverbKtv) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", this.mode + "#" + this.reverbStatIndex);
                    return;
                }
                return;
            case 3:
                if (this.timbreMusicIndex != this.savedTimbreMusic) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", this.mode + "#" + this.timbreStatIndex);
                }
                if (this.reverbMusicIndex != this.savedReverbMusic) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", this.mode + "#" + this.reverbStatIndex);
                    return;
                }
                return;
            case 4:
                if (this.timbreConcertIndex != this.savedTimbreConcert) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", this.mode + "#" + this.timbreStatIndex);
                }
                if (this.reverbConcertIndex != this.savedReverbConcert) {
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", this.mode + "#" + this.reverbStatIndex);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
