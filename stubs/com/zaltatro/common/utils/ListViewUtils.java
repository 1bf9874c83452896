// Stand-in for the host app's ListViewUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ListViewUtils {

	public static void disableOverScroll(android.widget.ListView listView) {
		
	}

	public static Object setFadingEdge(android.widget.ListView listView) {
		return null;
	}

	public static void setup(android.widget.ListView listView) {
		
	}

	public static void setupListView(android.widget.ListView listView) {
		
	}

	public static void applyDefaultStyle(android.widget.ListView listView) {
		
	}

	public static void initListView(android.widget.ListView listView) {
		
	}
}
