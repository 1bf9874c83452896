package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows a judge system message (type 24): its [level] tags become the level icons, as in the
 * other message lists.
 */
public class LinkTextHelper {

    public static void setLinkText(Context context, TextView textView, String content) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }
        JudgeUtils.setContentText(context, textView, content);
    }
}
