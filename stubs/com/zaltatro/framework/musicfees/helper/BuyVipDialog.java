// Stand-in for the host app's com.zaltatro.framework.musicfees.helper.BuyVipDialog (the host app is not part of this project).
package com.zaltatro.framework.musicfees.helper;

public class BuyVipDialog extends android.app.Dialog {
	public BuyVipDialog(android.content.Context context) {
		super(context);
	}
}
