/*
 * Forwards a click to onThrottledClick only when more than minIntervalMillis has passed since the
 * last forwarded click. Dropped clicks do not move lastClickTime, and the first click always
 * passes.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * 对象点击监听，控制点击事件时间间隔
 *
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    // 最小点击间隔
    private long minIntervalMillis = 500;
    private long lastClickTime = 0;

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(long minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // With 500 ms, clicks at 1000 and 1500 give a gap of 500, which is not greater, so the
        // second is dropped. A click at 1501 passes.
        if (currentClickTime - lastClickTime > minIntervalMillis) {
            lastClickTime = currentClickTime;
            onThrottledClick(v);
        }
    }

    protected abstract void onThrottledClick(View view);

}
