package com.zaltatro.ktv.android.protocol.base;

import java.lang.reflect.Type;

/**
 * A ResponseHandler for a JSON entity of the given class or type.
 */
public abstract class JsonEntityCallback<T> extends ResponseHandler<T> {

	public JsonEntityCallback(Class<T> clazz) {
		super(clazz);
	}

	public JsonEntityCallback(Type type) {
		super(type);
	}
}
