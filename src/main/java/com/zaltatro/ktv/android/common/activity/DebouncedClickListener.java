/*
 * Passes a click on to onDebouncedClick only when more than delayMillis (500 by default) has
 * passed since the last click it let through.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * 
 * 防抖点击监听，间隔内的重复点击被忽略
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long delayMillis = 500;

    private long lastClickTime = 0;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with 500, a click exactly 500 ms later is dropped, and dropped
        // clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime > delayMillis) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);
}
