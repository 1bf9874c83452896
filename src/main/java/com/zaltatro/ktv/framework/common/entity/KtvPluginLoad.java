package com.zaltatro.ktv.framework.common.entity;

/**
 * What a plug-in load step reports: where it came from (for the log) and whether the module can load.
 */
public class KtvPluginLoad {
	private String from;
	private boolean canLoad;

	public String getFrom() {
		return from;
	}

	public boolean isCanLoad() {
		return canLoad;
	}

	public KtvPluginLoad(String from, boolean canLoad) {
		this.from = from;
		this.canLoad = canLoad;
	}
}
