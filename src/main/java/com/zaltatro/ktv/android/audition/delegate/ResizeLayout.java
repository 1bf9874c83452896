package com.zaltatro.ktv.android.audition.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The empty state of an audition tab page that also keeps the empty view as tall as the part of
 * the page left visible below the header, so its message stays centred while the header scrolls.
 */
public class ResizeLayout extends EmptyDelegate implements View.OnLayoutChangeListener {

    public ResizeLayout(KtvBaseFragment fragment, View rootView) {
        super(fragment, rootView);
        if (rootView != null) {
            rootView.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop) {
            resize();
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        resize();
    }

    private void resize() {
        if (emptyView == null || rootView == null || rootView.getHeight() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        if (params != null && params.height != rootView.getHeight()) {
            params.height = rootView.getHeight();
            emptyView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            rootView.removeOnLayoutChangeListener(this);
        }
    }
}
