/*
 * Guards measuring, gravity changes and text setting against an IndexOutOfBoundsException from
 * TextView. On that exception the current or given text is replaced by its plain String form,
 * which drops any spans, and the call is made again.
 */
package com.zaltatro.ktv.android.common.SysWidgetOveride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 重写textView用于解决由于表情导致的各种异常
 *
 */
public class EmojiSafeTextView extends TextView {

    public EmojiSafeTextView(Context context) {
        super(context);
    }

    public EmojiSafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSafeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // There is only one retry: if the plain text still throws, the exception leaves
            // onMeasure.
            this.setText(this.getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            this.setText(this.getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // TextView.setText(CharSequence) re-enters this override with a plain String rather
            // than calling super directly.
            this.setText(text.toString());
        }
    }


}
