// Stand-in for the host app's com.zaltatro.common.datacollect.ClickCollector: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect;

public class ClickCollector {
	public ClickCollector() {
	}

	public static com.zaltatro.common.datacollect.ClickCollector getInstance() {
		return INSTANCE;
	}

	public void collect(android.view.View view) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ClickCollector.collect", view);
	}

	private static final ClickCollector INSTANCE = new ClickCollector();
}
