/*
 * Opens the match audition screen when a link matches, ignoring the link's parameters. The second
 * module is loaded asynchronously with a tip. The fragment is started by name once the module is
 * available, and load errors are handled by DefaultErrorAction.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

public class MatchAuditionRoute extends KanchangRuleHandler {
	public MatchAuditionRoute() {
		super(2025);
	}

	@Override
	protected void onParams(Map<String, String> map) {
	}

	@Override
	protected void onMatched() {
		KtvSecondModuleLoader.loadModuleAsyncWithTip("JsonEnterMatchAuditionMain").subscribe(new rx.functions.Action1<KtvTargetHolder>() {
			@Override
			public void call(KtvTargetHolder ktvTargetHolder) {
				ktvTargetHolder.getKtvTarget().startSecondFragment("MatchAuditionFragment", null);
			}
		}, new DefaultErrorAction());
	}
}
