// Stand-in for the host app's c (the host app is not part of this project).
package com.zaltatro.common.base.e;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface c {

	int a() default 0;
}
