/*
 * Opens the audition main screen when a link matches. The link's parameters are ignored. The
 * second module is loaded asynchronously with a tip, and the fragment is started only after that
 * load succeeds.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

public class AuditionMainRoute extends KanchangRuleHandler {

    public AuditionMainRoute() {
        super(2023);
    }

    @Override
    protected void onParams(Map<String, String> map) {

    }

    @Override
    protected void onMatched() {
        // The fragment is started by name from the loaded module, so it can only be launched
        // inside the success callback. A failed load goes to DefaultErrorAction instead.
        KtvSecondModuleLoader.loadModuleAsyncWithTip("JsonEnterAuditionMain").subscribe(new rx.functions.Action1<KtvTargetHolder>() {
            @Override
            public void call(KtvTargetHolder ktvTargetHolder) {
                ktvTargetHolder.getKtvTarget().startSecondFragment("AuditionMainFragment", null);
            }
        }, new DefaultErrorAction());
    }
}
