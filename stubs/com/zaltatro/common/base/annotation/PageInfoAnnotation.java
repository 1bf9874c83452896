// Stand-in for the host app's PageInfoAnnotation (the host app is not part of this project).
package com.zaltatro.common.base.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface PageInfoAnnotation {

	int id() default 0;
}
