/*
 * Popup with a vertical seek bar that sets AudioEffectManager's playback volume. The bar starts at
 * the manager's current progress with a maximum of 110, and the new progress is applied only when
 * the user lifts their finger. The first adjustment per instance logs one statistics event.
 * Placement above an anchor on newer Android versions follows the same scheme as the pitch popup,
 * with a slightly different vertical offset.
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

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.widget.verticalSeekBar.VerticalSeekBar;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VolumeSliderPopup extends PopupWindow {
    private Context context;
    /**
     * Starts as the inflated root, but initSlider reassigns it to the inner tinted view, so after
     * construction it no longer refers to the root.
     */
    private View contentView;
    private VerticalSeekBar seekBar;
    /**
     * Starts true, so the first completed drag logs the event; it is never reset afterwards.
     */
    private boolean firstAdjust = true;

    public VolumeSliderPopup(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.m0, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // Passes the inflated root explicitly, so the seek bar lookup still searches the whole
        // layout after contentView is reassigned.
        initSlider(contentView);
    }

    private void initSlider(View view) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.a1f);
        applyTint(drawable);

        // Only this inner view gets the tinted background; the popup's own background stays the
        // empty bitmap.
        contentView = view.findViewById(R.id.b7r);
        contentView.setBackgroundDrawable(drawable);

        seekBar = (VerticalSeekBar) view.findViewById(R.id.b7s);

        // The stored progress is read before the max is set, and it is applied against the 110
        // scale on the next line.
        int progress = AudioEffectManager.getInstance().getPlayVolumeProgress();
        
        seekBar.setMax(110);
        // setProgress runs before the listener is attached, so restoring the initial value
        // triggers no volume write or statistics event.
        seekBar.setProgress(progress);

        seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                if (firstAdjust) {
                    KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_voice", "2");
                    firstAdjust = false;
                }
                // Volume changes only here, on release. Dragging alone has no audible effect until
                // the touch ends, and a drag ending at, say, 55 writes 55.
                AudioEffectManager.getInstance().setPlayVolumeFromProgress(seekBar.getProgress(), 3);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            // Left empty on purpose, so per-step changes are not pushed to the manager during a
            // drag.
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Runs before the drawable is set as a background, so the skin tint is already applied when it
     * is first shown.
     */
    private void applyTint(Drawable drawable) {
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
            // A null anchor leaves location at {0,0}, so placement is computed from the screen
            // origin.
            if (anchor != null) {
                anchor.getLocationOnScreen(location);
            }
            // For example, with the anchor at (100, 800), zero offsets, and dip2px(150) returning
            // 300, the popup's top-left goes to (100, 500).
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff,
                location[1] - yoff
                    - NetworkUtils2.dip2px(context, 150.f));
        } else {
            // API 26 and above shift x right by dip2px(7) and raise y by dip2px(143), 4 dp less
            // than the pitch popup's 147.
            int[] location = new int[2];
            if (anchor != null) {
                anchor.getLocationOnScreen(location);
            }
            // For example, with the anchor at (100, 800), zero offsets, and dip2px giving 14 and
            // 286, the popup goes to (114, 514).
            this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + xoff + NetworkUtils2.dip2px(context, 7.f),
                location[1] - yoff
                    - NetworkUtils2.dip2px(context, 143.f));
        }
    }
}
