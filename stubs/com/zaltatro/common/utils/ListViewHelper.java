// Stand-in for the host app's ListViewHelper (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ListViewHelper {

	public static void initListView(android.widget.ListView listView) {
		
	}

	public static void setup(android.widget.ListView listView) {
		
	}

	public static void configure(android.widget.ListView listView) {
		
	}
}
