package com.zaltatro.ktv.android.protocol.base;

import java.lang.reflect.Type;

/**
 * A ResponseHandler for a JSON entity of the given class or type.
 */
public abstract class JsonResponseHandler<T> extends ResponseHandler<T> {

	public JsonResponseHandler(Class<T> clazz) {
		super(clazz);
	}

	public JsonResponseHandler(Type type) {
		super(type);
	}
}
