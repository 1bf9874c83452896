package com.zaltatro.ktv.util.span;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Span helpers for text views: drawables put in place of the "%N$" markers of a text, and texts
 * built from segments that each carry their own colour and size.
 */
public class ImageSpanHelper {

    private static final Pattern MARKER = Pattern.compile("%(\\d+)\\$");

    /**
     * Shows text with the marker "%N$" replaced by the drawable imageIds[N], drawn at the text
     * height (or at size x size pixels when size is given). Markers without a drawable stay as
     * they are.
     */
    public static void setTextWithImages(Context context, TextView textView, String text,
                                         List<Integer> imageIds, Integer size) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        if (context == null || imageIds == null || imageIds.isEmpty()) {
            textView.setText(text);
            return;
        }
        int side = size != null ? size : (int) textView.getTextSize();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = MARKER.matcher(text);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index < 0 || index >= imageIds.size() || imageIds.get(index) == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(imageIds.get(index));
            if (drawable == null) {
                continue;
            }
            int width = drawable.getIntrinsicHeight() > 0
                    ? side * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : side;
            drawable.setBounds(0, 0, width, side);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * Shows the segments one after the other; colors, sizes and styles go with the segment of the
     * same index (a missing entry leaves the view's own). Sizes are pixels, or dips when sizeInDip.
     * A clickable span of the same index makes its segment tappable.
     */
    public static void setStyledText(Context context, TextView textView, List<String> texts,
                                     List<Integer> colors, List<Float> sizes, List<Integer> styles,
                                     boolean sizeInDip, List<ClickableSpan> clicks) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                String part = texts.get(i);
                if (part == null || part.length() == 0) {
                    continue;
                }
                int start = builder.length();
                builder.append(part);
                int end = builder.length();
                if (colors != null && i < colors.size() && colors.get(i) != null) {
                    builder.setSpan(new ForegroundColorSpan(colors.get(i)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (sizes != null && i < sizes.size() && sizes.get(i) != null) {
                    builder.setSpan(new AbsoluteSizeSpan(Math.round(sizes.get(i)), sizeInDip), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (styles != null && i < styles.size() && styles.get(i) != null && styles.get(i) != Typeface.NORMAL) {
                    builder.setSpan(new StyleSpan(styles.get(i)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (clicks != null && i < clicks.size() && clicks.get(i) != null) {
                    builder.setSpan(clicks.get(i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickable = true;
                }
            }
        }
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
