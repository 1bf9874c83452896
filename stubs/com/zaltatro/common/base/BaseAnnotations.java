// Stand-in for the host app's BaseAnnotations (the host app is not part of this project).
package com.zaltatro.common.base;

public class BaseAnnotations {

	@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
	public @interface ModuleVersion {

		int value() default 0;
	}
}
