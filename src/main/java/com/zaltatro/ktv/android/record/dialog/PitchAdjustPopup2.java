/*
 * A small popup that shows and steps the pitch shift stored in AudioEffectManager. The constructor
 * inflates the layout through the fragment's activity, binds the lower and raise buttons, and sets
 * a transparent background, outside touch and a 130×35 dp size. Each step reads the current shift,
 * adds or subtracts one, writes it back with a second argument of 3, and redraws the label. Steps
 * are ignored while the SongHelper reports that it is locked.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.android.song.helper.SongHelper;

public class PitchAdjustPopup2 extends PopupWindow implements View.OnClickListener {
    private TextView valueText;
    private ImageButton lowerButton;
    private ImageButton raiseButton;

    /**
     * Optional; while it is null, isLocked returns false and steps are always allowed.
     */
    private SongHelper pitchListener;
    public void setPitchListener(SongHelper pitchListener) {
        this.pitchListener = pitchListener;
    }

    /**
     * Inflates through dialog.getActivity(), so the fragment must be attached when the popup is
     * built.
     */
    public PitchAdjustPopup2(Context context, RecordFragment dialog , boolean isLocalMode) {
        super(context);
        View view = dialog.getActivity().getLayoutInflater()
                .inflate(R.layout.ktv_pitch_adjust_popup, null);
        bindViews(view);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(DisplayUtils.dip2px(KGCommonApplication.getContext(), 130));
        setHeight(DisplayUtils.dip2px(KGCommonApplication.getContext(), 35));
    }

    public void bindViews(View rootView) {
        valueText = rootView.findViewById(R.id.ktv_pitch_value);
        lowerButton = rootView.findViewById(R.id.ktv_pitch_lower);
        raiseButton = rootView.findViewById(R.id.ktv_pitch_raise);
        refreshValue();
        setContentDescriptions();
        bindClickListeners();
    }

    private void setContentDescriptions() {
        ThemeHelper.applyIconTint(lowerButton);
        ThemeHelper.applyIconTint(raiseButton);

        lowerButton.setContentDescription("降低音调");
        raiseButton.setContentDescription("升高音调");
    }

    private void bindClickListeners() {
        lowerButton.setOnClickListener(this);
        raiseButton.setOnClickListener(this);
    }

    /**
     * Adds an explicit plus sign to positive values: 2 shows "+2", -3 shows "-3" and 0 shows "0".
     */
    public void refreshValue() {
        int value = AudioEffectManager.getInstance().getPitchShift();
        String text;
        if (value > 0) {
            text = "+" + value;
        } else if (value < 0) {
            text = String.valueOf(value);
        } else {
            text = "0";
        }
        valueText.setText(text);
    }

    /**
     * No bound is checked here; refreshValue shows whatever getPitchShift returns after the set.
     */
    public void raisePitch() {
        int newValue = AudioEffectManager.getInstance().getPitchShift() + 1;
        AudioEffectManager.getInstance().setPitchShift(newValue, 3);
        refreshValue();
    }

    /**
     * Mirrors raisePitch with a step of -1.
     */
    public void lowerPitch() {
        int newValue = AudioEffectManager.getInstance().getPitchShift() - 1;
        AudioEffectManager.getInstance().setPitchShift(newValue, 3);
        refreshValue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_pitch_lower) {
            if (isLocked()) { return; }
            lowerPitch();
        } else if (id == R.id.ktv_pitch_raise) {
            if (isLocked()) { return; }
            raisePitch();
        } else if (id == R.id.ktv_pitch_close) {
            dismiss();
        }
    }

    /**
     * True only when a listener is set and reports that it is locked.
     */
    private boolean isLocked() {
        return pitchListener != null && pitchListener.isLocked();
    }
}
