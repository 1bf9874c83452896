// Stand-in for the host app's com.zaltatro.common.access.PermissionGroup (the host app is not part of this project).
package com.zaltatro.common.access;

public class PermissionGroup {
	public static final int LOCATION = 1;
}
