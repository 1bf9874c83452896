// Stand-in for the host app's ModuleVersion (the host app is not part of this project).
package com.zaltatro.common.base.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface ModuleVersion {

	int id() default 0;

	int value() default 0;

	int version() default 0;
}
