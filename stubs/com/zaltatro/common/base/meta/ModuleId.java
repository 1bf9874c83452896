// Stand-in for the host app's ModuleId (the host app is not part of this project).
package com.zaltatro.common.base.meta;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface ModuleId {
}
