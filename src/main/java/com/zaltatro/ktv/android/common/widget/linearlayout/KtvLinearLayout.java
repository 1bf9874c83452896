/*
 * LinearLayout whose background follows its pressed and focused state. It switches between two
 * item drawables each time the drawable state changes, and it reports itself as never selected.
 */
package com.zaltatro.ktv.android.common.widget.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.ktv.AppResources;

public class KtvLinearLayout extends LinearLayout {

    public KtvLinearLayout(Context context) {
        super(context);
    }

    public KtvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isSelected() {
        // Answers false whatever setSelected was given.
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        changeDrawable();
    }
    
    private void changeDrawable(){
        // Pressed or focused picks the pressed background; any other state gets the normal one.
        if (isPressed() || isFocused()) {
            setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.ktv_item_bg_pressed));
        } else {
            setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.ktv_item_bg_normal));
        }
    }

}
