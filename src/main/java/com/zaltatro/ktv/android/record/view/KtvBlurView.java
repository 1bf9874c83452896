/*
 * A BlurringView whose blurring is handed to BlurredViewDelegate, built from the target view and
 * the XML attributes through the createBlurDelegate factory hook. The annotation marks it as
 * targeting API 17 and later.
 */
package com.zaltatro.ktv.android.record.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.blur.BlurringView;
import com.zaltatro.common.widget.blur.delegate.BlurDelegate;
import com.zaltatro.ktv.android.record.view.blur.BlurredViewDelegate;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class KtvBlurView extends BlurringView {

    public KtvBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    @Override
    protected BlurDelegate createBlurDelegate(View target, AttributeSet attrs) {
        return new BlurredViewDelegate(target, attrs);
    }
}
