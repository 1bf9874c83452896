/*
 * Passes a click to onThrottledClick only when more than 500 ms have gone by since the last click
 * it passed on.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * Description:防抖点击监听器
 */
public abstract class ClickDebounceListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A dropped click leaves lastClickTime as it is, so clicks at t, t+300 and t+600 ms pass
        // on only t and t+600.
        if (now - lastClickTime > 500){
            lastClickTime = now;
            onThrottledClick(v);
        }
    }
    /**
     * 防抖后的点击事件
     */
    protected abstract void onThrottledClick(View v);
}
