package com.zaltatro.ktv.android.common.widget.wheelView;

/**
 *  滚轮item的点击
 */
public interface OnWheelClickedListener {
    
    /**
     * 点击滚轮的第几项
     * @param wheel 滚轮VIew
     * @param itemIndex item的index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
