package com.zaltatro.ktv.android.protocol.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes a protocol's outcome to the form its listener implements. The listener interfaces offer
 * several names for the same outcome (onSuccess, success, onResult; onFail, fail, onError,
 * onFailure, onFailed); a protocol calls one of them and the caller implements one. The default
 * of each form lands here and calls the form the listener's class implements, if it is another
 * one.
 */
final class ProtocolDispatch {

	static final String[] SUCCESS_FORMS = {"onSuccess", "success", "onResult"};
	static final String[] FAIL_FORMS = {"onFail", "fail", "onError", "onFailure", "onFailed"};

	private static final Map<Class<?>, Method> SUCCESS_METHODS = new HashMap<Class<?>, Method>();
	private static final Map<Class<?>, Method> FAIL_METHODS = new HashMap<Class<?>, Method>();
	private static final Method NONE;

	static {
		try {
			NONE = Object.class.getMethod("toString");
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	private ProtocolDispatch() {
	}

	static void success(Object listener, String entry, Object result) {
		Method m = implemented(listener.getClass(), SUCCESS_METHODS, SUCCESS_FORMS, false);
		if (m != null && !m.getName().equals(entry)) {
			invoke(m, listener, result);
		}
	}

	static void fail(Object listener, String entry, int errorCode, String errorMessage, ProtocolError error) {
		Method m = implemented(listener.getClass(), FAIL_METHODS, FAIL_FORMS, true);
		if (m != null && !m.getName().equals(entry)) {
			invoke(m, listener, errorCode, errorMessage, error);
		}
	}

	/** The first of the forms that a class (not an interface default) of the listener declares. */
	private static Method implemented(Class<?> type, Map<Class<?>, Method> cache, String[] forms, boolean failure) {
		synchronized (cache) {
			Method found = cache.get(type);
			if (found == null) {
				found = find(type, forms, failure);
				cache.put(type, found == null ? NONE : found);
			}
			return found == NONE ? null : found;
		}
	}

	private static Method find(Class<?> type, String[] forms, boolean failure) {
		for (String form : forms) {
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (!m.getName().equals(form) || m.isBridge() || m.isSynthetic()
							|| Modifier.isStatic(m.getModifiers()) || Modifier.isAbstract(m.getModifiers())) {
						continue;
					}
					Class<?>[] p = m.getParameterTypes();
					boolean matches = failure
							? p.length == 3 && p[0] == int.class && p[1] == String.class && p[2] == ProtocolError.class
							: p.length == 1 && !p[0].isPrimitive();
					if (matches) {
						m.setAccessible(true);
						return m;
					}
				}
			}
		}
		return null;
	}

	private static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
