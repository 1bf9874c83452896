// Stand-in for the host app's SkinWidgetType (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine2;

public enum SkinWidgetType {
	DISABLED_TEXT, COMMON_WIDGET, DISABLED_BORDER;
}
