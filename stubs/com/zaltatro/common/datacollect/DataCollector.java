// Stand-in for the host app's com.zaltatro.common.datacollect.DataCollector: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect;

public class DataCollector {
	public DataCollector() {
	}

	public static com.zaltatro.common.datacollect.DataCollector getInstance() {
		return INSTANCE;
	}

	/** The collector that records taps (the same local recorder). */
	public static com.zaltatro.common.datacollect.DataCollector clickTracker() {
		return INSTANCE;
	}

	public void collectItemClick(android.widget.AdapterView adapterView, android.view.View view, int value, long value2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.collectItemClick", adapterView, view, value, value2);
	}

	public void trackClick(android.view.View view) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.trackClick", view);
	}

	public void trackItemClick(android.widget.AdapterView adapterView, android.view.View view, int value, long value2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.trackItemClick", adapterView, view, value, value2);
	}

	public void onViewClick(android.view.View view) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.onViewClick", view);
	}

	public void trackPageSelected(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.trackPageSelected", obj);
	}

	public void trackFragment(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.trackFragment", obj);
	}

	public void trackVisibility(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollector.trackVisibility", obj);
	}

	private static final DataCollector INSTANCE = new DataCollector();
}
