// Stand-in for the host app's ListUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ListUtils {
	public static void setupListView(android.widget.ListView listView) {
	}
}
