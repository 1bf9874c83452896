// Stand-in for the host app's ReflectionUtils (the host app is not part of this project).
package com.zaltatro.common.reflect;

public class ReflectionUtils {

	public static void setFieldValue(Class<?> clazz, String string, Object obj, Object obj2) {
		
	}
}
