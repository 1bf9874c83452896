/*
 * Matches a map whose "kanchangid" value parses to the nonzero id given at construction. For
 * example, "42" matches a handler built with 42, while "abc" or "0" becomes 0 and matches nothing,
 * so a handler built with 0 never matches.
 */
package com.zaltatro.ktv.android.app.handler;

import android.text.TextUtils;

import java.util.Map;

public abstract class KanchangRuleHandler extends BaseRuleHandler {
	
	private int kanchangId;
	
	public KanchangRuleHandler(int kanchangId) {
		this.kanchangId = kanchangId;
	}

	@Override
	protected boolean matches(Map<String, String> data) {
		boolean canHandle = false;
		if (data != null) {
			String kanchangId = data.get("kanchangid");
			if (!TextUtils.isEmpty(kanchangId)) {
				int kc;
				try {
					kc = Integer.parseInt(kanchangId);
				} catch (NumberFormatException e) {
					kc = 0;
				}
				if (kc != 0) {
					canHandle = this.kanchangId == kc;
				}
			}
		}
		return canHandle;
	}
}
