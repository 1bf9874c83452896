// Stand-in for the host app's SkinColorUtil (the host app is not part of this project).
package com.zaltatro.common.skin;

public class SkinColorUtil {

	/** The default skin's button text: the module's colour resource buttonText. */
	public static int getButtonTextColor(android.content.Context context) {
		return context.getResources().getColor(com.zaltatro.ktv.R.color.buttonText);
	}
}
