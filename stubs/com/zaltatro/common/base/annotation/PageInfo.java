// Stand-in for the host app's PageInfo (the host app is not part of this project).
package com.zaltatro.common.base.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface PageInfo {

	int id() default 0;
}
