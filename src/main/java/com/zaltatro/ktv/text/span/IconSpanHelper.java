package com.zaltatro.ktv.text.span;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.ktv.util.span.ImageSpanHelper;

import java.util.List;

/**
 * Icons shown in place of the "%N$" markers of a text.
 */
public class IconSpanHelper {

    public static void setTextWithIcons(Context context, TextView textView, String text,
                                        List<Integer> iconIds, Integer size) {
        ImageSpanHelper.setTextWithImages(context, textView, text, iconIds, size);
    }
}
