package com.zaltatro.ktv.android.common.widget.wheelView;

/**
 * 滚轮滚动监听
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮的滚动
     * @param wheel 滚轮View
     * @param oldValue 上一个值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
