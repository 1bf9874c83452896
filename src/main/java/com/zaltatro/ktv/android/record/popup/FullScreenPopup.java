/*
 * Full-screen popup built from a fixed layout that closes when its one close view is tapped. The
 * constructor inflates the layout and configures the window, and callers then show it with showAt.
 * Because it is focusable and touchable outside, it can also be dismissed by back or by an outside
 * touch.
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

public class FullScreenPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;

    public FullScreenPopup(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.m2, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // PopupWindow needs a non-null background for outside touches and back presses to dismiss
        // it, so an empty bitmap drawable is supplied.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        initClose();
    }

    private void initClose() {
        // Must run after setContentView, because the close view is looked up inside the inflated
        // layout.
        View closeButton = contentView.findViewById(R.id.b7z);
        closeButton.setOnClickListener(this);
    }

    public void showAt(View parent) {
        // With NO_GRAVITY and offsets of 0,0, the window's top-left sits at the parent window's
        // origin, so the MATCH_PARENT size covers the whole window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here comes from the close view, so any click dismisses.
        dismiss();
    }
}
