// Stand-in for the host app's NetworkPermissionDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class NetworkPermissionDialog extends android.app.Dialog {

	public NetworkPermissionDialog(android.content.Context context) {
		super(context);
	}

	public NetworkPermissionDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}
