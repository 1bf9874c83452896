/*
 * Takes a launch request given as JSON text and parses it. The shared web-logic helper turns it
 * into a map, and the entry under "extra" is handed first to the rule dispatcher. When that
 * dispatcher returns false, the same entry goes to the handler registry.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.app.handler.AppHandlerRegistry;
import com.zaltatro.ktv.android.app.rule.AppRuleDispatcher;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.main.activity.KugouChangWebLogic;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtvJsonEntrance {

    public static void handleEnterJson(String jsonStr) {
        // Null or empty text is ignored before any setup takes place.
        if (TextUtils.isEmpty(jsonStr))
            return;

        if (DebugLog.isEnabled) {
            DebugLog.print("KtvJsonEntrance json = " + jsonStr);
        }

        try {
            // The progress helper is set up before parsing, so it is initialized even when the
            // text then fails to parse.
            KtvProgressHelper.init(KGCommonApplication.getContext());
            JSONObject jsonUrl = new JSONObject(jsonStr);
            Map resultType = JsonObject2HashMap(jsonUrl);
            // A missing "extra" entry gives null, and that null is what the dispatchers receive.
            Map extra = (Map) resultType.get("extra");
            // Links its rules don't know go on to the newer link handlers.
            if (!AppRuleDispatcher.getInstance().dispatch(extra)) {
                AppHandlerRegistry.getInstance().dispatch(extra);
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; any other exception from conversion or dispatch
            // reaches the caller.
            e.printStackTrace();
        }
    }


    private static Map JsonObject2HashMap(JSONObject jdata) {
        return KugouChangWebLogic.JsonObject2HashMap(jdata);
    }

    protected static void JsonArray2HashMap(JSONArray mJson) {
        KugouChangWebLogic.JsonArray2HashMap(mJson);
    }
}
