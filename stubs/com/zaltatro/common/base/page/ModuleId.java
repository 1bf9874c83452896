// Stand-in for the host app's ModuleId (the host app is not part of this project).
package com.zaltatro.common.base.page;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface ModuleId {

	int id() default 0;
}
