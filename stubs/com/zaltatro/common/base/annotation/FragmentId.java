// Stand-in for the host app's FragmentId (the host app is not part of this project).
package com.zaltatro.common.base.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface FragmentId {

	int value() default 0;
}
