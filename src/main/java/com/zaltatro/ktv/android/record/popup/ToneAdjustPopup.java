/*
 * Small pitch popup with plus and minus views that step AudioEffectManager's pitch shift by one
 * and show the resulting value as signed text. Each step reads the current shift, writes the new
 * one, then reads it back for display, so the label shows what the manager holds rather than a
 * local counter. The first adjustment in each popup instance logs one statistics event. The
 * background is tinted with the skin's dark color, and showAsDropDown places the popup above its
 * anchor on newer Android versions.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ToneAdjustPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private View plusButton = null;
    private View minusButton = null;
    private TextView valueText = null;
    /**
     * Per instance, so each newly created popup reports its first adjustment again.
     */
    private boolean adjustReported = false;

    public ToneAdjustPopup(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.lx, null);
        setContentView(contentView);

        // WRAP_CONTENT sizing, unlike the full-screen popups, which makes the anchor-relative
        // offsets in showAsDropDown meaningful.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        init();
    }

    private void init() {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.hd);
        // Tints the drawable before it is set as a background, so the first drawn frame already
        // has the skin color.
        applyTint(drawable);
        contentView.findViewById(R.id.b6j).setBackgroundDrawable(drawable);

        plusButton = contentView.findViewById(R.id.b6l);
        minusButton = contentView.findViewById(R.id.b6o);
        valueText = (TextView) contentView.findViewById(R.id.b6n);

        // Shows the manager's current shift as soon as the popup is built, before any tap.
        refreshValue();

        // setOnClickListener marks the root view clickable even with a null listener, so taps on
        // the popup body are consumed there and do not fall through.
        contentView.setOnClickListener(null);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
    }

    /**
     * Formats the stored shift with an explicit sign: 2 gives "+2", -3 gives "-3" (the minus comes
     * from valueOf), and 0 gives "0".
     */
    private void refreshValue() {
        int shift = AudioEffectManager.getInstance().getPitchShift();
        String value = "0";
        if (shift > 0) {
            value = "+" + shift;
        } else if (shift < 0) {
            value = String.valueOf(shift);
        }

        valueText.setText(value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.b6l == id) {
            increase();
        } else if (R.id.b6o == id) {
            decrease();
        }

        // The flag is set only inside the id check, so a click from any other view cannot use up
        // the one-time report.
        if (!adjustReported) {
            if (R.id.b6o == id || R.id.b6l == id) {
                adjustReported = true;

                KtvStatistics.onEvent(context, "ktv_click_record_adjustvoice_done");
            }
        }
    }

    private void increase() {
        // No bound is checked here. Any limit on the shift is whatever setPitchShift enforces, and
        // refreshValue then shows the stored result.
        int shift = AudioEffectManager.getInstance().getPitchShift();
        shift = shift + 1;

        AudioEffectManager.getInstance().setPitchShift(shift, 3);

        // Re-reads the value from the manager rather than showing the local shift, so the label
        // matches what was actually stored.
        refreshValue();
    }

    /**
     * Mirrors increase with a step of -1; for example, a stored 1 becomes 0 and is displayed as
     * "0".
     */
    private void decrease() {
        int shift = AudioEffectManager.getInstance().getPitchShift();
        shift = shift - 1;

        AudioEffectManager.getInstance().setPitchShift(shift, 3);

        refreshValue();
    }

    private void applyTint(Drawable drawable) {
        // The same skin dark color is fed through SkinManager's filter, so the tint follows the
        // current skin.
        int skinColor = ColorUtils.getSkinDarkColor();
        ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(skinColor);
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Below API 24, the standard drop-down placement beneath the anchor is used unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor, xoff, yoff);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // From API 24 on, place the popup above the anchor by screen coordinates
            int[] location = new int[2];
            // With a null anchor, location stays {0,0}, so the popup is placed from the screen
            // origin.
            if (anchor != null) {
                anchor.getLocationOnScreen(location);
            }
            // For example, with the anchor at (100, 800), zero offsets, and dip2px(150) returning
            // 300, the popup's top-left goes to (100, 500). Note that yoff is subtracted, moving
            // the popup up.
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff,
                location[1] - yoff
                    - NetworkUtils2.dip2px(context, 150.f));
        } else {
            // API 26 and above use a different correction: x gains dip2px(7) and y loses
            // dip2px(147).
            int[] location = new int[2];
            if (anchor != null) {
                anchor.getLocationOnScreen(location);
            }
            // For example, with the anchor at (100, 800), zero offsets, and dip2px giving 14 and
            // 294, the popup goes to (114, 506).
            this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + xoff + NetworkUtils2.dip2px(context, 7.f),
                location[1] - yoff
                    - NetworkUtils2.dip2px(context, 147.f));
        }
    }
}
