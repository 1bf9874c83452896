// Stand-in for the host app's com.zaltatro.common.datacollect.DataCollectManager: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect;

public class DataCollectManager {
	public DataCollectManager() {
	}

	public static com.zaltatro.common.datacollect.DataCollectManager getInstance() {
		return INSTANCE;
	}

	public void trackClick(android.view.View view) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollectManager.trackClick", view);
	}

	public void collect(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollectManager.collect", obj);
	}

	private static final DataCollectManager INSTANCE = new DataCollectManager();
}
