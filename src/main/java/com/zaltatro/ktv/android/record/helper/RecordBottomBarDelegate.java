/*
 * Drives the record page's bottom bar by binding the rerecord, more, effect and finish buttons and
 * turning their clicks into calls on the RecordFragment. Each click first passes a fast-click
 * filter and a null check on the fragment, then sends statistics events. The finish button has
 * three states, kept by finishEnabled and finishLocked: usable, fully disabled, or dimmed yet
 * clickable so that a click shows a tip; the bulk enable and clickable setters leave it alone
 * while it is locked. Timed hides run through a Handler for the chorus label and through tipText's
 * own queue for the tip text. release() dismisses popups, drops the handler's pending tasks and
 * stops the blink animation, and the later block of methods forwards to these setters or keeps
 * flags the page reads back.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceKey;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.ThemeColorHelper;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class RecordBottomBarDelegate implements View.OnClickListener {
    private Activity activity;
    private View barView;
    /**
     * Passed to the fragment's setRecordingVisible on each effect click; reset() sets it back to
     * true.
     */
    private boolean effectState = true;
    private View effectButton;
    private RoundTextView chorusLabel;
    /**
     * The last state applied by setFinishButtonState, compared there so that a repeated call with
     * the same value does nothing.
     */
    private boolean finishEnabled = true;
    /**
     * True while the finish button is dimmed but still clickable, so a click shows
     * record_finish_locked_tip instead of finishing; only setFinishButtonState sets it.
     */
    private boolean finishLocked = false;
    private ImageView finishIcon;
    private View finishButton;
    private TextView finishText;
    private Handler handler = new Handler();
    /**
     * Hides the chorus label; scheduleTipHide posts it, and it is cancelled when the label is
     * shown again or on release.
     */
    private Runnable hideChorusTipTask = new Runnable() {
        public void run() {
            RecordBottomBarDelegate.this.setChorusLabelVisible(false);
        }
    };
    /**
     * Posted on tipText itself rather than on handler, by showTip.
     */
    Runnable hideTipTask = new Runnable() {
        public void run() {
            RecordBottomBarDelegate.this.tipText.setVisibility(View.GONE);
        }
    };
    private PopupWindow morePopup;
    private ImageView moreIcon;
    private View moreButton;
    private boolean ready = true;
    private RecordFragment fragment;
    private int screenMode;
    private PopupWindow tipPopup;
    private View rerecordButton;
    private ViewTreeObserverRegister preDrawRegister;
    private TextView tipText;
    private View relearnButton;

    /**
     * bindListeners uses the fields that bindViews fills, so views must be looked up first.
     */
    public RecordBottomBarDelegate(Activity activity2, RecordFragment recordFragment, View root) {
        this.activity = activity2;
        this.fragment = recordFragment;
        this.screenMode = RecordTheme.getPrimaryColor();
        bindViews(root);
        bindListeners();
    }

    private void bindViews(View root) {
        this.barView = root.findViewById(ResourceIds.ViewIds.record_bottom_bar);
        this.tipText = (TextView) root.findViewById(ResourceIds.ViewIds.record_bottom_tip);
        this.barView.setBackgroundColor(ThemeColorHelper.getBarBackgroundColor());
        this.rerecordButton = root.findViewById(ResourceIds.ViewIds.record_rerecord_btn);
        this.moreButton = root.findViewById(ResourceIds.ViewIds.record_more_btn);
        this.effectButton = root.findViewById(ResourceIds.ViewIds.record_effect_btn);
        this.finishButton = root.findViewById(ResourceIds.ViewIds.record_finish_btn);
        this.finishIcon = (ImageView) root.findViewById(ResourceIds.ViewIds.record_finish_icon);
        this.finishText = (TextView) root.findViewById(ResourceIds.ViewIds.record_finish_text);
        this.moreIcon = (ImageView) root.findViewById(ResourceIds.ViewIds.record_more_icon);
        this.chorusLabel = (RoundTextView) root.findViewById(ResourceIds.ViewIds.record_chorus_label);
        this.relearnButton = root.findViewById(ResourceIds.ViewIds.ktv_record_relearn_btn);
    }

    /**
     * Binds the four bar buttons to this delegate's onClick; the relearn button gets its listener
     * from setListener instead.
     */
    private void bindListeners() {
        this.rerecordButton.setOnClickListener(this);
        this.effectButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    /**
     * Showing cancels a pending hide from scheduleTipHide, so an older timer cannot hide a label
     * shown again. Hiding uses INVISIBLE, which keeps the label's space in the layout.
     */
    public void setChorusLabelVisible(boolean show) {
        if (show) {
            this.handler.removeCallbacks(this.hideChorusTipTask);
            this.chorusLabel.setVisibility(View.VISIBLE);
            return;
        }
        this.chorusLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the chorus label 5000 ms after the call. A second call does not cancel the first, so
     * two calls 1 s apart hide the label 5 s after the first one.
     */
    public void scheduleTipHide() {
        this.handler.postDelayed(this.hideChorusTipTask, 5000);
    }

    /**
     * Uses a shorter 200 ms fast-click window than the bar buttons' 700 ms. In state 5 it pauses
     * and refreshes; in state 6 it hides the chorus label and calls onRecordReset; any other state
     * does nothing. Statistics (value "1" after pausing, "2" in the paused case) go out only when
     * recorded is true, with an extra chorus event first.
     */
    public void togglePause(boolean recorded) {
        if (!ClickFilter.isFastClick(200) && this.fragment != null) {
            int playbackState = KtvPlaybackController.getInstance().getPlayState();
            // 5: recording, 6: paused
            if (playbackState == 5) {
                this.fragment.pauseRecordingAndRefresh();
                if (recorded) {
                    if (this.fragment.isChorus()) {
                        KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_pause_chorus", "1");
                    }
                    KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_pause", "1");
                }
            } else if (playbackState == 6) {
                this.chorusLabel.setVisibility(View.INVISIBLE);
                this.fragment.onRecordReset();
                if (recorded) {
                    if (this.fragment.isChorus()) {
                        KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_pause_chorus", "2");
                    }
                    KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_pause", "2");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch drops clicks that come within 700 ms of the last one, and clicks made while
        // no fragment is set.
        if (id == ResourceIds.ViewIds.record_rerecord_btn) {
            if (!ClickFilter.isFastClick(700) && this.fragment != null) {
                FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.RECORD_RERECORD_CLICK).setParam("fo", this.fragment.getSourcePage()));
                if (this.fragment.isChorus()) {
                    KtvStatistics.onEvent(this.activity, "ktv_click_record_rerecord_chorus");
                }
                KtvStatistics.onEvent(this.activity, "ktv_click_record_rerecord");
                this.fragment.showReRecordDialog((String) null);
            }
        } else if (id == ResourceIds.ViewIds.record_more_btn) {
            if (!ClickFilter.isFastClick(700) && this.fragment != null) {
                KtvStatistics.onEvent(this.activity, "ktv_click_record_more");
                KtvPreferences.putBoolean(KtvIntent.KEY_RECORD_MORE_CLICKED, true);
                this.fragment.showMoreMenu();
            }
        } else if (id == ResourceIds.ViewIds.record_effect_btn) {
            if (!ClickFilter.isFastClick(700) && this.fragment != null) {
                FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.RECORD_EFFECT_CLICK));
                KtvStatistics.onEvent(this.activity, "ktv_click_record_effect_change");
                // effectState decides what setRecordingVisible receives; it stays true unless
                // setEffectState changed it.
                this.fragment.setRecordingVisible(this.effectState);
            }
        } else if (id == ResourceIds.ViewIds.record_finish_btn) {
            if (ClickFilter.isFastClick(700) || this.fragment == null) {
                return;
            }
            // A locked finish button stays clickable only to explain why it cannot finish: nothing
            // is reported and the take is not ended.
            if (this.finishLocked) {
                showTip(ResourceIds.StringIds.record_finish_locked_tip);
                return;
            }
            KtvLog.info("RecordBottomBarDelegate", "点击完成");
            // Snippet mode reports value "6" and skips the chorus event; otherwise a chorus gets
            // an extra event before value "1".
            if (this.fragment.isSnippetMode()) {
                KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_finish", "6");
            } else {
                if (this.fragment.isChorus()) {
                    KtvStatistics.onEvent(this.activity, "ktv_click_record_finish_chorus");
                }
                KtvStatistics.onEventWithValue(this.activity, "ktv_click_record_finish", "1");
            }
            // When the fragment wants confirmation, a take in state 5 is paused first so nothing
            // more is recorded while confirmFinishEarly runs. Without confirmation the take ends
            // at once through endRecording(false).
            if (this.fragment.shouldConfirmFinish()) {
                if (KtvPlaybackController.getInstance().getPlayState() == 5) {
                    this.fragment.pauseRecording();
                }
                this.fragment.confirmFinishEarly();
                return;
            }
            this.fragment.endRecording(false);
        }
    }

    /**
     * A zero id or a missing tipText does nothing. Removing the pending hide before posting
     * restarts the 5000 ms timer, so a tip shown 3 s after another stays a full 5 s instead of
     * vanishing after 2.
     */
    private void showTip(int resId) {
        if (this.tipText != null && resId != 0) {
            this.tipText.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR));
            this.tipText.setText(resId);
            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.removeCallbacks(this.hideTipTask);
            this.tipText.postDelayed(this.hideTipTask, 5000);
        }
    }

    /**
     * Builds the popup with its layout's own text, then waits for the effect button's first
     * pre-draw, when its size is known, to place it.
     */
    public void showAccompanimentTipWhenReady() {
        ensureTipPopup((String) null);
        this.preDrawRegister = new ViewTreeObserverRegister();
        this.preDrawRegister.register(this.effectButton, new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Shows the popup only if it exists and is not already showing, so a second
                // pre-draw does not open it again.
                if (!(RecordBottomBarDelegate.this.tipPopup == null || RecordBottomBarDelegate.this.tipPopup.isShowing())) {
                    KtvStatistics.onEvent(RecordBottomBarDelegate.this.activity, "ktv_record_accompaniment_tips");
                    // Anchors below the effect button with x = button width minus 205 dp and y =
                    // minus the button height minus 60 dp, which lifts the popup above the button.
                    // For example, width 120 px with dip2px(205) = 410 gives x = -290, and height
                    // 100 with toPixels(60) = 120 gives y = -220.
                    RecordBottomBarDelegate.this.tipPopup.showAsDropDown(RecordBottomBarDelegate.this.effectButton, RecordBottomBarDelegate.this.effectButton.getWidth() - DensityUtils.dip2px(RecordBottomBarDelegate.this.activity, 205.0f), -RecordBottomBarDelegate.this.effectButton.getHeight() - ScreenUtils.toPixels(RecordBottomBarDelegate.this.activity, 60.0f));
                }
                // Only needed for the first draw
                if (RecordBottomBarDelegate.this.preDrawRegister != null) {
                    RecordBottomBarDelegate.this.preDrawRegister.unregister();
                    RecordBottomBarDelegate.this.preDrawRegister = null;
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * The popup is created on the first call only; later calls just change its text, and null or
     * empty content keeps the text already there.
     */
    private void ensureTipPopup(String content) {
        if (this.tipPopup == null) {
            this.tipPopup = new PopupWindow(this.activity);
            View view = View.inflate(this.activity, ResourceIds.LayoutIds.record_accompaniment_tip_popup, null);
            if (view == null) {
                return;
            }
            int accentColor = RecordTheme.getAccentColor();
            SkinManager.getInstance();
            ColorFilter filter = SkinManager.createColorFilter(accentColor);
            TextView tipView = (TextView) view.findViewById(ResourceIds.ViewIds.accompaniment_tip_text);
            if (tipView != null) {
                // Tints the tip's background with the accent color through a color filter.
                tipView.getBackground().setColorFilter(filter);
            }
            this.tipPopup.setContentView(view);
            // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
            this.tipPopup.setWidth(-2);
            this.tipPopup.setHeight(-2);
            this.tipPopup.setBackgroundDrawable(new BitmapDrawable());
            // With a background drawable set, focusable and outside-touchable let a touch outside
            // the popup dismiss it.
            this.tipPopup.setFocusable(true);
            this.tipPopup.setOutsideTouchable(true);
            this.tipPopup.setTouchable(true);
            this.tipPopup.setInputMethodMode(1);
        }
        if (!TextUtils.isEmpty(content)) {
            ((TextView) this.tipPopup.getContentView().findViewById(ResourceIds.ViewIds.accompaniment_tip_text)).setText(content);
        }
    }

    public void setLabelText(String text) {
        this.chorusLabel.setText(text);
    }

    /**
     * Only hides; false leaves the label as it is.
     */
    public void hideChorusLabel(boolean hide) {
        if (hide) {
            this.chorusLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The finish button is skipped while finishLocked, so it keeps taking the clicks that show the
     * locked tip.
     */
    public void setClickableState(boolean enable) {
        this.rerecordButton.setClickable(enable);
        if (!this.finishLocked) {
            this.finishButton.setClickable(enable);
        }
        this.moreButton.setClickable(enable);
        this.effectButton.setClickable(enable);
    }

    /** The relearn button of the snippet page reports its clicks to this listener. */
    public void setListener(View.OnClickListener listener) {
        if (this.relearnButton != null) {
            this.relearnButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets enabled before clickable for the four buttons; both setters leave a locked finish
     * button alone.
     */
    public void setControlEnabled(boolean enable) {
        setEnabledState(enable);
        setClickableState(enable);
    }

    /** Back to the bar's first state: popups closed, effect allowed, bar shown. */
    public void reset() {
        dismissPopups();
        this.effectState = true;
        showBar();
    }

    /**
     * Follows the same lock rule as setClickableState.
     */
    public void setEnabledState(boolean enable) {
        this.rerecordButton.setEnabled(enable);
        if (!this.finishLocked) {
            this.finishButton.setEnabled(enable);
        }
        this.moreButton.setEnabled(enable);
        this.effectButton.setEnabled(enable);
    }

    public void setEffectState(boolean state) {
        this.effectState = state;
    }

    public void showBar() {
        this.barView.setVisibility(View.VISIBLE);
    }

    public void hideBar() {
        this.barView.setVisibility(View.GONE);
    }

    public void dismissPopups() {
        if (this.tipPopup != null && this.tipPopup.isShowing()) {
            this.tipPopup.dismiss();
        }
        if (this.morePopup != null && this.morePopup.isShowing()) {
            this.morePopup.dismiss();
        }
    }

    public void setFinishEnabled(boolean enabled) {
        setFinishButtonState(enabled, true);
    }

    /**
     * Acts only when finishButton exists and enabled differs from the last applied value, so a
     * second call with the same enabled value but another setViewClick changes nothing. Disabling
     * dims icon and text to half alpha. With setViewClick the button also loses its listener,
     * enabled and clickable state; without it the button stays enabled and clickable with
     * finishLocked set. Enabling restores full alpha and the listener and clears the lock either
     * way. For example, (false, false) then (true, true) goes from a dimmed button showing the tip
     * to a normal one.
     */
    public void setFinishButtonState(boolean enabled, boolean setViewClick) {
        if (this.finishButton != null && this.finishEnabled != enabled) {
            if (enabled) {
                this.finishIcon.setAlpha(1.0f);
                this.finishText.setAlpha(1.0f);
                this.finishButton.setOnClickListener(this);
            } else {
                this.finishIcon.setAlpha(0.5f);
                this.finishText.setAlpha(0.5f);
                if (setViewClick) {
                    this.finishButton.setOnClickListener(null);
                }
            }
            // When not disabling the view, clicks stay possible and show a tip instead
            if (setViewClick) {
                this.finishButton.setEnabled(enabled);
                this.finishButton.setClickable(enabled);
                this.finishLocked = false;
            } else {
                this.finishButton.setEnabled(true);
                this.finishButton.setClickable(true);
                this.finishLocked = !enabled;
            }
            this.finishEnabled = enabled;
        }
    }

    // ==================== forms used by the record page ====================

    private boolean recording;
    private boolean playing;
    private boolean previewEnabled = true;
    private boolean restartEnabled = true;

    /** The page's title (ktv_title): hidden while the song is looked up, shown as a take starts again. */
    public void showHeader() {
        // Looks the title up in the fragment's view on each call, so the fragment must have a view
        // by then.
        fragment.getView().findViewById(ResourceIds.ViewIds.ktv_title).setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        fragment.getView().findViewById(ResourceIds.ViewIds.ktv_title).setVisibility(View.GONE);
    }

    public void setBadgeVisible(boolean visible) {
        setChorusLabelVisible(visible);
    }

    public void hideBadge(boolean hide) {
        hideChorusLabel(hide);
    }

    public void setButtonState(boolean enabled, boolean clickable) {
        setFinishButtonState(enabled, clickable);
    }

    public void setButtonsClickable(boolean clickable) {
        setClickableState(clickable);
    }

    public void setButtonsEnabled(boolean enabled) {
        setEnabledState(enabled);
    }

    public void setEnabled(boolean enabled) {
        setEnabledState(enabled);
    }

    public void setEffectEnabled(boolean enabled) {
        setEffectState(enabled);
    }

    /** The take is running (the finish button may be used). */
    public void setRecording(boolean recording) {
        this.recording = recording;
        // Not recording disables the finish button fully, without the lock; recording re-enables
        // it and reattaches this delegate as its listener.
        setFinishEnabled(recording);
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether the preview (listen back) of the part may be used. */
    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /**
     * Also gates handlePrevious, so disabling restart blocks the remote key as well as the button.
     */
    public void setRestartEnabled(boolean enabled) {
        this.restartEnabled = enabled;
        if (rerecordButton != null) {
            rerecordButton.setEnabled(enabled);
        }
    }

    public void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    /** The pause icon blinks while the take is paused. */
    public void showPauseAnimation(boolean show) {
        if (finishIcon == null) {
            return;
        }
        if (show) {
            // Fades from full to 30% alpha over 500 ms and back, forever, so one blink takes a
            // second until clearAnimation stops it.
            android.view.animation.AlphaAnimation blink = new android.view.animation.AlphaAnimation(1f, 0.3f);
            blink.setDuration(500);
            blink.setRepeatMode(android.view.animation.Animation.REVERSE);
            blink.setRepeatCount(android.view.animation.Animation.INFINITE);
            finishIcon.startAnimation(blink);
        } else {
            finishIcon.clearAnimation();
        }
    }

    /** Shows the more-menu (the song picker) over the bar. */
    public void showSongPicker(boolean show) {
        // Opening goes through performClick, so it passes the same 700 ms filter, statistics and
        // preference write as a tap on the more button. Closing just dismisses popups, and show
        // true with no more button does nothing.
        if (moreButton != null && show) {
            moreButton.performClick();
        } else if (!show) {
            dismissPopups();
        }
    }

    /** A remote song key while the take is idle: the song list opens to pick the next song. */
    public void onSingStateChanged(RecordFragment fragment, boolean fromRemote) {
        // Both arguments are ignored; every call opens the picker.
        showSongPicker(true);
    }

    /** The remote's "previous" key: the same as the rerecord button. */
    public void handlePrevious() {
        // Calls onClick directly, so the 700 ms filter and the fragment check still apply; nothing
        // happens while restartEnabled is false.
        if (rerecordButton != null && restartEnabled) {
            onClick(rerecordButton);
        }
    }

    /**
     * Removing all handler callbacks cancels a pending chorus-label hide from scheduleTipHide.
     */
    public void release() {
        dismissPopups();
        handler.removeCallbacksAndMessages(null);
        if (finishIcon != null) {
            finishIcon.clearAnimation();
        }
    }
}
