/*
 * A popup with two buttons that step the pitch shift held in AudioEffectManager down or up by one
 * and show the current value. Each click reads the shift, writes it back through setPitchShift,
 * then re-reads it for the label, so the text always reflects what the manager holds. If a
 * SongHelper is set and reports busy, clicks are ignored.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.android.song.helper.SongHelper;

/**
 * 降调、升调popup
 */

public class PitchAdjustPopup extends PopupWindow implements View.OnClickListener {

    private TextView levelText;
    private ImageButton decreaseButton;//降调
    private ImageButton increaseButton;//升调

    /**
     * Optional; while it is null, clicks are never blocked.
     */
    public void setSongHelper(SongHelper songHelper) {
        this.songHelper = songHelper;
    }

    private SongHelper songHelper;

    /**
     * The popup is focusable and dismisses on outside touches; bindViews runs last so the label
     * shows the current shift as soon as the popup is built.
     */
    public PitchAdjustPopup(Activity context) {
        super(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View contentView = inflater.inflate(ResourceIds.LayoutIds.pitchAdjustPopup, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        bindViews(contentView);
    }

    public void bindViews(View contentView) {
        levelText = (TextView) contentView.findViewById(ResourceIds.ViewIds.pitchLevelText);
        decreaseButton = (ImageButton) contentView.findViewById(ResourceIds.ViewIds.pitchDecreaseButton);
        increaseButton = (ImageButton) contentView.findViewById(ResourceIds.ViewIds.pitchIncreaseButton);
        refreshLevelText();

        applyButtonTheme();
        bindListeners();
    }

    private void applyButtonTheme() {
        ThemeHelper.applyIconTint(decreaseButton);
        ThemeHelper.applyIconTint(increaseButton);
    }

    private void bindListeners() {
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setContentDescription("降低音调");
        increaseButton.setContentDescription("升高音调");
    }

    /**
     * Positive values get an explicit sign: 2 becomes "+2". Negative values already carry one, so
     * -3 becomes "-3", and zero shows "0".
     */
    private void refreshLevelText() {
        int pitchShift = AudioEffectManager.getInstance().getPitchShift();
        String levelString = pitchShift > 0 ? "+" + pitchShift :
                pitchShift < 0 ? String.valueOf(pitchShift) :
                        "0";
        this.levelText.setText(levelString);
    }

    /**
     * There is no range check here; any limit is up to setPitchShift. Because the label re-reads
     * the value afterwards, a clamped result is still shown correctly.
     */
    public void raisePitch() {
        int pitchShift = AudioEffectManager.getInstance().getPitchShift();
        pitchShift = pitchShift + 1;
        AudioEffectManager.getInstance().setPitchShift(pitchShift, 3);
        refreshLevelText();
    }

    public void lowerPitch() {
        int pitchShift = AudioEffectManager.getInstance().getPitchShift();
        pitchShift = pitchShift - 1;
        AudioEffectManager.getInstance().setPitchShift(pitchShift, 3);
        refreshLevelText();
    }

    @Override
    public void onClick(View v) {
        // Both branches check the busy state before changing pitch, so a blocked click leaves the
        // value and label unchanged.
        if (v.getId() == ResourceIds.ViewIds.pitchDecreaseButton) {
            //降低音调
            if (isOperationBlocked()) return;
            lowerPitch();
        } else if (v.getId() == ResourceIds.ViewIds.pitchIncreaseButton) {
            //升高音调
            if (isOperationBlocked()) return;
            raisePitch();
        }
    }

    private boolean isOperationBlocked() {
        // With no SongHelper set this is always false.
        return (songHelper != null ? songHelper.isBusy() : false);
    }
}
