package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Shows a system message whose web addresses can be tapped.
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
        textView.setText(content);
        if (Linkify.addLinks(textView, Linkify.WEB_URLS)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
