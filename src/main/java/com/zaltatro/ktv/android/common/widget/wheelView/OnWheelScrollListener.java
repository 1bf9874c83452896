package com.zaltatro.ktv.android.common.widget.wheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    
    /**
     * 当滚轮开始滚动
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚轮停止滚动
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
    
    
}
