/*
 * A SeekBar that keeps its parent from intercepting touches until a move turns clearly vertical.
 * It then hands the gesture back so that a vertically scrolling parent can take over, while
 * seeking itself stays with SeekBar.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

public class VolumnSeekBar extends SeekBar {

    public VolumnSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VolumnSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float touchSlop;
    private float downX,downY;
    {
        // Instance initializers run after the superclass constructor, so getContext() is already
        // available here.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            getParent().requestDisallowInterceptTouchEvent(true);  
            downX = event.getX();
            downY = event.getY();
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();
            float distanceX = Math.abs(downX - moveX);
            float distanceY = Math.abs(downY - moveY);
            // Once either axis passes the slop, the reference point moves. The parent is released
            // when vertical travel exceeds the slop and is more than twice the horizontal travel,
            // for example 30 down and 10 across.
            if(distanceY > touchSlop || distanceX > touchSlop){
                downX = event.getX();
                downY = event.getY();
                if(distanceY > touchSlop && distanceY > distanceX*2.0f){ // 垂直方向，分配给父view
                    getParent().requestDisallowInterceptTouchEvent(false);  
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
