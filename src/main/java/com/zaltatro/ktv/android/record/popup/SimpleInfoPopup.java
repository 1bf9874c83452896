/*
 * Full-screen information popup inflated from a fixed layout that closes when its one registered
 * view is tapped. The constructor configures the window and wires the click, and showAt places it
 * over the parent's window. It keeps no state beyond its content view.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

public class SimpleInfoPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;

    public SimpleInfoPopup(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.la, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty background drawable is set so PopupWindow will dismiss on back presses and
        // touches outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // Runs after setContentView, so the lookup in init finds the view inside the inflated
        // layout.
        init();
    }

    private void init() {
        // Only this one view is a close target; taps elsewhere inside the popup do not dismiss it.
        contentView.findViewById(R.id.b4c).setOnClickListener(this);
    }

    public void showAt(View parent) {
        // NO_GRAVITY with zero offsets anchors the window at the top-left of the parent's window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
