/*
 * Cuts the shown text to maxLines and ends it in an ellipsis. setText stores the caller's text as
 * fullText. After each layout, ellipsizeIfNeeded checks the line count against the limit. When
 * there are too many lines, it writes a shortened copy back through setText with
 * programmaticChange raised, so fullText keeps the caller's text.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that ends its last allowed line with "…" when the text needs more lines than
 * maxLines, also for several lines.
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    private CharSequence fullText;
    /**
     * True only while the view sets its own shortened text, so setText leaves fullText untouched.
     */
    private boolean programmaticChange;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!programmaticChange) {
            fullText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ellipsizeIfNeeded();
    }

    private void ellipsizeIfNeeded() {
        Layout layout = getLayout();
        int maxLinesValue = getMaxLines();
        // Returns early when there is no layout yet, no line limit (Integer.MAX_VALUE is
        // TextView's unlimited value), or nothing to cut.
        if (layout == null || maxLinesValue == Integer.MAX_VALUE || maxLinesValue <= 0
                || TextUtils.isEmpty(fullText)) {
            return;
        }
        if (layout.getLineCount() <= maxLinesValue) {
            return;
        }
        String text = fullText.toString();
        // Both offsets are clamped to fullText's length because the layout's offsets come from the
        // text currently shown. Example: maxLines 2 with three laid-out lines takes the span of
        // line index 1.
        int lastStart = Math.min(layout.getLineStart(maxLinesValue - 1), text.length());
        int end = Math.min(layout.getLineEnd(maxLinesValue - 1), text.length());
        // Line breaks at the end of the last allowed line are dropped so the ellipsis stays on
        // that line.
        while (end > lastStart && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        // Drops characters from the last allowed line until it fits with the ellipsis.
        while (end > lastStart
                && getPaint().measureText(text.substring(lastStart, end) + ELLIPSIS) > layout.getWidth()) {
            end--;
        }
        String shown = text.substring(0, end);
        // The flag is reset in finally, so an exception from setText cannot leave later caller
        // text unrecorded.
        programmaticChange = true;
        try {
            setText(shown + ELLIPSIS);
        } finally {
            programmaticChange = false;
        }
    }
}
