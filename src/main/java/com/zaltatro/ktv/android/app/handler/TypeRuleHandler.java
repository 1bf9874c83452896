/*
 * Matches a map whose "type" value equals the configured string exactly and case-sensitively; a
 * null configured value never matches.
 */
package com.zaltatro.ktv.android.app.handler;

import java.util.Map;

public abstract class TypeRuleHandler extends BaseRuleHandler {

	protected String typeValue = null;
	
	public TypeRuleHandler(String typeValue) {
		this.typeValue = typeValue;
	}
	
	@Override
	protected boolean matches(Map<String, String> data) {
		String type = data.get("type");
		return typeValue != null && type != null && typeValue.equals(type);
	}
}
