// Stand-in for the host app's PageId (the host app is not part of this project).
package com.zaltatro.common.base.page;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface PageId {

	int id() default 0;
}
