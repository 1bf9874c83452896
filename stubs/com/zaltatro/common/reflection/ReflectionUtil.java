// Stand-in for the host app's ReflectionUtil (the host app is not part of this project).
package com.zaltatro.common.reflection;

public class ReflectionUtil {

	public static void setField(Class<?> clazz, String string, Object obj, Object obj2) {
		
	}
}
