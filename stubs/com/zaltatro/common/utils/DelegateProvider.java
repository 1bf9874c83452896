// Stand-in for the host app's delegate switcher (the host app is not part of this project).
package com.zaltatro.common.utils;

import java.util.HashMap;
import java.util.Map;

/** Keeps one instance per class, made by the creator on first use; one of them is current. */
public class DelegateProvider<T> {

	private final ObjectFactory.Creator<T> creator;
	private final Map<Class<? extends T>, T> instances = new HashMap<Class<? extends T>, T>();
	private T current;

	public DelegateProvider(ObjectFactory.Creator<T> creator) {
		this.creator = creator;
	}

	public T switchTo(Class<? extends T> cls) {
		T instance = instances.get(cls);
		if (instance == null) {
			instance = creator.createInstance(cls);
			instances.put(cls, instance);
		}
		current = instance;
		return instance;
	}

	public T getCurrent() {
		return current;
	}

	public void release() {
		instances.clear();
		current = null;
	}
}
