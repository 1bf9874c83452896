/*
 * Handles a launch URL, but only one that starts with one of three scheme prefixes differing in
 * letter case. The whole URL is decoded as UTF-8, and the part after the first question mark
 * becomes key-value pairs. A statistics event is posted from those pairs, and the map then goes to
 * the rule dispatcher and, if that returns false, to the activity handler registry. For other URLs
 * only the progress helper is set up, and any exception during handling is just logged.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.ActivityHandlerRegistry;
import com.zaltatro.ktv.android.app.rule.AuxRuleDispatcher;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.net.URLDecoder;
import java.util.HashMap;

public class KtvShareEntrance {

    public static void handleEnterUrl(String url) {
        if (DebugLog.isEnabled) {
            DebugLog.info("KTV", "KtvShareEntrance url: " + url);
        }

        if (TextUtils.isEmpty(url))
            return;

        KtvProgressHelper.init(KGCommonApplication.getContext());

        if (url.startsWith("kugou://start.ktv") || url.startsWith("kugouURL://start.ktv") || url.startsWith("kugouurl://start.ktv")) {
            try {
                String decodeUrl = URLDecoder.decode(url, "utf-8");
                // With no question mark, indexOf gives -1, so the whole decoded URL is parsed;
                // since decoding comes first, an encoded & or = inside a value acts as a
                // separator.
                String encodeStr = decodeUrl.substring(decodeUrl.indexOf("?") + 1).trim();
                HashMap<String, String> funParams = parseEnterParam(encodeStr);
                postEvent(funParams);
                // Links its rules don't know go on to the activity link handlers.
                if (!AuxRuleDispatcher.getInstance().dispatch(funParams)) {
                    ActivityHandlerRegistry.getInstance().dispatch(funParams);
                }
            } catch (Exception e) {
                DebugLog.info("KTV", "KtvShareEntrance handle url failed: " + e);
            }
        }
    }

    private static void postEvent(HashMap<String, String> funParams) {
        // The event is named by from and carries value, which may be null; without a from nothing
        // is posted.
        if (!CollectionUtils.isEmpty(funParams) && !TextUtils.isEmpty(funParams.get("from"))) {
            String from = funParams.get("from");
            String value = funParams.get("value");

            KtvStatistics.onEventWithValue(KGCommonApplication.getContext(), from, value);
        }
    }


    private static HashMap<String, String> parseEnterParam(String encodeStr) throws Exception {
        HashMap<String, String> funParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(encodeStr)) {
            String[] urlParams = StringUtils.split(encodeStr, "&");
            for (String param : urlParams) {
                String[] keyValue = StringUtils.split(param, "=");
                // A pair with an empty key or value, or with no "=", is dropped, and a repeated
                // key keeps its last value; for example from=a&x=&y gives only from=a.
                if (keyValue != null && keyValue.length >= 2 && !TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
                    funParams.put(keyValue[0], keyValue[1]);
                }
            }
        }

        return funParams;
    }
}
