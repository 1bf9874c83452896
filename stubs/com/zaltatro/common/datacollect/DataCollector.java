// Stand-in for the host app's com.zaltatro.common.datacollect.DataCollector (the host app is not part of this project).
package com.zaltatro.common.datacollect;

public class DataCollector {
	public DataCollector() {
	}

	public static com.zaltatro.common.datacollect.DataCollector getInstance() {
		return INSTANCE;
	}

	public static java.lang.Object clickTracker() {
		return null;
	}

	public void collectItemClick(android.widget.AdapterView adapterView, android.view.View view, int value, long value2) {
	}

	public void trackClick(android.view.View view) {
	}

	public void trackItemClick(android.widget.AdapterView adapterView, android.view.View view, int value, long value2) {
	}

	public void onViewClick(android.view.View view) {
	}

	public void trackPageSelected(java.lang.Object obj) {
	}

	public void trackFragment(java.lang.Object obj) {
	}

	public void trackVisibility(java.lang.Object obj) {
	}

	private static final DataCollector INSTANCE = new DataCollector();
}
