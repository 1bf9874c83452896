// Stand-in for the host app's com.zaltatro.common.accessibility.AccessibilityHelper (the host app is not part of this project).
package com.zaltatro.common.accessibility;

public class AccessibilityHelper {
	public AccessibilityHelper() {
	}

	public static com.zaltatro.common.accessibility.AccessibilityHelper getInstance() {
		return INSTANCE;
	}

	public java.lang.String getContentDescription(int value, java.lang.String text, com.zaltatro.common.widget.KGTransImageView kGTransImageView) {
		return "";
	}

	private static final AccessibilityHelper INSTANCE = new AccessibilityHelper();
}
