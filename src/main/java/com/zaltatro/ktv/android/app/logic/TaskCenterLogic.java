/*
 * Handles rule type "27" by starting the fragment named "TaskCenterFragment" through
 * ProfileNavigator, after a delay of 500 given to TaskScheduler.runDelayed.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.log.TaskScheduler;

import java.util.Map;

public class TaskCenterLogic extends TypeRuleHandler {
    public TaskCenterLogic() {
        super("27");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        // The navigation is scheduled rather than run inline, so onMatched returns before the
        // fragment starts.
        TaskScheduler.runDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileNavigator.startFragmentByName("TaskCenterFragment", null);
            }
        }, 500L);
    }
}
