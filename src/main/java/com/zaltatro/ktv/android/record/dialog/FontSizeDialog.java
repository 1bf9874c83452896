/*
 * Shows a font-size picker over a blurred view taken from the recording fragment, pausing
 * recording when shown and resuming it when closed. The caller seeds the starting size with
 * setFontSize. The minus and plus buttons step the size by one, and the 0–100 seek bar maps onto
 * 14–25 in two linear halves split at 18. Each change recomputes the line height and posts request
 * 294 with size and line height on the EventBus. On close, a statistics event records the final
 * size only when it differs from the seeded one.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.request.RecordParamRequest;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class FontSizeDialog extends KtvBaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private KtvBlurView blurView;
    private TextView closeButton, decreaseButton, increaseButton;
    private KGSeekBar seekBar;
    private int backgroundColor;
    private final int MAX_FONT_SIZE = 25;
    private final int MIN_FONT_SIZE = 14;
    private final int DEFAULT_FONT_SIZE = 18;
    private final int BASE_LINE_HEIGHT = 11;
    private final int DEFAULT_LINE_HEIGHT = 13;
    private int fontSize, lineHeight, initialFontSize;
    /**
     * Held weakly so the dialog does not keep the fragment alive, which is why every use checks
     * get() for null.
     */
    private WeakReference<Fragment> fragmentRef;

    public FontSizeDialog(Context context, RecordFragment fragment) {
        super(context);
        fragmentRef = new WeakReference<Fragment>(fragment);
        initWindow();
        initViews();
    }

    private void initViews() {
        blurView = (KtvBlurView) findViewById(R.id.b9t);
        blurView.setDownsampleFactor(64);
        blurView.setBlurRadius(9);
        closeButton = (TextView) findViewById(R.id.b9z);
        decreaseButton = (TextView) findViewById(R.id.b9v);
        increaseButton = (TextView) findViewById(R.id.b9x);
        seekBar = (KGSeekBar) findViewById(R.id.b9w);
        closeButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        // White track over a translucent white background, 2dp high.
        seekBar.setProgressDrawable(
                NetworkUtils2.createProgressDrawable(Color.parseColor("#ffffff"),
                        Color.parseColor("#33ffffff"),
                        NetworkUtils2.dip2px(mContext, 2.0f)));
        Drawable thumb = mContext.getResources().getDrawable(R.drawable.a22);
        seekBar.setThumb(thumb);
        // The 0–100 range is what syncSeekBarProgress and progressToFontSize convert to and from.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void initWindow() {
        backgroundColor = BitmapUtil.adjustColor(
                SkinManager.getInstance().getColor(SkinColorKeys.PAGE_BACKGROUND));
        setCanceledOnTouchOutside(true);
        // No dimming, so the blurred view behind the dialog stays at full brightness.
        getWindow().setDimAmount(0f);
    }

    public void setSizeLevel(int sizeLevel) {
        setFontSize(sizeLevel);
    }

    /**
     * Also becomes the baseline for reportFontSizeChange. Out-of-range input is clamped into
     * 14..25 by syncSeekBarProgress before the line height is computed.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        initialFontSize = this.fontSize;
        syncSeekBarProgress();
        updateLineHeight();
    }

    // Font sizes 14..18 fill the first half of the bar, 18..25 the second half
    private void syncSeekBarProgress() {
        // Clamping writes back to the field, so an out-of-range size passed to setFontSize is
        // stored clamped.
        if (fontSize < MIN_FONT_SIZE) {
            fontSize = MIN_FONT_SIZE;
        }
        if (fontSize > MAX_FONT_SIZE) {
            fontSize = MAX_FONT_SIZE;
        }
        int progress = 50;
        if (fontSize == DEFAULT_FONT_SIZE) {
            progress = 50;
        } else if (fontSize < DEFAULT_FONT_SIZE) {
            // Integer math, e.g. 16 gives (16-14)*50/4 = 25. Likewise 20 gives 50 + 2*50/7 = 64,
            // and 25 gives 100.
            progress = (fontSize - MIN_FONT_SIZE) * 50 / 4;
        } else {
            progress = 50 + (fontSize - DEFAULT_FONT_SIZE) * 50 / 7;
        }
        seekBar.setProgress(progress);
    }

    /**
     * Reverse of syncSeekBarProgress: each half scales linearly and the float result is truncated
     * by the int cast.
     */
    private void progressToFontSize(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress == 50) {
            fontSize = DEFAULT_FONT_SIZE;
        } else if (progress < 50) {
            // E.g. progress 25 gives 25*4/50+14 = 16, and progress 49 gives 17.92, which truncates
            // to 17.
            fontSize = (int) (1.0f * progress * 4 / 50 + MIN_FONT_SIZE);
        } else if (progress > 50) {
            progress -= 50;
            // E.g. progress 100 gives 50*7/50+18 = 25.
            fontSize = (int) (1.0f * progress * 7 / 50 + DEFAULT_FONT_SIZE);
        }
    }

    /**
     * 行高
     */
    private void updateLineHeight() {
        // Grows from 11 to 13 across the size range with truncation: sizes 14–19 give 11, 20–24
        // give 12, and 25 gives 13 (e.g. 18 gives 4/11*2+11 = 11.7, which becomes 11).
        lineHeight = (int) (1.0f * (fontSize - MIN_FONT_SIZE) / 11 * 2 + 11);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.m9, null);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.b9z) {
            KtvStatistics.onEvent(mContext, "ktv_click_record_choose_fontsize_close");
            // Dismiss first, then let the fragment resume recording, then log the size if it
            // changed.
            dismiss();
            refreshFragment();
            reportFontSizeChange();
        } else if (v.getId() == R.id.b9v) {
            // The edit event value tells the source apart: "1" for decrease, "2" for increase and
            // "3" for a finished seek bar drag.
            KtvStatistics.onEventWithValue(mContext, "ktv_click_record_choose_fontsize_edit", "1");
            decreaseFontSize();
        } else if (v.getId() == R.id.b9x) {
            KtvStatistics.onEventWithValue(mContext, "ktv_click_record_choose_fontsize_edit", "2");
            increaseFontSize();
        }
    }

    private void decreaseFontSize() {
        fontSize--;
        // Clamping happens after the step, so pressing minus at 14 keeps 14 but still posts 294.
        if (fontSize <= MIN_FONT_SIZE) {
            fontSize = MIN_FONT_SIZE;
        }
        // setProgress from code reaches onProgressChanged with fromUser false, so the bar moves
        // without posting a second 294 request.
        syncSeekBarProgress();
        updateLineHeight();
        // 294: font size and line height changed
        EventBus.getDefault().post(new RecordParamRequest(294, fontSize, lineHeight));
    }

    private void increaseFontSize() {
        fontSize++;
        if (fontSize >= MAX_FONT_SIZE) {
            fontSize = MAX_FONT_SIZE;
        }
        syncSeekBarProgress();
        updateLineHeight();
        EventBus.getDefault().post(new RecordParamRequest(294, fontSize, lineHeight));
    }

    @Override
    protected void onShow() {
        // Pauses recording while the dialog is up. The pause is undone by refreshFragment on
        // close.
        RecordFragment fragment = (RecordFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.pauseRecording();
            if (fragment.getTranslateButton() != null) {
                // Blur from the fragment's translate-button view, tinted with the colour returned
                // through onResult. With no fragment, the skin-derived solid colour is used
                // instead.
                blurView.setBlurredView(fragment.getTranslateButton());
                // 292: asks for the overlay color of the blur
                EventBus.getDefault().post(new RecordParamRequest(292) {
                    @Override
                    public void onResult(Object... objs) {
                        // objs[0] must be an Integer or the unboxing cast throws.
                        int color = (Integer) objs[0];
                        setBlurOverlayColor(color);
                    }
                });
            }
        } else {
            blurView.setBackgroundColor(backgroundColor);
        }
    }

    public void setBlurOverlayColor(int color) {
        blurView.setOverlayColor(color);
        // Redraws now and once more 500 ms later.
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only when the base dialog reports the touch as handled does the fragment resume and the
        // size get logged, the same steps as the close button.
        boolean handled = super.onTouchEvent(event);
        if (handled) {
            refreshFragment();
            reportFontSizeChange();
        }
        return handled;
    }

    private void refreshFragment() {
        RecordFragment fragment = (RecordFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.resumeAndHide();
        }
    }

    private void reportFontSizeChange() {
        // Compared with the value from setFontSize, so stepping away and back to the starting size
        // logs nothing.
        if (fontSize != initialFontSize) {
            KtvStatistics.onEventWithValue(
                    mContext,
                    "ktv_click_record_choose_fontsize_finish",
                    String.valueOf(fontSize));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls are ignored here so that only drags post 294.
        if (fromUser) {
            progressToFontSize(progress);
            updateLineHeight();
            EventBus.getDefault().post(new RecordParamRequest(294, fontSize, lineHeight));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        KtvStatistics.onEventWithValue(mContext, "ktv_click_record_choose_fontsize_edit", "3");
    }
}
