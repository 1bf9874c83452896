/*
 * A LinearLayout that measures its children with no width limit, ignoring the width spec from its
 * parent, and logs an IndexOutOfBoundsException from measuring instead of letting it propagate.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.CacheUtils;

public class BigGiftLayout extends LinearLayout {

    public BigGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以不限制的宽度测量子View
        int specSize = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                MeasureSpec.UNSPECIFIED);
        // (1 << 29) - 1 is 536,870,911; under UNSPECIFIED that size is only a hint, so children
        // may take any width they ask for.
        try {
            super.onMeasure(specSize, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            CacheUtils.e(e);
        }
    }
}
