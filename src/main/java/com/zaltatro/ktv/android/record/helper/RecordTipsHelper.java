/*
 * Shows the record page's tips as popup windows placed under an anchor view. It keeps three slots:
 * the guide, the device tip and the ear-back tip. Each show first dismisses the earlier popup in
 * the slot it fills, and hideAll clears all three. A popup whose anchor is not attached to a
 * window is simply not shown.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small tips of the record page: the guide over the promotion picture, the device tip under
 * the ear volume button (0 device error, 1 ear-back needs a headset).
 */
public class RecordTipsHelper {

    /**
     * Indexed by the type passed to showTip; a type out of range falls back to index 0.
     */
    private static final String[] TIPS = {"麦克风或耳机异常，请检查设备", "插入耳机可开启耳返"};

    private final Context context;
    private PopupWindow guidePopup;
    private PopupWindow tipPopup;
    private PopupWindow earbackPopup;

    public RecordTipsHelper(Context context) {
        this.context = context;
    }

    private PopupWindow popup(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        // 8 dp of padding turned into pixels; for example, a density of 2.0 gives 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Returns false without showing when the anchor is missing, has no window token yet, or the
     * window manager throws, so callers can drop the popup.
     */
    private boolean showBelow(PopupWindow popup, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return false;
        }
        try {
            popup.showAsDropDown(anchor, 0, 0, Gravity.START);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void showGuide(View anchor) {
        hideGuide();
        guidePopup = popup("点这里看看活动");
        // The field is cleared on failure, so hideGuide finds nothing stale.
        if (!showBelow(guidePopup, anchor)) {
            guidePopup = null;
        }
    }

    public void hideGuide() {
        guidePopup = dismiss(guidePopup);
    }

    /**
     * @return whether the tip is shown
     */
    public boolean showTip(View anchor, int type) {
        hideTip();
        PopupWindow popup = popup(TIPS[type >= 0 && type < TIPS.length ? type : 0]);
        // Type 1 has its own slot, so both tips can be up at once. hideTip has already run,
        // though, so showing the ear-back tip also closes any device tip.
        if (type == 1) {
            hideEarbackTip();
            earbackPopup = popup;
        } else {
            tipPopup = popup;
        }
        // Unlike showGuide, the slot keeps the popup even when showing fails; dismiss later skips
        // it because isShowing is false.
        return showBelow(popup, anchor);
    }

    public void hideTip() {
        tipPopup = dismiss(tipPopup);
    }

    public void hideEarbackTip() {
        earbackPopup = dismiss(earbackPopup);
    }

    public void hideAll() {
        hideGuide();
        hideTip();
        hideEarbackTip();
    }

    /**
     * Always returns null so callers clear their field in the same assignment; a dismiss that
     * throws is ignored.
     */
    private PopupWindow dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (RuntimeException e) {
                // window already gone
            }
        }
        return null;
    }
}
