package com.zaltatro.ktv.android.app.handler;

import java.util.ArrayList;
import java.util.Map;

/**
 * The handlers of link parameters, tried in the order they were added; the first that matches
 * handles the parameters.
 */
public class HandlerRegistry {

	/**
	 * Shared by the registry subclasses; each subclass's getInstance replaces it when it holds
	 * another registry type.
	 */
	static HandlerRegistry instance;

	private final ArrayList<BaseRuleHandler> handlers = new ArrayList<BaseRuleHandler>();

	public void addHandler(BaseRuleHandler handler) {
		if (handler != null) {
			handlers.add(handler);
		}
	}

	/** Null or empty parameters are ignored; answers whether a handler took them. */
	public boolean dispatch(Map<String, String> data) {
		if (data == null || data.isEmpty()) {
			return false;
		}
		for (BaseRuleHandler handler : handlers) {
			if (handler.tryHandle(data)) {
				return true;
			}
		}
		return false;
	}
}
