// Stand-in for the host app's object factory (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ObjectFactory {

	/** Makes the object for a class. */
	public interface Creator<T> {

		T createInstance(Class<? extends T> cls);

		default Object create(Class cls) {
			return createInstance(cls);
		}
	}
}
