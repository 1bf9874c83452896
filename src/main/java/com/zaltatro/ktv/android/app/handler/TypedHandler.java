/*
 * Matches scheme maps whose "type" equals the constructor's string. A null on either side never
 * matches, and params itself must be non-null.
 */
package com.zaltatro.ktv.android.app.handler;

import java.util.Map;

public abstract class TypedHandler extends BaseHandler {
	protected String type = null;

	public TypedHandler(String type) {
		super();
		this.type = type;
	}

	@Override
	protected boolean matches(Map<String, String> params) {
		String matchType = params.get("type");
		return type != null && matchType != null && type.equals(matchType);
	}

}
