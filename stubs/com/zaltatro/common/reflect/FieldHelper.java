// Stand-in for the host app's reflection helper (the host app is not part of this project).
package com.zaltatro.common.reflect;

public class FieldHelper {

	/** Sets the named field (declared by the object's class or a superclass); false if it can't. */
	public static boolean setFieldValue(Object target, String fieldName, Object value) {
		if (target == null || fieldName == null) {
			return false;
		}
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
