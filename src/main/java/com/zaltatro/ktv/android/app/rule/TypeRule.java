/*
 * Matches a map whose "type" entry equals, case-sensitively, the value given at construction; a
 * missing key or a null value never matches.
 */
package com.zaltatro.ktv.android.app.rule;

import java.util.Map;

/**
 * <description>
 *   通用 TypeRule
 *
 *
 */
public abstract class TypeRule extends Rule {

	protected String typeValue = null;

	public TypeRule(String typeValue) {
		this.typeValue = typeValue;
	}

	@Override
	protected boolean matches(Map<String, String> map) {
		boolean result = false;

		String type=map.get("type");
		if (typeValue != null && type != null && typeValue.equals(type)) {
			result = true;
		}

		return result;
	}
}
