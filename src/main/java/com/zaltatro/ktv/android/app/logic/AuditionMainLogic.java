/*
 * Handles the rule type "16" by asynchronously loading a secondary module and then opening its
 * audition main fragment. It reads no parameters, so onParams ignores the map and onMatched
 * depends on no stored state.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

import rx.functions.Action1;

public class AuditionMainLogic extends TypeRuleHandler {
    public AuditionMainLogic() {
        super("16");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        // The subscriber runs only when the module load emits a holder. If the load fails, the
        // error goes to DefaultErrorAction instead and no fragment opens.
        KtvSecondModuleLoader.loadModuleAsyncWithTip("AuditionMainEnterLogic").subscribe(new Action1<KtvTargetHolder>() {
            @Override
            public void call(KtvTargetHolder ktvTargetHolder) {
                startTarget(ktvTargetHolder);
            }

            private void startTarget(KtvTargetHolder ktvTargetHolder) {
                ktvTargetHolder.getKtvTarget().startSecondFragment("AuditionMainFragment", null);
            }
        }, new DefaultErrorAction());
    }
}
