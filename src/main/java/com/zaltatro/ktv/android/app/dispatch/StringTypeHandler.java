/*
 * Matches a query whose type parameter equals the string given at construction.
 */
package com.zaltatro.ktv.android.app.dispatch;

import java.util.Map;

/**
 * 按 type 参数匹配的处理器
 */
public abstract class StringTypeHandler extends ReportHandler {
	
	protected String expectedType = null;

	public StringTypeHandler(String expected) {
		expectedType = expected;
	}
	
	@Override
	protected boolean matches(Map<String, String> params) {
		// params must be non-null here; EventDispatcher skips null and empty maps before any
		// handler runs.
		String val = params.get("type");
        return expectedType != null && val != null && expectedType.equals(val);
	}

}
