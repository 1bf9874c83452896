/*
 * Drives two sliders that set a pair of voice-effect values for five numbered modes, stores each
 * mode's slider position in ConfigPrefs and passes the resulting values to AudioEffectManager. The
 * constructor loads the stored positions, onViewCreated finds the panels and builds the sliders,
 * and showEffectPanel moves the shared effect panel into a container, shows one mode panel and
 * then calls updateMode. updateMode records the mode, refreshSeekBars turns stored positions into
 * table values, applyEffect sends them, and both progress drawables are tinted. Modes 1 to 4 use
 * 1-based levels 1..19 looked up in per-mode tables, while mode 5 uses raw 0..100 slider values.
 * The static getters read the same preference keys, so other code can resolve values without an
 * instance.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectColorTheme;
import com.zaltatro.ktv.android.record.view.VolumnSeekBar;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Uses the context field inherited from BaseDelegate for resources and statistics. The view fields
 * start null, so methods that touch panels or seek bars need onViewCreated to have run first.
 */
public class TimbreReverbHelper extends BaseDelegate {
    private boolean initialized;
    private RecordPlayFragment fragment;
    private View recordPanel;
    private View ktvPanel;
    private View voiceMusicPanel;
    private View concertPanel;
    private View voiceMusicNewView;
    /**
     * Stays null when the layout has no music compat section, so every use of it is guarded.
     */
    private View musicPanel;
    private VolumnSeekBar timbreSeekBar;
    private VolumnSeekBar reverbSeekBar;
    private View effectPanel;
    private LinearLayout playerContainer;
    private LinearLayout extraContainer;
    private ChorusOpusInfo chorusOpusInfo;
    /**
     * Last 1-based level chosen on each slider, read only by reportStatistics; refreshSeekBars
     * sets it to the mode's current level and the listeners update it on release.
     */
    private int timbreSelection;
    private int reverbSelection;
    /**
     * Currently shown mode: 0 means none, 1 to 4 select a level table, 5 selects raw values.
     * updateMode sets it, hideEffectPanel resets it to 0, and the listeners, applyEffect and
     * reportStatistics all branch on it.
     */
    private int mode;
    /**
     * The raw progress images kept from createProgressDrawables so updateMode can tint them later.
     */
    private Drawable timbreProgressDrawable;
    private Drawable reverbProgressDrawable;

    //各模式音色、混响等级对应的参数值，共19级
    private static final int[] timbreRecordLevels = new int[]{70, 76, 81, 87, 92, 98, 103, 109, 114, 120, 133, 146, 159, 172, 186, 199, 212, 225, 238};
    /**
     * In every table the index is the level minus 1. With the default level 10 in mode 1, timbre
     * reads timbreRecordLevels[9] = 120 and reverb reads reverbRecordLevels[9] = 90.
     */
    private static final int[] reverbRecordLevels = new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 103, 117, 130, 143, 157, 170, 183, 197, 210};
    private static final int[] timbreKtvLevels = new int[]{63, 66, 69, 71, 74, 77, 80, 82, 85, 88, 92, 97, 101, 105, 110, 114, 118, 123, 127};
    private static final int[] reverbKtvLevels = new int[]{50, 61, 72, 83, 94, 106, 117, 128, 139, 150, 161, 172, 183, 194, 206, 217, 228, 239, 250};
    private static final int[] timbreMusicLevels = new int[]{63, 66, 69, 71, 74, 77, 80, 82, 85, 88, 92, 97, 101, 105, 110, 114, 118, 123, 127};
    private static final int[] reverbMusicLevels = new int[]{100, 117, 133, 150, 167, 183, 200, 217, 233, 250, 267, 283, 300, 317, 333, 350, 367, 383, 400};
    private static final int[] timbreConcertLevels = new int[]{56, 59, 61, 64, 67, 69, 72, 75, 77, 80, 84, 87, 91, 95, 98, 102, 106, 109, 113};
    private static final int[] reverbConcertLevels = new int[]{350, 367, 383, 400, 417, 433, 450, 467, 483, 500, 517, 533, 550, 567, 583, 600, 617, 633, 650};

    /**
     * Each saved value is fixed at construction and its partner follows the slider.
     * reportStatistics compares the two, so only a net change since this helper was created is
     * reported.
     */
    private int savedTimbreRecord;
    private int timbreRecord;
    private int savedTimbreKtv;
    private int timbreKtv;
    private int savedTimbreMusic;
    private int timbreMusic;
    private int savedTimbreConcert;
    private int timbreConcert;

    private int savedReverbRecord;
    private int reverbRecord;
    private int savedReverbKtv;
    private int reverbKtv;
    private int savedReverbMusic;
    private int reverbMusic;
    private int savedReverbConcert;
    private int reverbConcert;

    /**
     * Values sent to the effect engine in modes 1 to 4. For example, mode 2 at level 10 gives
     * timbre 88 and reverb 150.
     */
    private int timbreLevel;
    private int reverbLevel;

    /**
     * Mode 5 values, kept as raw slider progress in 0..100 with no table lookup.
     */
    private int timbreRay;
    private int reverbRay;
    /**
     * Set to true by the first user drag on the matching slider in any mode. Nothing in this class
     * clears them.
     */
    private boolean timbreChanged = false;
    private boolean reverbChanged = false;

    public TimbreReverbHelper(RecordPlayFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        // Level 10 is the middle of the 19 levels and is used when nothing has been stored yet.
        savedTimbreRecord = ConfigPrefs.getInt("keyTimbreRecord", 10);
        timbreRecord = savedTimbreRecord;
        savedTimbreKtv = ConfigPrefs.getInt("keyTimbreKtv", 10);
        timbreKtv = savedTimbreKtv;
        savedTimbreMusic = ConfigPrefs.getInt("keyTimbreMusic", 10);
        timbreMusic = savedTimbreMusic;
        savedTimbreConcert = ConfigPrefs.getInt("keyTimbreConcert", 10);
        timbreConcert = savedTimbreConcert;

        savedReverbRecord = ConfigPrefs.getInt("keyReverbRecord", 10);
        reverbRecord = savedReverbRecord;
        savedReverbKtv = ConfigPrefs.getInt("keyReverbKtv", 10);
        reverbKtv = savedReverbKtv;
        savedReverbMusic = ConfigPrefs.getInt("keyReverbMusic", 10);
        reverbMusic = savedReverbMusic;
        savedReverbConcert = ConfigPrefs.getInt("keyReverbConcert", 10);
        reverbConcert = savedReverbConcert;

        // Mode 5 defaults to 50, the middle of its 0..100 range.
        timbreRay = ConfigPrefs.getInt("keyTimbreRay", 50);
        reverbRay = ConfigPrefs.getInt("keyReverbRay", 50);

        initialized = true;
    }

    public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
        this.chorusOpusInfo = chorusOpusInfo;
    }

    public boolean isTimbreChanged() {
        return timbreChanged;
    }

    public boolean isReverbChanged() {
        return reverbChanged;
    }

    /**
     * The music panel is optional, so it is hidden only when onViewCreated found it.
     */
    private void hideAllPanels() {
        recordPanel.setVisibility(View.GONE);
        ktvPanel.setVisibility(View.GONE);
        voiceMusicPanel.setVisibility(View.GONE);
        concertPanel.setVisibility(View.GONE);
        if (musicPanel != null) {
            musicPanel.setVisibility(View.GONE);
        }
    }

    public void hideEffectPanel() {
        // With mode 0, isLevelEffectMode is false and mode is not 5, so applyEffect and
        // reportStatistics do nothing until the next showEffectPanel.
        mode = 0;
        hideAllPanels();
        effectPanel.setVisibility(View.GONE);
    }

    public void showEffectPanel(int mode, int reverStr) {
        // Everything is hidden first so that exactly one mode panel is visible afterwards.
        hideAllPanels();
        switch (mode) {
            case 1:
                attachToPlayerContainer();
                recordPanel.setVisibility(View.VISIBLE);
                break;
            case 2:
                attachToPlayerContainer();
                ktvPanel.setVisibility(View.VISIBLE);
                break;
            case 3:
                // If the music panel was not found, mode 3 neither moves the effect panel nor
                // shows a mode panel. The effect panel is still made visible below, wherever it
                // currently sits.
                if (musicPanel != null) {
                    musicPanel.setVisibility(View.VISIBLE);
                    attachToExtraContainer();
                }
                break;
            case 4:
                attachToPlayerContainer();
                concertPanel.setVisibility(View.VISIBLE);
                break;
            case 5:
                attachToPlayerContainer();
                // Opening mode 5 records the badge as seen for good, so initViews will not show it
                // again.
                ConfigPrefs.putBoolean("keyRecordPlayerVoiceMusicNewIsShow", true);
                voiceMusicNewView.setVisibility(View.GONE);
                voiceMusicPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        effectPanel.setVisibility(View.VISIBLE);
        // Runs last, so the sliders are refilled and the effect applied for the panel that is now
        // showing.
        updateMode(mode, reverStr);
    }

    private void attachToPlayerContainer() {
        // Full width with 20dp side margins, converted to pixels by dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        layoutParams.rightMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        // The panel is moved only when it sits elsewhere; if it already lives in the player
        // container, nothing happens. Android refuses to add a view that still has a parent, so it
        // is removed from its old parent first.
        if (effectPanel.getParent() != null) {
            ViewGroup effectPanelParentView = (ViewGroup) effectPanel.getParent();
            if (effectPanelParentView.getId() != R.id.effect_player_container) {
                effectPanelParentView.removeView(effectPanel);
                playerContainer.addView(effectPanel, layoutParams);
            }
        } else {
            playerContainer.addView(effectPanel, layoutParams);
        }

    }

    private void attachToExtraContainer() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        layoutParams.rightMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 20.0f);
        if (effectPanel.getParent() != null) {
            ViewGroup effectPanelParentView = (ViewGroup) effectPanel.getParent();
            if (effectPanelParentView.getId() != R.id.effect_extra_container) {
                effectPanelParentView.removeView(effectPanel);
                // Inserting at index 1 puts the panel after the container's first child, so the
                // container must already hold at least one child.
                extraContainer.addView(effectPanel, 1, layoutParams);
            }
        } else {
            extraContainer.addView(effectPanel, 1, layoutParams);
        }
    }

    /**
     * All view lookups happen here, so the view fields stay null until the fragment view exists.
     */
    @Override
    public void onViewCreated(View fragmentView) {
        super.onViewCreated(fragmentView);
        initViews(fragmentView);
    }

    /**
     * Count of levels per table. Slider maximum 18 gives progress 0..18, which maps to levels
     * 1..19.
     */
    final int maxLevel = 19;

    private void initViews(View v) {
        effectPanel = v.findViewById(R.id.effect_panel);
        recordPanel = v.findViewById(R.id.record_panel);
        ktvPanel = v.findViewById(R.id.ktv_panel);
        voiceMusicPanel = v.findViewById(R.id.voice_music_panel);
        concertPanel = v.findViewById(R.id.concert_panel);

        // The music panel lives inside an optional compat layout. Any lookup failure is ignored
        // and leaves musicPanel null.
        try {
            View compatView = v.findViewById(R.id.music_compat_layout);
            if (compatView != null) {
                musicPanel = compatView.findViewById(R.id.music_panel);
            }
        } catch (Exception e) {

        }
        extraContainer = (LinearLayout) v.findViewById(R.id.effect_extra_container);
        playerContainer = (LinearLayout) v.findViewById(R.id.effect_player_container);
        voiceMusicNewView = v.findViewById(R.id.voice_music_new_tag);
        // The "new" badge stays visible until mode 5 is opened once, which stores the flag as
        // true.
        if (!ConfigPrefs.getBoolean("keyRecordPlayerVoiceMusicNewIsShow", false)) {
            if (voiceMusicNewView != null) {
                voiceMusicNewView.setVisibility(View.VISIBLE);
            }
        }
        timbreSeekBar = (VolumnSeekBar) v.findViewById(R.id.timbre_seek_bar);
        reverbSeekBar = (VolumnSeekBar) v.findViewById(R.id.reverb_seek_bar);

        timbreSeekBar.setMax(maxLevel - 1);
        reverbSeekBar.setMax(maxLevel - 1);

        // Two separate calls give each slider its own drawables, so tinting one does not tint the
        // other.
        Drawable[] drawables = createProgressDrawables();
        Drawable[] reverbDrawables = createProgressDrawables();

        timbreProgressDrawable = drawables[DRAWABLE_PROGRESS];
        reverbProgressDrawable = reverbDrawables[DRAWABLE_PROGRESS];

        timbreSeekBar.setProgressDrawable(drawables[DRAWABLE_MODEL]);
        reverbSeekBar.setProgressDrawable(reverbDrawables[DRAWABLE_MODEL]);

        // mutate() gives each thumb its own state instead of sharing it with other users of the
        // same resource.
        Drawable timbreThumb = context.getResources().getDrawable(R.drawable.audio_bar_thumb).mutate();
        Drawable reverbThumb = context.getResources().getDrawable(R.drawable.audio_bar_thumb).mutate();

        timbreSeekBar.setThumb(timbreThumb);
        reverbSeekBar.setThumb(reverbThumb);

        initListeners();
    }

    private void initListeners() {
        timbreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from refreshSeekBars arrive with fromUser false.
                // This return keeps those refreshes from writing preferences, setting the changed
                // flags or reapplying the effect.
                if (!fromUser) {
                    return;
                }
                switch (mode) {
                    case 1:
                        timbreChanged = true;
                        // Progress is 0-based and levels are 1-based: progress 0 becomes level 1,
                        // which reads 70; progress 18 becomes level 19, which reads 238.
                        timbreRecord = progress + 1;
                        ConfigPrefs.putInt("keyTimbreRecord", timbreRecord);
                        if (timbreRecord - 1 < 0) {
                            timbreRecord = 1;
                        }
                        if (reverbRecord - 1 < 0) {
                            reverbRecord = 1;
                        }
                        // Both values are recomputed so that applyEffect also receives the reverb
                        // value, taken from that slider's stored level for this mode.
                        timbreLevel = timbreRecordLevels[timbreRecord - 1];
                        reverbLevel = reverbRecordLevels[reverbRecord - 1];
                        break;
                    case 2:
                        timbreChanged = true;
                        timbreKtv = progress + 1;
                        ConfigPrefs.putInt("keyTimbreKtv", timbreKtv);
                        if (timbreKtv - 1 < 0) {
                            timbreKtv = 1;
                        }
                        if (reverbKtv - 1 < 0) {
                            reverbKtv = 1;
                        }
                        timbreLevel = timbreKtvLevels[timbreKtv - 1];
                        reverbLevel = reverbKtvLevels[reverbKtv - 1];
                        break;
                    case 3:
                        timbreChanged = true;
                        timbreMusic = progress + 1;
                        ConfigPrefs.putInt("keyTimbreMusic", timbreMusic);
                        if (timbreMusic - 1 < 0) {
                            timbreMusic = 1;
                        }
                        if (reverbMusic - 1 < 0) {
                            reverbMusic = 1;
                        }
                        timbreLevel = timbreMusicLevels[timbreMusic - 1];
                        reverbLevel = reverbMusicLevels[reverbMusic - 1];
                        break;
                    case 4:
                        timbreChanged = true;
                        timbreConcert = progress + 1;
                        ConfigPrefs.putInt("keyTimbreConcert", timbreConcert);
                        if (timbreConcert - 1 < 0) {
                            timbreConcert = 1;
                        }
                        if (reverbConcert - 1 < 0) {
                            reverbConcert = 1;
                        }
                        timbreLevel = timbreConcertLevels[timbreConcert - 1];
                        reverbLevel = reverbConcertLevels[reverbConcert - 1];
                        break;
                    case 5:
                        timbreChanged = true;
                        // Mode 5 stores the progress unchanged, with no offset and no table.
                        timbreRay = progress;
                        ConfigPrefs.putInt("keyTimbreRay", timbreRay);
                        break;
                }
                // Runs on every drag step, so the sound follows the slider while it moves.
                applyEffect();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Records the 1-based position at release for reportStatistics, e.g. progress 11
                // gives selection 12.
                timbreSelection = seekBar.getProgress() + 1;
            }
        });


        reverbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                switch (mode) {
                    case 1:
                        reverbChanged = true;
                        reverbRecord = progress + 1;
                        ConfigPrefs.putInt("keyReverbRecord", reverbRecord);
                        // Both levels are clamped to 1..19 so the table indices below stay within
                        // 0..18.
                        timbreRecord = clampLevel(timbreRecord);
                        reverbRecord = clampLevel(reverbRecord);
                        timbreLevel = timbreRecordLevels[timbreRecord - 1];
                        reverbLevel = reverbRecordLevels[reverbRecord - 1];
                        break;
                    case 2:
                        reverbChanged = true;
                        reverbKtv = progress + 1;
                        ConfigPrefs.putInt("keyReverbKtv", reverbKtv);
                        timbreKtv = clampLevel(timbreKtv);
                        reverbKtv = clampLevel(reverbKtv);
                        timbreLevel = timbreKtvLevels[timbreKtv - 1];
                        reverbLevel = reverbKtvLevels[reverbKtv - 1];
                        break;
                    case 3:
                        reverbChanged = true;
                        reverbMusic = progress + 1;
                        ConfigPrefs.putInt("keyReverbMusic", reverbMusic);
                        timbreMusic = clampLevel(timbreMusic);
                        reverbMusic = clampLevel(reverbMusic);
                        timbreLevel = timbreMusicLevels[timbreMusic - 1];
                        reverbLevel = reverbMusicLevels[reverbMusic - 1];
                        break;
                    case 4:
                        reverbChanged = true;
                        reverbConcert = progress + 1;
                        ConfigPrefs.putInt("keyReverbConcert", reverbConcert);
                        timbreConcert = clampLevel(timbreConcert);
                        reverbConcert = clampLevel(reverbConcert);
                        timbreLevel = timbreConcertLevels[timbreConcert - 1];
                        reverbLevel = reverbConcertLevels[reverbConcert - 1];
                        break;
                    case 5:
                        reverbChanged = true;
                        // As with timbre, mode 5 keeps the raw 0..100 progress.
                        reverbRay = progress;
                        ConfigPrefs.putInt("keyReverbRay", reverbRay);
                        break;
                }
                applyEffect();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same release-time capture as the timbre slider, used only for statistics.
                reverbSelection = seekBar.getProgress() + 1;
            }
        });

    }

    /**
     * A level of 0 or below falls back to the stored level for the mode, defaulting to 10. A level
     * outside 1..19, or a mode other than 1 to 4, returns -1. For example, getTimbreLevel(2, 0)
     * with nothing stored gives 88, and getTimbreLevel(1, 20) gives -1.
     */
    public static int getTimbreLevel(int mode, int level) {
        int index;
        switch (mode) {
            case 1:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyTimbreRecord", 10);
                }
                index = index - 1;
                if (index < timbreRecordLevels.length && index >= 0) {
                    return timbreRecordLevels[index];
                }
                break;
            case 2:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyTimbreKtv", 10);
                }
                index = index - 1;
                if (index < timbreKtvLevels.length && index >= 0) {
                    return timbreKtvLevels[index];
                }
                break;
            case 3:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyTimbreMusic", 10);
                }
                index = index - 1;
                if (index < timbreMusicLevels.length && index >= 0) {
                    return timbreMusicLevels[index];
                }
                break;
            case 4:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyTimbreConcert", 10);
                }
                index = index - 1;
                if (index < timbreConcertLevels.length && index >= 0) {
                    return timbreConcertLevels[index];
                }
                break;
        }
        return -1;
    }

    /**
     * Passing -1 forces the stored-level fallback.
     */
    public static int getDefaultTimbreLevel(int mode) {
        return getTimbreLevel(mode, -1);
    }

    /**
     * Works like getTimbreLevel on the reverb tables. For example, getReverbLevel(4, 0) with
     * nothing stored reads index 9 and gives 500, while mode 5 gives -1.
     */
    public static int getReverbLevel(int mode, int level) {
        int index;
        switch (mode) {
            case 1:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyReverbRecord", 10);
                }
                index = index - 1;
                if (index >= 0 && index < reverbRecordLevels.length) {
                    return reverbRecordLevels[index];
                }
                break;
            case 2:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyReverbKtv", 10);
                }
                index = index - 1;
                if (index >= 0 && index < reverbKtvLevels.length) {
                    return reverbKtvLevels[index];
                }
                break;
            case 3:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyReverbMusic", 10);
                }
                index = index - 1;
                if (index >= 0 && index < reverbMusicLevels.length) {
                    return reverbMusicLevels[index];
                }
                break;
            case 4:
                index = level;
                if (index <= 0) {
                    index = ConfigPrefs.getInt("keyReverbConcert", 10);
                }
                index = index - 1;
                if (index >= 0 && index < reverbConcertLevels.length) {
                    return reverbConcertLevels[index];
                }
                break;
        }
        return -1;
    }

    public static int getDefaultReverbLevel(int mode) {
        return getReverbLevel(mode, -1);
    }

    /**
     * Reads the same key the reverb slider writes in mode 5, so it returns the last mode 5 reverb
     * position, or 50 if none was stored.
     */
    public static int getDefaultReverbRay() {
        return ConfigPrefs.getInt("keyReverbRay", 50);
    }

    /**
     * Same for the timbre slider's mode 5 key.
     */
    public static int getDefaultTimbreRay() {
        return ConfigPrefs.getInt("keyTimbreRay", 50);
    }

    // 模式5使用0-100的连续值，其余有效模式使用分级参数
    public boolean isLevelEffectMode() {
        // Mode 5 is excluded first, so isValidMode only lets 1 to 4 through here.
        if (mode == 5) {
            return false;
        }
        return isValidMode(mode);
    }

    /**
     * Modes 1 to 4 pass the looked-up table values along with fixed arguments. Mode 5 passes the
     * raw values, reverb before timbre. Mode 0 or any other value sends nothing.
     */
    public void applyEffect() {
        if (isLevelEffectMode()) {
            AudioEffectManager.getInstance().startChorusEffect(mode, 1, 100, timbreLevel, reverbLevel, chorusOpusInfo);
        } else if (mode == 5) {
            AudioEffectManager.getInstance().startRayEffect(3, reverbRay, timbreRay, chorusOpusInfo);
        }
    }


    /**
     * Positions in the array returned by createProgressDrawables.
     */
    private static final int DRAWABLE_MODEL = 0;
    private static final int DRAWABLE_PROGRESS = 1;

    // 返回 {进度条图层, 进度图, 背景图}
    public Drawable[] createProgressDrawables() {
        // Bounds are set to the image's minimum size before it is wrapped in the clip layer.
        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.audio_schedule_drag);
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(), progressDrawable.getMinimumHeight());
        }
        // Rounded background of a fixed color with a 2.5dp corner radius.
        Drawable bgDrawable = new GradientDrawable();
        ((GradientDrawable) bgDrawable).setColor(Color.parseColor("#1B1A1E"));
        int radius = DisplayUtils.dip2px(context, 2.5f);
        ((GradientDrawable) bgDrawable).setCornerRadius(radius);
        // The clip layer shows a left-aligned share of the image whose width follows the clip
        // level. The ids let the SeekBar find its background and progress layers and set that
        // level from the progress.
        Drawable progressModel = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, progressModel});
        ((LayerDrawable) layerDrawable).setId(0, android.R.id.background);
        ((LayerDrawable) layerDrawable).setId(1, android.R.id.progress);
        // Index 1 is the same object wrapped by the clip layer, so a color filter on it changes
        // the visible bar.
        return new Drawable[]{layerDrawable, progressDrawable, bgDrawable};
    }

    public void updateMode(int mode, int reverStr) {
        // The mode is stored before the refresh and the apply because both branch on it.
        this.mode = mode;

        refreshSeekBars();

        applyEffect();

        // This only adjusts the local parameter for the color lookup; this.mode was already stored
        // above. Values at or above an array's length fall back to its last entry.
        if (mode >= EffectColorTheme.presetColors.length)
            mode = EffectColorTheme.presetColors.length - 1;
        if (reverStr >= EffectColorTheme.themeColors.length)
            reverStr = EffectColorTheme.themeColors.length - 1;

        // reverStr 0 picks the preset color for the mode, and any other value picks that entry of
        // the theme colors.
        int co = reverStr == 0 ? Color.parseColor(EffectColorTheme.presetColors[mode])
                : Color.parseColor(EffectColorTheme.themeColors[reverStr]);
        // Both sliders receive the same tint.
        timbreProgressDrawable.setColorFilter(SkinManager.getInstance().createColorFilter(co));
        reverbProgressDrawable.setColorFilter(SkinManager.getInstance().createColorFilter(co));
    }

    private void refreshSeekBars() {
        // Modes 1 to 4 get 18 as the maximum and mode 5 gets 100; any other mode leaves the
        // maximum unchanged.
        if (isLevelEffectMode()) {
            timbreSeekBar.setMax(maxLevel - 1);
            reverbSeekBar.setMax(maxLevel - 1);
        } else if (mode == 5) {
            timbreSeekBar.setMax(100);
            reverbSeekBar.setMax(100);
        }

        switch (mode) {
            case 1:
                // The bar is set from the stored level before clamping, and the SeekBar keeps the
                // progress within its own range. For example, a stored 25 puts the bar at 18,
                // clamps the level to 19 and reads 238.
                timbreSeekBar.setProgress(timbreRecord - 1);
                reverbSeekBar.setProgress(reverbRecord - 1);

                timbreRecord = clampLevel(timbreRecord);
                reverbRecord = clampLevel(reverbRecord);

                timbreLevel = timbreRecordLevels[timbreRecord - 1];
                reverbLevel = reverbRecordLevels[reverbRecord - 1];

                // The selection is reset to the mode's current level, so statistics reflect it
                // even if the user never drags.
                timbreSelection = timbreRecord;
                reverbSelection = reverbRecord;

                break;
            case 2:
                timbreSeekBar.setProgress(timbreKtv - 1);
                reverbSeekBar.setProgress(reverbKtv - 1);

                timbreKtv = clampLevel(timbreKtv);
                reverbKtv = clampLevel(reverbKtv);

                timbreLevel = timbreKtvLevels[timbreKtv - 1];
                reverbLevel = reverbKtvLevels[reverbKtv - 1];

                timbreSelection = timbreKtv;
                reverbSelection = reverbKtv;
                break;
            case 3:
                timbreSeekBar.setProgress(timbreMusic - 1);
                reverbSeekBar.setProgress(reverbMusic - 1);

                timbreMusic = clampLevel(timbreMusic);
                reverbMusic = clampLevel(reverbMusic);

                timbreLevel = timbreMusicLevels[timbreMusic - 1];
                reverbLevel = reverbMusicLevels[reverbMusic - 1];

                timbreSelection = timbreMusic;
                reverbSelection = reverbMusic;
                break;
            case 4:
                timbreSeekBar.setProgress(timbreConcert - 1);
                reverbSeekBar.setProgress(reverbConcert - 1);

                timbreConcert = clampLevel(timbreConcert);
                reverbConcert = clampLevel(reverbConcert);

                timbreLevel = timbreConcertLevels[timbreConcert - 1];
                reverbLevel = reverbConcertLevels[reverbConcert - 1];

                timbreSelection = timbreConcert;
                reverbSelection = reverbConcert;
                break;
            case 5:
                // Mode 5 sets only the slider positions and leaves the level and selection fields
                // untouched.
                timbreSeekBar.setProgress(timbreRay);
                reverbSeekBar.setProgress(reverbRay);
                break;
            default:
                // An unknown mode clears the levels and selections.
                timbreLevel = 0;
                reverbLevel = 0;
                timbreSelection = 0;
                reverbSelection = 0;
                break;

        }
    }

    /**
     * 当前模式下音色或混响等级与初始值不同时上报统计
     */
    public void reportStatistics() {
        // For example, in mode 1, moving timbre from level 10 to 12 sends "1#12" under the effect
        // event. Moving it back to 10 sends nothing, because the comparison is against the value
        // loaded at construction. Modes 0 and 5 report nothing.
        switch (mode) {
            case 1:
                if (timbreRecord != savedTimbreRecord)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", mode + "#" + timbreSelection);

                if (reverbRecord != savedReverbRecord)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", mode + "#" + reverbSelection);
                break;
            case 2:
                if (timbreKtv != savedTimbreKtv)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", mode + "#" + timbreSelection);

                if (reverbKtv != savedReverbKtv)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", mode + "#" + reverbSelection);
                break;
            case 3:
                if (timbreMusic != savedTimbreMusic)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", mode + "#" + timbreSelection);

                if (reverbMusic != savedReverbMusic)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", mode + "#" + reverbSelection);
                break;
            case 4:
                if (timbreConcert != savedTimbreConcert)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_effect", mode + "#" + timbreSelection);

                if (reverbConcert != savedReverbConcert)
                    KtvStatistics.onEvent(context, "ktv_click_toningpage_reverberation", mode + "#" + reverbSelection);
                break;
        }
    }

    /**
     * Limits a level to 1..19: 0 becomes 1 and 25 becomes 19.
     */
    private int clampLevel(int level) {
        if (level < 1) {
            return 1;
        } else if (level >= maxLevel) {
            return maxLevel;
        }
        return level;
    }

    /**
     * Accepts exactly the five modes 1 to 5.
     */
    public boolean isValidMode(int mode) {
        return mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5;
    }
}
