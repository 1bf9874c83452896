/*
 * Drives the recording screen's voice-mode tab and its lyric-translation toggle. The voice tab
 * cycles smart (2) to accompaniment (1) to original (0) and back to smart; each step goes through
 * setMode, which restyles the label and icon, tells KtvPlaybackController the new mode, logs
 * statistics and posts RecordEvent 304. The translation button flips its own selected state, saves
 * it under recordOrinLanguage and posts RecordEvent 305 with the new boolean. bindViews must run
 * before clicks or styling calls, and setSongInfo before modes 1 or 2 are set, since those read
 * the song's hashes.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.model.lang.LyricLanguage;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class RecordVoiceTabHelper implements View.OnClickListener, SkinSupport {
    private Context context;

    private ImageView lyricTransButton;
    private TextView textView;
    private View container;

    private Drawable originalDrawable;
    private Drawable smartDrawable;
    private int themeColor;
    /**
     * Built once in the constructor from RecordTheme's primary color; updateSkin refreshes
     * themeColor but not this filter.
     */
    private ColorFilter selectedFilter;

    // -1: 不支持切换, 0: 原唱, 1: 伴奏, 2: 智能
    private int state;
    private SongInfo songInfo;

    public RecordVoiceTabHelper(Context context) {
        this.context = context;
        themeColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
        // mutate() gives each icon its own drawable state, so the color filters and alpha set on
        // them later do not spread to other uses of the same resource.
        originalDrawable = context.getResources().getDrawable(R.drawable.practice_original_icon).mutate();
        smartDrawable = context.getResources().getDrawable(R.drawable.practice_smart_icon).mutate();
        selectedFilter = new PorterDuffColorFilter(RecordTheme.getPrimaryColor(),
                PorterDuff.Mode.SRC_ATOP);
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void bindViews(View rootView) {
        lyricTransButton = (ImageView) rootView.findViewById(R.id.lyric_trans_button);
        textView = (TextView) rootView.findViewById(R.id.voice_mode_text);
        container = rootView.findViewById(R.id.voice_mode_container);
        textView.setOnClickListener(this);
        lyricTransButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state field starts at 0, so a first click before any setMode call moves to smart
        // mode.
        if (v.getId() == R.id.voice_mode_text) {
            // 智能 -> 伴奏 -> 原唱 -> 智能
            if (state == -1) {
                ToastUtils.showToastWithOffset(KGCommonApplication.getContext(), "暂不支持原伴唱切换",
                        ScreenUtils.dipToPx(KGCommonApplication.getContext(), 100.0F));
                return;
            } else if (state == 2) {
                setMode(1);
            } else if (state == 1) {
                // Moving to original needs the best-hash privilege; without it the song's own
                // toast text is shown and the state stays at 1. A null songInfo skips this check.
                if (songInfo != null && !songInfo.hasBestHashPrivilege()) {
                    ToastUtils.showToastWithOffset(KGCommonApplication.getContext(),
                            songInfo.getBestHashPrivilegeToast(),
                            ScreenUtils.dipToPx(KGCommonApplication.getContext(), 100.0F));
                } else {
                    setMode(0);
                }
            } else if (state == 0) {
                setMode(2);
            }
        } else if (v.getId() == R.id.lyric_trans_button) {
            // The button's selected flag decides the toggle direction; alpha 1.0 with the
            // primary-color filter marks it on, and 0.6 with no filter marks it off, the same
            // looks that setLyricTransVisible applies.
            if (!lyricTransButton.isSelected()) {
                lyricTransButton.setAlpha(1.0f);
                lyricTransButton.setSelected(true);
                lyricTransButton.setColorFilter(selectedFilter);
                KtvPreferences.putBoolean("recordOrinLanguage", true);
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_lyric_trans_on", "2");
                EventBus.getDefault().post(
                        new RecordEvent(305,
                                new Object[] {
                                        true
                                }));
            } else {
                lyricTransButton.setAlpha(0.6f);
                lyricTransButton.setSelected(false);
                lyricTransButton.setColorFilter(null);
                KtvPreferences.putBoolean("recordOrinLanguage", false);
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_lyric_trans_off", "2");
                EventBus.getDefault().post(
                        new RecordEvent(305,
                                new Object[] {
                                        false
                                }));
            }
        }
    }

    /**
     * isVisible decides whether the button shows at all; isShow only sets its on or off look and
     * neither saves the preference nor posts an event.
     */
    public void setLyricTransVisible(boolean isVisible, boolean isShow) {
        // The cast requires the container's layout params to be FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container
                .getLayoutParams();

        if (isVisible) {
            layoutParams.topMargin = 0;
            lyricTransButton.setVisibility(View.VISIBLE);

            if (isShow) {
                lyricTransButton.setAlpha(1.0f);
                lyricTransButton.setSelected(true);
                lyricTransButton.setColorFilter(selectedFilter);
            } else {
                lyricTransButton.setAlpha(0.6f);
                lyricTransButton.setSelected(false);
                lyricTransButton.setColorFilter(null);
            }
        } else {
            // With the button gone the container is pushed down 30 dp; requestLayout below applies
            // the changed margin.
            layoutParams.topMargin = ScreenUtils.dipToPx(KGCommonApplication.getContext(),
                    30.0F);
            lyricTransButton.setVisibility(View.GONE);
        }

        container.requestLayout();
    }

    public void applyLanguage(KtvBaseLyricView lyricView, boolean hasOrigLanguage,
                              boolean hasTranLanguage, LyricLanguage language) {
        // Translation is applied only when both original and translated lyrics exist; otherwise
        // the view keeps its current language. Any other requested language switches to ORIGIN.
        if (language == LyricLanguage.TRANSLATION) {
            if (hasTranLanguage && hasOrigLanguage) {
                lyricView.setLanguage(LyricLanguage.TRANSLATION);
            }
        } else {
            lyricView.setLanguage(LyricLanguage.ORIGIN);
        }
        // Runs on every call, so the start offset is always set to one normal cell height.
        lyricView.setCustomStartOffset(lyricView.getNormalCellHeight());
    }

    public void hideTransButton() {
        lyricTransButton.setVisibility(View.GONE);
    }

    public void setModeWithFlag(int dstState, boolean isFunnySing) {
        setMode(dstState);
    }

    /**
     * Greys out the original option with icon alpha 153 of 255 (60%) and white text at alpha 102
     * (40%), the same look as accompaniment mode, while state -1 blocks the click cycle.
     */
    public void disableOriginal() {
        state = -1;
        originalDrawable.setColorFilter(null);
        originalDrawable.setAlpha(153);
        textView.setText("原唱");
        textView.setTextColor(ColorUtils.withAlpha(Color.WHITE, 102));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, originalDrawable, null, null);
    }

    public void setMode(int dstState) {
        state = dstState;
        // The event argument differs from the state: state 0 posts 1, state 1 posts 0, state 2
        // posts 2. Any other value only stores the state, with no restyling and no event.
        switch (state) {
            case 0:
                KtvStatistics.onSimpleEvent(context, "ktv_practise_voiceon");
                originalDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                originalDrawable.setAlpha(255);
                textView.setText("原唱");
                textView.setTextColor(themeColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, originalDrawable, null,
                        null);
                KtvPlaybackController.getInstance().setOriginalSinging(true);
                EventBus.getDefault().post(
                        new RecordEvent(304,
                                new Object[] {
                                        1
                                }));
                break;
            case 1:
                // Joins code 1 with the song's hash key and best hash, separated by #, so songInfo
                // must be non-null here; case 2 does the same with code 3.
                KtvStatistics.onEvent(context, "ktv_click_original_switch", "1#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
                originalDrawable.setColorFilter(null);
                originalDrawable.setAlpha(153);
                textView.setText("原唱");
                textView.setTextColor(ColorUtils.withAlpha(Color.WHITE, 102));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, originalDrawable, null, null);
                KtvPlaybackController.getInstance().setOriginalSinging(false);
                EventBus.getDefault().post(
                        new RecordEvent(304,
                                new Object[] {
                                        0
                                }));
                break;
            case 2:
                KtvStatistics.onEvent(context, "ktv_click_original_switch", "3#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
                // Smart mode styles only smartDrawable and leaves originalDrawable as it was last
                // set.
                smartDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                smartDrawable.setAlpha(255);
                textView.setText("智能");
                textView.setTextColor(themeColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, smartDrawable, null,
                        null);
                KtvPlaybackController.getInstance().setSmartSinging(true);
                EventBus.getDefault().post(
                        new RecordEvent(304,
                                new Object[] {
                                        2
                                }));
                break;
        }
    }

    @Override
    public void updateSkin() {
        // Only themeColor is refreshed; the label already shown keeps its color until the next
        // setMode.
        themeColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
    }
}
