package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose getChildAt can remap indices when smart ordering is switched on.
 */
public class CustomOrderLinearLayout extends LinearLayout {

    private boolean smartOrder = false;

    public CustomOrderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOrderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getChildAt(int index) {
        // With ordering off, or with no children, indices pass through unchanged.
        if(smartOrder == false){
            return super.getChildAt(index);
        }

        if (getChildCount() == 0) {
            return super.getChildAt(index);
        }

        // 下标0和1都取第一个子View
        if (index == 0) {
            index = 1;
        }
        // Index 0 was moved to 1 above, so both 0 and 1 resolve to child 0; other indices are
        // unchanged.
        index = index == 1 ? 0 : index;
        return super.getChildAt(index);
    }
    public void setOpenSmart(boolean mOpenSmartArrange) {
        this.smartOrder = mOpenSmartArrange;
    }

}
