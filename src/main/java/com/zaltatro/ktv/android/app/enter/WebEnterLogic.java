/*
 * Opens a URL in a web fragment. apply reads url from the map. For a non-empty url, onMatched
 * loads the fragment class by name through reflection, passes the url under "web_url", starts it
 * and records a statistics event.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.tips.ErrorTips;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Map;

public class WebEnterLogic extends TypeRule {
    private String url;

    @Override
    protected void apply(Map<String, String> map) {
        url = map.get("url");
    }

    @Override
    protected void onMatched() {
        if (!TextUtils.isEmpty(url)) {
            // Any exception, such as a ClassNotFoundException when the named class cannot be
            // loaded, is caught here, and an ErrorTips message is shown instead of the page and
            // the statistics event.
            try {
                Class<?> forName = Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                FragmentLauncher.startFragment((Class) forName, bundle);
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "");
            } catch (Exception e) {
                ErrorTips.from(KGCommonApplication.getContext()).show();
            }
        }
    }

    public WebEnterLogic() {
        super("12");
    }
}
