/*
 * Template for one routing rule: handle asks matches, and only on a match runs apply and then
 * onMatched, returning whether it did.
 */
package com.zaltatro.ktv.android.app.rule;

import java.util.Map;

/**
 * <description>
 *   通用路由规则
 *
 *
 */
public abstract class Rule {
	
	/**
	 * handle map
	 * @param map
	 * @return 是否已处理
	 */
	public boolean handle(Map<String, String> map) {
		boolean handled = false;
		if (this.matches(map)) {
			this.apply(map);
			this.onMatched();
			handled = true;
		}
		return handled;
	}
	
	protected abstract boolean matches(Map<String, String> map);
	protected abstract void apply(Map<String, String> map);
	protected abstract void onMatched();
}
