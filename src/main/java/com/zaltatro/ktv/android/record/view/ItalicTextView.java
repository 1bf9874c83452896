/*
 * A stroke text view whose measured size gains a width allowance of density plus 0.5 pixels and is
 * then multiplied by a scale. The scale is set with setMesureScale and defaults to 1.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.StrokeTextView;

public class ItalicTextView extends StrokeTextView {
    
    private float scale;

    public ItalicTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        resetScale();
    }
    
    private void resetScale() {
        scale = 1f;
    }
    
    public void setMesureScale(float scale) {
        this.scale = scale;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Example: density 2, a measured 100 x 40 and scale 1 give (int) 102.5, so 102 by 40.
        float ratio = getResources().getDisplayMetrics().density + 0.5f;
        float width = getMeasuredWidth() + ratio;
        setMeasuredDimension((int)(width * scale), (int)(height * scale));
    }
}
