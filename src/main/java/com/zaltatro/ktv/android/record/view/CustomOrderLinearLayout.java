/*
 * A LinearLayout whose getChildAt swaps indices 0 and 1 once smart ordering is switched on, so
 * code that reads children through it sees the first two in reverse order.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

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
        // Smart ordering is off by default, giving the plain lookup.
        if(smartOrder == false){
            return super.getChildAt(index);
        }

        if (getChildCount() == 0) {
            return super.getChildAt(index);
        }

        // 下标0和1互换
        if (index == 0 && getChildCount() > 1) {
            index = 1;
        } else if (index == 1) {
            index = 0;
        }
        // Indices 0 and 1 are swapped when there are two or more children; other indices are
        // unchanged.
        return super.getChildAt(index);
    }
    /**
     * Does not request a new layout; the order applies to later getChildAt calls.
     */
    public void setOpenSmart(boolean mOpenSmartArrange) {
        this.smartOrder = mOpenSmartArrange;
    }

}
