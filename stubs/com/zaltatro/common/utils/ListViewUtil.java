// Stand-in for the host app's ListViewUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ListViewUtil {

	public static void applyDefaultStyle(android.widget.ListView listView) {
		
	}

	public static void applyDefaults(android.widget.ListView listView) {
		
	}

	public static void configure(android.widget.ListView listView) {
		
	}

	public static void initListView(Object obj) {
		
	}

	public static void scrollToTop(android.widget.ListView listView) {
		listView.setSelection(0);
	}

	public static void setup(android.widget.ListView listView) {
		
	}

	public static void setupListView(android.widget.ListView listView) {
		
	}

	public static void resetPosition(android.widget.ListView listView) {
		
	}
}
