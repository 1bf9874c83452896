/*
 * A SeekArc that ignores every touch event, so the arc only shows progress set in code and cannot
 * be dragged.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可拖动的进度条
 */
public class ProgressArc extends SeekArc{

    public ProgressArc(Context context) {
        super(context);
    }
    
    public ProgressArc(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    
    public ProgressArc(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the touch before SeekArc can handle it.
        return false;
    }
}
